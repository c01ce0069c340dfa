/*
 * Tracks animation state per RecyclerView holder: activeInfos maps each holder to a pooled
 * StateInfo with flag bits and enter and exit infos, while activeHolders keeps holders under long
 * keys. markPrepared and setEnterInfo create a holder's record on first use, unmarkPrepared clears
 * a bit, and remove drops the holder from both maps and returns its record to the pool. The pool
 * is static, so every tracker shares up to 20 spare records.
 */
package app.widget.seekbar;

import android.support.v4.util.Pools;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;

import app.compat.util.LongKeyedArray;

public class StateTracker {
	public final SimpleArrayMap<RecyclerView.ViewHolder, StateInfo> activeInfos;

	public final LongKeyedArray<RecyclerView.ViewHolder> activeHolders;

	public StateTracker() {
		activeInfos = new SimpleArrayMap<>();
		activeHolders = new LongKeyedArray<>();
	}

	public void clearPool() {
		// Drains the shared pool by acquiring until it is empty; drained records are simply
		// dropped.
		while (StateInfo.pool.acquire() != null) {/*NOOP*/}
	}

	public void remove(RecyclerView.ViewHolder holder) {
		// Scans from the end, comparing by identity, and marks at most one matching slot.
		for (int i = activeHolders.size() - 1; i >= 0; i--) {
			if (holder == activeHolders.valueAt(i)) {
				// Mark the slot deleted; the array compacts itself later
				Object[] values = activeHolders.values;
				if (values[i] != LongKeyedArray.DELETED) {
					values[i] = LongKeyedArray.DELETED;
					activeHolders.garbage = true;
				}
				break;
			}
		}
		StateInfo info = activeInfos.remove(holder);
		if (info != null) {
			StateInfo.recycle(info);
		}
	}

	public void markPrepared(RecyclerView.ViewHolder holder) {
		StateInfo info = activeInfos.get(holder);
		if (info == null) {
			info = StateInfo.obtain();
			activeInfos.put(holder, info);
		}
		// Example: flags 0x4 become 0x5 after marking, and unmarking brings them back to 0x4.
		info.flags |= StateInfo.FLAG_PREPARED;
	}

	public void setEnterInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
		StateInfo out = activeInfos.get(holder);
		if (out == null) {
			out = StateInfo.obtain();
			activeInfos.put(holder, out);
		}
		out.enterInfo = info;
		out.flags |= StateInfo.FLAG_HAS_ENTER;
	}

	public void unmarkPrepared(RecyclerView.ViewHolder holder) {
		StateInfo info = activeInfos.get(holder);
		// Holders that were never tracked are ignored, so no record is created just to clear a
		// bit.
		if (info == null) return;
		info.flags &= ~StateInfo.FLAG_PREPARED;
	}

	interface StateMarker {}

	static class StateInfo {

		static final int FLAG_PREPARED  = 0x1;
		static final int FLAG_HAS_ENTER = 0x4;

		public int flags;

		public RecyclerView.ItemAnimator.ItemHolderInfo enterInfo;

		public RecyclerView.ItemAnimator.ItemHolderInfo exitInfo;

		public static Pools.SimplePool<StateInfo> pool = new Pools.SimplePool<>(20);

		public static StateInfo obtain() {
			StateInfo result = pool.acquire();
			return result == null ? new StateInfo() : result;
		}

		/**
		 * Resetting before release means an obtained record never carries flags or infos from its
		 * last holder; releasing a record already in the pool throws.
		 */
		public static void recycle(StateInfo info) {
			info.flags = 0;
			info.enterInfo = null;
			info.exitInfo = null;
			pool.release(info);
		}

		public StateInfo() {}
	}
}
