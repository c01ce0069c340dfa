package app.widget.seekbar;

/**
 * The item holders that StateTracker keeps records for, and the animation info of an item.
 */
public class ItemList {

    public static class Holder {
    }

    public static class ItemAnimator {

        public static class HolderInfo {
        }
    }
}
