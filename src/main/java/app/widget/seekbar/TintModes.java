package app.widget.seekbar;

import android.graphics.PorterDuff;

/**
 * The values of the tintMode attributes.
 */
public final class TintModes {

    /**
     * The blending mode that an attribute value stands for, or defaultMode for any other value.
     */
    public static PorterDuff.Mode parse(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
