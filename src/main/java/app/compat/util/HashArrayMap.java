package app.compat.util;

import android.support.v4.util.SimpleArrayMap;

/**
 * A map kept in two arrays sorted by key hash (get, put, remove), for few entries.
 */
public class HashArrayMap<K, V> extends SimpleArrayMap<K, V> {
}
