package mivevan.android.cache.common;

/**
 * How a memory cache keeps its values: where they are stored, how big each is, and what is
 * evicted when the cache grows past maxCacheSize.
 */
public interface CachePolicy<K, V> {
    /**
     * Stores the value and returns the one it replaced, or null.
     */
    V cacheValue(K key, V value);

    V getValue(K key);

    void clear();

    /**
     * True once currentCacheSize is past maxCacheSize; trim then evicts.
     */
    boolean shouldTrim();

    void trim();

    int currentCacheSize();

    int maxCacheSize();

    /**
     * The size of one value, in the unit maxCacheSize counts in.
     */
    int computeValueSize(V value);

    /**
     * Counters for lookups and evictions, kept for statistics.
     */
    int getHitCount();

    int getMissCount();

    int evictionCount();
}
