package app.compat.util;

import java.util.Arrays;

/**
 * Values kept in key order in parallel arrays. A removed slot is marked DELETED and garbage is
 * set; the slots are compacted before size or valueAt answer.
 */
public class LongKeyedArray<E> {
    public static final Object DELETED = new Object();

    public long[] keys = new long[0];
    public Object[] values = new Object[0];
    public int count;
    public boolean garbage;

    public int size() {
        compact();
        return count;
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        compact();
        return (E) values[index];
    }

    void compact() {
        if (!garbage) {
            return;
        }
        int kept = 0;
        for (int i = 0; i < count; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        Arrays.fill(values, kept, count, null);
        count = kept;
        garbage = false;
    }
}
