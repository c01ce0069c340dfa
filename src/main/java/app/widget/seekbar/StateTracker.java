package app.widget.seekbar;

import app.compat.util.HashArrayMap;
import app.compat.util.LongKeyedArray;
import app.compat.util.ObjectPool;

/**
 * Tracks one pooled StateInfo per holder, plus a long-keyed list of active holders.
 */
public class StateTracker {
	public final HashArrayMap<ItemList.Holder, StateInfo> activeInfos;

	public final LongKeyedArray<ItemList.Holder> activeDrawables;

	public StateTracker() {
		activeInfos = new HashArrayMap<>();
		activeDrawables = new LongKeyedArray<>();
	}

	public void clearPool() {
		// Drains the pool until acquire returns null, leaving the drained instances to the garbage
		// collector.
		while (StateInfo.pool.acquire() != null) {/*NOOP*/}
	}

	public void remove(ItemList.Holder drawable) {
		// The scan runs backward and only the first match is marked DELETED. The garbage flag lets
		// the array compact later instead of shifting now.
		for (int i = activeDrawables.size() - 1; i >= 0; i--) {
			if (drawable == activeDrawables.valueAt(i)) {
				// Mark the slot deleted; the array compacts itself later
				Object[] values = activeDrawables.values;
				if (values[i] != LongKeyedArray.DELETED) {
					values[i] = LongKeyedArray.DELETED;
					activeDrawables.garbage = true;
				}
				break;
			}
		}
		// The holder's info goes back to the pool, so it must not be used after remove.
		StateInfo info = activeInfos.remove(drawable);
		if (info != null) {
			StateInfo.recycle(info);
		}
	}

	public void markPrepared(ItemList.Holder drawable) {
		// Info is created lazily, so marking a holder that is not yet tracked adds it.
		StateInfo info = activeInfos.get(drawable);
		if (info == null) {
			info = StateInfo.obtain();
			activeInfos.put(drawable, info);
		}
		info.flags |= StateInfo.FLAG_PREPARED;
	}

	public void setEnterInfo(ItemList.Holder drawable, ItemList.ItemAnimator.HolderInfo info) {
		StateInfo out = activeInfos.get(drawable);
		if (out == null) {
			out = StateInfo.obtain();
			activeInfos.put(drawable, out);
		}
		out.enterInfo = info;
		out.flags |= StateInfo.FLAG_HAS_ENTER;
	}

	public void unmarkPrepared(ItemList.Holder drawable) {
		StateInfo info = activeInfos.get(drawable);
		// Untracked holders are ignored. The entry stays even when its flags drop to 0.
		if (info == null) return;
		info.flags &= ~StateInfo.FLAG_PREPARED;
	}

	interface StateMarker {}

	static class StateInfo {

		static final int FLAG_PREPARED  = 0x1;
		static final int FLAG_HAS_ENTER = 0x4;

		public int flags;

		public ItemList.ItemAnimator.HolderInfo enterInfo;

		public ItemList.ItemAnimator.HolderInfo exitInfo;

		public static ObjectPool<StateInfo> pool = new ObjectPool<>(20);

		public static StateInfo obtain() {
			StateInfo result = pool.acquire();
			return result == null ? new StateInfo() : result;
		}

		public static void recycle(StateInfo info) {
			// Every field is cleared before pooling, so a reused instance carries no old holder
			// infos.
			info.flags = 0;
			info.enterInfo = null;
			info.exitInfo = null;
			pool.release(info);
		}

		public StateInfo() {}
	}
}
