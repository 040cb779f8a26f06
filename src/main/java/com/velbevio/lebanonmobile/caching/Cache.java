package com.velbevio.lebanonmobile.caching;

/**
 * Defines a generic cache.
 */
public interface Cache<T> {
    void put(String key,T data);
    T get(String key);
    void clear();
    boolean contains(String key);
}
