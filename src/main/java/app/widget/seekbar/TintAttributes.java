package app.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The styled attributes of a view, read by index into the attribute array they were obtained
 * with. The caller recycles wrapped after its last read.
 */
public class TintAttributes {
    public final TypedArray wrapped;

    public TintAttributes(TypedArray wrapped) {
        this.wrapped = wrapped;
    }

    public static TintAttributes obtain(Context context, AttributeSet set, int[] attrs,
            int defStyleAttr, int defStyleRes) {
        return new TintAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public Drawable getDrawable(int index) {
        return wrapped.getDrawable(index);
    }

    /**
     * The drawable only when the attribute names a resource, else null.
     */
    public Drawable getDrawableIfKnown(int index) {
        return wrapped.getResourceId(index, 0) != 0 ? wrapped.getDrawable(index) : null;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getInt(int index, int defaultValue) {
        return wrapped.getInt(index, defaultValue);
    }

    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }
}
