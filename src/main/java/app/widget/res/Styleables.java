package app.widget.res;

import android.support.v7.appcompat.R;

/**
 * The styleables of the widgets: appcompat-v7's own, with their indexes.
 */
public final class Styleables {
    public static final int[] AppCompatSeekBar = R.styleable.AppCompatSeekBar;
    public static final int AppCompatSeekBar_android_thumb = R.styleable.AppCompatSeekBar_android_thumb;
    public static final int AppCompatSeekBar_tickMark = R.styleable.AppCompatSeekBar_tickMark;
    public static final int AppCompatSeekBar_tickMarkTint = R.styleable.AppCompatSeekBar_tickMarkTint;
    public static final int AppCompatSeekBar_tickMarkTintMode = R.styleable.AppCompatSeekBar_tickMarkTintMode;
}
