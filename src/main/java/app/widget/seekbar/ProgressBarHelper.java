package app.widget.seekbar;

/**
 * The progress bar attributes that TintSeekBar reads, in ascending id order as
 * obtainStyledAttributes needs them.
 */
public final class ProgressBarHelper {
    public static final int[] TINT_ATTRS = {
            android.R.attr.indeterminateDrawable, // index 0
            android.R.attr.progressDrawable       // index 1
    };
}
