package mivevan.android.cache.common;

/**
 * A cache that saves and returns values by key.
 */
public interface Cache<K, V> {
    void save(K k, V v);

    V get(K k);

    /**
     * Removes every entry.
     */
    void clear();
}
