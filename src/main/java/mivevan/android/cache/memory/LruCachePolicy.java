/*
 * Implements a least-recently-used cache policy with an access-ordered LinkedHashMap. The running
 * size comes from the subclass's computeValueSize, and the policy counts hits, misses and
 * evictions. cacheValue and getValue update the map under the object's lock. trim then evicts from
 * the least recently accessed end until the size is back within maxCacheSize.
 */
package mivevan.android.cache.memory;

import mivevan.android.cache.common.CachePolicy;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public abstract class LruCachePolicy<K,V> implements CachePolicy<K,V> {

    private LinkedHashMap<K,V> map;

    private int hitCount;

    private int missCount;

    private int evictionCount;

    private int maxSize;

    private int currentSize;

    public LruCachePolicy(){
        // If a subclass overrides maxCacheSize, it runs here before the subclass's fields are
        // initialised, and a non-positive result is rejected.
        maxSize = maxCacheSize();
        if(maxSize<=0){
            throw new IllegalArgumentException("Max size must be positive.");
        }
        // With accessOrder true, both get and put move an entry to the end, so the iterator's
        // first entry is always the least recently used.
        map = new LinkedHashMap<>(0, 0.75f, true);
    }

    @Override
    public int currentCacheSize() {
        return currentSize;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public int getMissCount() {
        return missCount;
    }

    @Override
    public int evictionCount() {
        return evictionCount;
    }

    @Override
    public boolean shouldTrim() {
        return currentSize > maxSize;
    }

    @Override
    public void trim() {
        // The lock is taken once per eviction, so other threads can cache or read between
        // evictions.
        while (true) {
            synchronized (this){
                // A negative size, or an empty map with a non-zero size, shows that
                // computeValueSize gave different results for the same value on add and on
                // removal.
                if (currentSize < 0 || map.isEmpty() && currentSize != 0) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (currentSize <= maxSize || map.isEmpty()) {
                    return;
                }
                Map.Entry<K, V> toEvict =  map.entrySet().iterator().next();

                K key = toEvict.getKey();
                V value = toEvict.getValue();
                map.remove(key);
                currentSize -= computeValueSize(value);
                evictionCount++;
            }

        }
    }

    @Override
    public V cacheValue(K key,V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null");
        }
        V previous;
        synchronized (this){
            previous = map.put(key, value);
            int sz = currentSize;
            // Example: currentSize 50, a new value of size 10 replacing one of size 4 gives 50 +
            // 10 − 4 = 56.
            currentSize = sz += computeValueSize(value);
            if (previous != null) {
                currentSize = sz -= computeValueSize(previous);
            }
        }
        return previous;
    }


    @Override
    public V getValue(K key) {
        Objects.requireNonNull(key, "key == null");
        V value;
        synchronized (this) {
            value = map.get(key);
            if (value != null) {
                hitCount++;
            }else {
                missCount++;
            }
        }
        return value;
    }

    @Override
    public void clear() {
        // Clears entries and resets currentSize.
        synchronized (this) {
            map.clear();
            currentSize = 0;
        }
    }
}
