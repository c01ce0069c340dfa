package app.widget.res;

/**
 * Theme attributes of the widgets.
 */
public final class Attrs {
    public static final int seekBarStyle = android.R.attr.seekBarStyle;
}
