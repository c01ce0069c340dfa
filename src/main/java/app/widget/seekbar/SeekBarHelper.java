package app.widget.seekbar;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * The tick mark of a seek bar, its tint, and the tiling of the bar's drawables.
 */
public class SeekBarHelper {
    public final ProgressBar progressBar;
    public final SeekBar seekBar;
    public Drawable tickMark;
    public ColorStateList tickMarkTintList;
    public boolean hasTickMarkTint;
    public PorterDuff.Mode tickMarkTintMode;
    public boolean hasTickMarkTintMode;

    public SeekBarHelper(SeekBar seekBar) {
        this.progressBar = seekBar;
        this.seekBar = seekBar;
    }

    /**
     * A bitmap becomes a copy that repeats across the bar, wrapped in a clip that follows the
     * level when clip is set (a progress layer). A layer list gets each layer tiled, its
     * progress and secondary progress layers clipped, its ids kept. Other drawables come back
     * as they are.
     */
    public Drawable tileify(Drawable drawable, boolean clip) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            Drawable[] tiledLayers = new Drawable[layers.getNumberOfLayers()];
            for (int i = 0; i < tiledLayers.length; i++) {
                int id = layers.getId(i);
                tiledLayers[i] = tileify(layers.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable tiled = new LayerDrawable(tiledLayers);
            for (int i = 0; i < tiledLayers.length; i++) {
                tiled.setId(i, layers.getId(i));
            }
            return tiled;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }
        BitmapDrawable tiled = new BitmapDrawable(progressBar.getResources(),
                ((BitmapDrawable) drawable).getBitmap());
        tiled.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        return clip ? new ClipDrawable(tiled, Gravity.LEFT, ClipDrawable.HORIZONTAL) : tiled;
    }

    /**
     * Tints a mutated copy of the tick mark with the tint list and mode that were set.
     */
    public void applyTickMarkTint() {
        if (tickMark == null || !(hasTickMarkTint || hasTickMarkTintMode)) {
            return;
        }
        tickMark = tickMark.mutate();
        if (hasTickMarkTint) {
            DrawableCompat.setTintList(tickMark, tickMarkTintList);
        }
        if (hasTickMarkTintMode) {
            DrawableCompat.setTintMode(tickMark, tickMarkTintMode);
        }
        if (tickMark.isStateful()) {
            tickMark.setState(seekBar.getDrawableState());
        }
    }

    /**
     * One tick mark for each step from 0 to max, spread across the track between the paddings
     * and centred on the bar's middle line.
     */
    public void drawTickMarks(Canvas canvas) {
        int max = seekBar.getMax();
        if (tickMark == null || max <= 0) {
            return;
        }
        int halfWidth = Math.max(tickMark.getIntrinsicWidth(), 2) / 2;
        int halfHeight = Math.max(tickMark.getIntrinsicHeight(), 2) / 2;
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int y = seekBar.getHeight() / 2;
        for (int step = 0; step <= max; step++) {
            int x = seekBar.getPaddingLeft() + Math.round((float) track * step / max);
            tickMark.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
            tickMark.draw(canvas);
        }
    }
}
