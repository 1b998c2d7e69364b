/*
 * Implements a cache policy that splits values between two access-ordered LinkedHashMaps.
 * HighPriorityMap.isHighPriority picks the map for each key on every call. The high-priority map
 * has a fixed limit of 1024*1024 size units, and the normal map is limited by maxCacheSize. Each
 * map keeps its own running size from computeValueSize, so trimming one map never evicts from the
 * other. trim evicts least recently used entries from whichever map is over its limit. If a map's
 * size is found inconsistent, that map is emptied instead.
 */
package mivevan.android.cache.memory;

import android.util.Log;

import mivevan.android.cache.common.CachePolicy;
import mivevan.android.cache.common.HighPriorityMap;
import mivevan.android.uniapi.UniApi;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PriorityCachePolicy<K,V> implements CachePolicy<K,V> {

    private LinkedHashMap<K,V> highPriorityMap;
    private LinkedHashMap<K,V> normalPriorityMap;

    private int hitCount;
    private int missCount;
    private int evictionCount;
    private int normalMaxSize;
    /**
     * The high-priority limit is fixed rather than taken from maxCacheSize; its unit is whatever
     * computeValueSize returns.
     */
    private static final int HIGH_PRIORITY_MEMORY_CACHE_SIZE = 1024*1024;
    private int highPriorityCacheCurrentSize;
    private int normalPriorityCacheCurrentSize;

    public PriorityCachePolicy(){
        // If a subclass overrides maxCacheSize, it runs here before the subclass's fields are
        // initialised; a non-positive result is rejected.
        normalMaxSize = maxCacheSize();
        if(normalMaxSize<=0){
            throw new IllegalArgumentException("Max size must be positive.");
        }
        normalPriorityMap = new LinkedHashMap<>(0, 0.75f, true);
        highPriorityMap = new LinkedHashMap<>(0, 0.75f, true);
    }

    public int getMaxSize() {
        // Sums both limits: with maxCacheSize 4,000,000 this returns 4,000,000 + 1,048,576 =
        // 5,048,576.
        return normalMaxSize + HIGH_PRIORITY_MEMORY_CACHE_SIZE;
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
    public int currentCacheSize() {
        return normalPriorityCacheCurrentSize + highPriorityCacheCurrentSize;
    }


    @Override
    public int evictionCount() {
        return evictionCount;
    }

    @Override
    public synchronized boolean shouldTrim() {
        // True when either map exceeds its own limit. For example, a high-priority size of
        // 1,100,000 triggers trimming even if the normal map is well under its limit.
        return (normalPriorityCacheCurrentSize > normalMaxSize) || (highPriorityCacheCurrentSize > HIGH_PRIORITY_MEMORY_CACHE_SIZE);
    }

    @Override
    public void trim() {
        // Each map is trimmed in its own try, so a failure in the normal map does not stop
        // trimming of the high-priority map. On IllegalStateException the affected map is emptied
        // and its size reset to zero.
        try {
            trimNormalPriorityCache();
        }catch (IllegalStateException e){
            Log.w("StackTrace",e);
            normalPriorityMap.clear();
            normalPriorityCacheCurrentSize = 0;
        }

        try {
            trimHighPriorityCache();
        }catch (IllegalStateException e){
            Log.w("StackTrace",e);
            highPriorityMap.clear();
            highPriorityCacheCurrentSize = 0;
        }
    }

    private void trimHighPriorityCache() {
        synchronized (this) {
            // Returns at once when within the limit, so a map that is not over its limit is left
            // untouched.
            if (highPriorityCacheCurrentSize <= HIGH_PRIORITY_MEMORY_CACHE_SIZE) {
                return;
            }
            while (true) {
                // Continues only if the size is non-negative and either the map has entries or the
                // size is zero; any other state throws, and trim catches it.
                if(highPriorityCacheCurrentSize>=0 && (!highPriorityMap.isEmpty() || highPriorityCacheCurrentSize==0)){
                    if(highPriorityCacheCurrentSize<= HIGH_PRIORITY_MEMORY_CACHE_SIZE || highPriorityMap.isEmpty()){
                        break;
                    }
                    // The first entry is the least recently accessed, because the map was built
                    // with accessOrder true.
                    Map.Entry<K, V> toEvict =  highPriorityMap.entrySet().iterator().next();
                    K key = toEvict.getKey();
                    V value = toEvict.getValue();
                    highPriorityMap.remove(key);
                    highPriorityCacheCurrentSize -= computeValueSize(value);
                    // Each high-priority eviction is also logged through UniApi's logger.
                    UniApi.getLogger().d("dying","high cache evicted");
                    evictionCount++;
                }else {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
            }
        }
    }

    private void trimNormalPriorityCache() {
        synchronized (this) {
            // Same procedure as trimHighPriorityCache, applied to the normal map and
            // normalMaxSize.
            if (normalPriorityCacheCurrentSize <= normalMaxSize) {
                return;
            }
            while (true) {
                if(normalPriorityCacheCurrentSize>=0 && (!normalPriorityMap.isEmpty() || normalPriorityCacheCurrentSize==0)){
                    if(normalPriorityCacheCurrentSize<=normalMaxSize || normalPriorityMap.isEmpty()){
                        break;
                    }
                    Map.Entry<K, V> toEvict =  normalPriorityMap.entrySet().iterator().next();
                    K key = toEvict.getKey();
                    V value = toEvict.getValue();
                    normalPriorityMap.remove(key);
                    normalPriorityCacheCurrentSize -= computeValueSize(value);
                    evictionCount++;
                }else {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
            }
        }
    }

    @Override
    public V cacheValue(K key, V value) {
        V preValue;
        // Priority is checked on every call, and getValue repeats the same check to find the map.
        if(HighPriorityMap.getInstance().isHighPriority(key)){
            synchronized (this){
                preValue = highPriorityMap.put(key, value);
                int oldSize = highPriorityCacheCurrentSize;
                // Example: a size of 500 with a new value of 30 replacing one of 20 becomes 500 +
                // 30 − 20 = 510.
                oldSize += computeValueSize(value);
                if (preValue != null) {
                    oldSize -= computeValueSize(preValue);
                }
                highPriorityCacheCurrentSize = oldSize;
            }
        }else {
            synchronized (this){
                preValue = normalPriorityMap.put(key, value);
                int oldSize = normalPriorityCacheCurrentSize;
                oldSize += computeValueSize(value);
                if (preValue != null) {
                    oldSize -= computeValueSize(preValue);
                }
                normalPriorityCacheCurrentSize = oldSize;
            }
        }
        return preValue;
    }


    @Override
    public synchronized V getValue(K key) {
        V value;
        // In an access-ordered LinkedHashMap, get moves the entry to the most recent end, so reads
        // change the map and need the same lock as put and trim.
        if(HighPriorityMap.getInstance().isHighPriority(key)){
            // The whole get holds this, so it excludes the put and trim calls, which lock this
            // too.
            synchronized (highPriorityMap) {
                value =  highPriorityMap.get(key);
            }
        }else {
            synchronized (normalPriorityMap) {
                value = normalPriorityMap.get(key);
            }
        }
        // Hit and miss counts are updated under the same lock.
        if (value == null) {
            missCount++;
        }else {
            hitCount++;
        }
        return value;
    }

    @Override
    public void clear() {
        // Unlike clear in the other policies, this also resets the hit and miss counts;
        // evictionCount keeps its value.
        highPriorityMap.clear();
        normalPriorityMap.clear();
        hitCount = 0;
        missCount = 0;
        highPriorityCacheCurrentSize=0;
        normalPriorityCacheCurrentSize=0;
    }
}
