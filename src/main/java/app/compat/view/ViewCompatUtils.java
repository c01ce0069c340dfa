package app.compat.view;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewCompatUtils {

    /**
     * The view's resolved layout direction, left to right before API 17.
     */
    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }
}
