/*
 * A SeekBar that reads the AppCompat progress, thumb and tick mark attributes itself at
 * construction and keeps the tick mark drawable in step with the bar afterwards. The constructor
 * reads two attribute sets through TintAttributes and hands the results to a SeekBarHelper, which
 * holds the tick mark and its tint state. The overridden state, jump and draw callbacks then all
 * work on that same tick mark.
 */
package app.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.widget.DrawableUtils;

public class TintSeekBar extends SeekBar {
	public final SeekBarHelper tintHelper = new SeekBarHelper(this);

	public TintSeekBar(Context context, AttributeSet attrs) {
		// Passing seekBarStyle as the default style attribute makes theme defaults apply as for a
		// plain SeekBar.
		super(context, attrs, android.R.attr.seekBarStyle);
		SeekBarHelper helper = tintHelper;

		// Progress drawables: indeterminate (index 0) and progress (index 1)
		TintAttributes progressAttrs = TintAttributes.obtain(helper.progressBar.getContext(), attrs,
				ProgressBarHelper.TINT_ATTRS, android.R.attr.seekBarStyle, 0);
		Drawable indeterminate = progressAttrs.getDrawable(0);
		if (indeterminate != null) {
			ProgressBar progressBar = helper.progressBar;
			// An animated indeterminate drawable is rebuilt frame by frame, each frame tiled and
			// set to level 10000, the top of the drawable level range, keeping the one-shot mode
			// and every frame duration.
			if (indeterminate instanceof AnimationDrawable) {
				AnimationDrawable animation = (AnimationDrawable) indeterminate;
				int frameCount = animation.getNumberOfFrames();
				AnimationDrawable tiledAnimation = new AnimationDrawable();
				tiledAnimation.setOneShot(animation.isOneShot());
				for (int i = 0; i < frameCount; i++) {
					Drawable frame = helper.tileify(animation.getFrame(i), true);
					frame.setLevel(10000);
					tiledAnimation.addFrame(frame, animation.getDuration(i));
				}
				tiledAnimation.setLevel(10000);
				indeterminate = tiledAnimation;
			}
			progressBar.setIndeterminateDrawable(indeterminate);
		}
		Drawable progress = progressAttrs.getDrawable(1);
		if (progress != null) {
			// The progress drawable is tiled with the second argument false, unlike the animation
			// frames.
			helper.progressBar.setProgressDrawable(helper.tileify(progress, false));
		}
		// The typed array is recycled once both drawables are read and must not be read
		// afterwards.
		progressAttrs.wrapped.recycle();

		// Seek bar thumb and tick mark
		TintAttributes seekBarAttrs = TintAttributes.obtain(helper.seekBar.getContext(), attrs,
				R.styleable.AppCompatSeekBar, android.R.attr.seekBarStyle, 0);
		Drawable thumb = seekBarAttrs.getDrawable(R.styleable.AppCompatSeekBar_android_thumb);
		if (thumb != null) {
			helper.seekBar.setThumb(thumb);
		}
		Drawable tickMark = seekBarAttrs.getDrawableIfKnown(R.styleable.AppCompatSeekBar_tickMark);
		Drawable oldTickMark = helper.tickMark;
		// Clearing the old tick mark's callback keeps it from invalidating this bar after it is
		// replaced.
		if (oldTickMark != null) {
			oldTickMark.setCallback(null);
		}
		helper.tickMark = tickMark;
		// A new tick mark takes the bar as its callback, the bar's layout direction and its
		// current drawable state before tint is applied.
		if (tickMark != null) {
			tickMark.setCallback(helper.seekBar);
			DrawableCompat.setLayoutDirection(tickMark,
					ViewCompat.getLayoutDirection(helper.seekBar));
			if (tickMark.isStateful()) {
				tickMark.setState(helper.seekBar.getDrawableState());
			}
			helper.applyTickMarkTint();
		}
		helper.seekBar.invalidate();
		// Tint mode and tint list are recorded only when set in XML, and applyTickMarkTint is
		// called again after both are read, since the earlier call ran before they were known.
		if (seekBarAttrs.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
			helper.tickMarkTintMode = DrawableUtils.parseTintMode(
					seekBarAttrs.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1),
					helper.tickMarkTintMode);
			helper.hasTickMarkTintMode = true;
		}
		if (seekBarAttrs.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
			helper.tickMarkTintList = seekBarAttrs.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
			helper.hasTickMarkTint = true;
		}
		seekBarAttrs.wrapped.recycle();
		helper.applyTickMarkTint();
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		SeekBarHelper helper = tintHelper;
		Drawable tickMark = helper.tickMark;
		if ((tickMark != null) && tickMark.isStateful()) {
			// setState returns true only when the drawable's appearance changed, so a redraw is
			// requested only then.
			if (tickMark.setState(helper.seekBar.getDrawableState())) {
				helper.seekBar.invalidateDrawable(tickMark);
			}
		}
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		Drawable tickMark = tintHelper.tickMark;
		if (tickMark != null) {
			tickMark.jumpToCurrentState();
		}
	}

	/**
	 * Tick marks are drawn after the superclass draws the track and thumb, so they are painted on
	 * top.
	 */
	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		tintHelper.drawTickMarks(canvas);
	}
}
