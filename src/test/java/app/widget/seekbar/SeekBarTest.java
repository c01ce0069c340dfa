/*
 * Exercises the seek bar code under Robolectric. It covers TintSeekBar reading its tick mark
 * attributes into SeekBarHelper, matching the tick mark's state to the bar, and drawing one mark
 * per step. It also covers the tiling and clipping of a layer-list progress drawable,
 * StateTracker's pooled per-holder records, and LongKeyedArray's compaction.
 */
package app.widget.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.compat.util.LongKeyedArray;

@RunWith(RobolectricTestRunner.class)
public class SeekBarTest {

    /** Counts the tick marks drawn: each is a small rectangle. */
    static class CountingCanvas extends Canvas {
        int ticks;

        @Override
        public void drawRect(Rect r, Paint paint) {
            // The black colour tick mark has no intrinsic size, so drawTickMarks gives it 2 by 2
            // bounds. A rectangle of exactly that size counts as one tick, and because drawRect is
            // overridden, nothing is actually drawn.
            if (r.width() == 2 && r.height() == 2) ticks++;
        }
    }

    @Test
    public void tintSeekBarTakesItsTickMarkAttributesFollowsTheBarAndDrawsOneTickPerStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A max of 4 means steps 0 to 4, which gives the five ticks counted below. The text src_in
        // must come back as PorterDuff.Mode.SRC_IN.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.support.v7.appcompat.R.attr.tickMark, "@android:color/black")
                .addAttribute(android.support.v7.appcompat.R.attr.tickMarkTint, "@android:color/primary_text_dark")
                .addAttribute(android.support.v7.appcompat.R.attr.tickMarkTintMode, "src_in")
                .addAttribute(android.R.attr.max, "4")
                .build();
        TintSeekBar bar = new TintSeekBar(activity, attrs);
        SeekBarHelper helper = bar.tintHelper;
        assertNotNull(helper.tickMark);
        assertTrue(helper.hasTickMarkTint && helper.hasTickMarkTintMode);
        assertEquals(PorterDuff.Mode.SRC_IN, helper.tickMarkTintMode);
        assertNotNull(bar.getProgressDrawable());
        // The bar is set as the tick mark's Drawable.Callback, so the drawable's invalidations
        // reach the view.
        assertSame(bar, helper.tickMark.getCallback());

        // The tick mark's state must follow the bar's enabled state after each change, in both
        // directions.
        bar.setEnabled(false);
        assertFalse(contains(helper.tickMark.getState(), android.R.attr.state_enabled));
        bar.setEnabled(true);
        assertTrue(contains(helper.tickMark.getState(), android.R.attr.state_enabled));

        // An exact 400 by 40 layout gives getWidth and getHeight real values. Without it the track
        // would be zero minus the paddings.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        CountingCanvas canvas = new CountingCanvas();
        bar.onDraw(canvas);
        assertEquals(5, canvas.ticks);
        // The last mark sits at x = 400 - paddingRight, because the left padding cancels out at
        // step 4 of 4. Its bounds extend one pixel, half of 2, beyond that.
        assertEquals(400 - bar.getPaddingRight() + 1, helper.tickMark.getBounds().right);
    }

    @Test
    public void aLayerListOfBitmapsIsTiledWithItsProgressLayersClippedToTheProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A platform layer list whose layers are bitmaps. The asserts below rely on it having
        // background, secondary progress and progress layers.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.progressDrawable, "@android:drawable/ratingbar_small_holo_light")
                .addAttribute(android.R.attr.max, "10")
                .build();
        TintSeekBar bar = new TintSeekBar(activity, attrs);
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        assertEquals(3, layers.getNumberOfLayers());
        // The background is tiled but not clipped, while both progress layers come back wrapped in
        // a ClipDrawable.
        assertTrue(layers.findDrawableByLayerId(android.R.id.background) instanceof BitmapDrawable);
        assertTrue(layers.findDrawableByLayerId(android.R.id.secondaryProgress) instanceof ClipDrawable);
        Drawable progress = layers.findDrawableByLayerId(android.R.id.progress);
        assertTrue(progress instanceof ClipDrawable);
        // The clip level follows progress over 0 to max: progress 10 of max 10 maps to the full
        // Drawable level of 10000.
        bar.setProgress(0);
        assertEquals(0, progress.getLevel());
        bar.setProgress(10);
        assertEquals(10000, progress.getLevel());
    }

    static boolean contains(int[] states, int state) {
        for (int s : states) if (s == state) return true;
        return false;
    }

    @Test
    public void stateTrackerKeepsOnePooledRecordPerHolder() {
        StateTracker tracker = new StateTracker();
        // The pool is static and shared, so it is cleared first; otherwise a record left there by
        // another test could be obtained below.
        tracker.clearPool();
        View view = new View(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
        RecyclerView.ItemAnimator.ItemHolderInfo enter = new RecyclerView.ItemAnimator.ItemHolderInfo();

        // Both calls on the same holder share one record, so their flags combine.
        tracker.markPrepared(holder);
        tracker.setEnterInfo(holder, enter);
        StateTracker.StateInfo record = tracker.activeInfos.get(holder);
        assertEquals(StateTracker.StateInfo.FLAG_PREPARED | StateTracker.StateInfo.FLAG_HAS_ENTER, record.flags);
        assertSame(enter, record.enterInfo);
        // Clearing the prepared flag keeps the record and its enter flag.
        tracker.unmarkPrepared(holder);
        assertEquals(StateTracker.StateInfo.FLAG_HAS_ENTER, record.flags);

        // Fills the holder array directly with three slots, putting the holder in the middle under
        // key 2.
        tracker.activeHolders.values = new Object[] {new RecyclerView.ViewHolder(view) {}, holder, new RecyclerView.ViewHolder(view) {}};
        tracker.activeHolders.keys = new long[] {1, 2, 3};
        tracker.activeHolders.count = 3;
        // After remove, size reports two holders and the holder no longer has a record.
        tracker.remove(holder);
        assertEquals(2, tracker.activeHolders.size());
        assertNull(tracker.activeInfos.get(holder));
        // The removed record was returned to the pool cleared, so obtain hands back the same
        // object with no flags and no enter info.
        StateTracker.StateInfo reused = StateTracker.StateInfo.obtain();
        assertSame(record, reused);
        assertEquals(0, reused.flags);
        assertNull(reused.enterInfo);

        // After recycling and then clearing, the pool is empty, so acquire gives null.
        StateTracker.StateInfo.recycle(reused);
        tracker.clearPool();
        assertNull(StateTracker.StateInfo.pool.acquire());
    }

    @Test
    public void longKeyedArrayCompactsDeletedSlotsBeforeAnswering() {
        LongKeyedArray<String> array = new LongKeyedArray<>();
        array.keys = new long[] {10, 20, 30, 40};
        array.values = new Object[] {"a", LongKeyedArray.DELETED, "c", LongKeyedArray.DELETED};
        array.count = 4;
        assertEquals(4, array.size()); // no garbage flag: nothing is compacted
        // With garbage set, the next read compacts first: c moves from slot 2 to slot 1 along with
        // its key 30.
        array.garbage = true;
        assertEquals("c", array.valueAt(1));
        assertEquals(2, array.size());
        assertEquals(30, array.keys[1]);
        // Slot 2 held c before compaction. Slots from kept up to the old count are nulled.
        assertNull(array.values[2]);
        assertFalse(array.garbage);
    }
}
