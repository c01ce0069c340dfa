package app.compat.util;

import android.support.v4.util.Pools;

/**
 * A bounded pool: acquire gives a released instance or null when empty, release keeps at most
 * maxPoolSize instances.
 */
public class ObjectPool<T> extends Pools.SimplePool<T> {

    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
