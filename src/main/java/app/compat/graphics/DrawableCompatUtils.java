package app.compat.graphics;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class DrawableCompatUtils {

    /**
     * Sets the drawable's layout direction where the platform has one (API 23 and later).
     */
    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        return DrawableCompat.setLayoutDirection(drawable, layoutDirection);
    }
}
