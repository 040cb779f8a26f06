/*
 * Keeps values in a synchronized map, keyed by the decimal hash of the key and wrapped in soft
 * references. The garbage collector may clear them under memory pressure, after which get returns
 * null while contains still reports true. A null key reads as absent in get and contains.
 */
package com.velbevio.lebanonmobile.caching;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a memory based cache for fast loading.
 */
public class MemoryCache<T>  implements Cache<T> {

    private Map<String, SoftReference<T>> cache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<T>>());

    @Override
    public void put(String key, T data) {
        // Unlike get and contains, a null key here throws NullPointerException from
        // key.hashCode().
        cache.put(String.valueOf(key.hashCode()), new SoftReference<T>(data));
    }

    @Override
    public T get(String key) {
        SoftReference<T> data = key != null ? cache.get(String.valueOf(key.hashCode())) : null;
        return data != null ? data.get() : null;
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public boolean contains(String key) {
        return key!=null && cache.containsKey(String.valueOf(key.hashCode()));
    }
}
