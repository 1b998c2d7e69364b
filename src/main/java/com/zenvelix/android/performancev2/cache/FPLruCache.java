/*
 * Splits values into per-pipeline LRU caches, created on the first put for each pipeline, that
 * share one entry limit and one entry count. Puts, explicit removals and the child caches'
 * eviction callback keep mCount and mKeySet in step under this object's lock. When a put pushes
 * the total past the limit, one entry is evicted from the largest pipeline.
 */
package com.zenvelix.android.performancev2.cache;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*pipeline LruCache*/
public class FPLruCache<T> {
    /**
     * Each child cache gets the full mMaxSize, so the shared limit is enforced only by trimOne.
     */
    private Map<String, FLruCache<T>> mCaches = new ConcurrentHashMap<>();

    private Set<String> mKeySet = new HashSet<>();
    private int mCount;
    private int mMaxSize;

    public FPLruCache(int maxSize) {
        mMaxSize = maxSize;
    }

    public interface IFPEntryRemoveListener {
        void onEntryRemoved(Object value);
    }

    private IFPEntryRemoveListener mRemoveListener;

    public void setRemoveListener(IFPEntryRemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * Replacements and cache.remove arrive with evicted false and are ignored here, because put
     * and remove do their own bookkeeping. Taking this lock again is reentrant when trimOne,
     * onLowMemory or removeAll cause the eviction.
     */
    private IEntryRemoveListener mEntryRemoveListener = new IEntryRemoveListener() {
        @Override
        public void onEntryRemoved(boolean evicted, String key, Object value) {
            if (evicted) {
                synchronized (FPLruCache.this) {
                    mCount--;
                    mKeySet.remove(key);
                }
                if (mRemoveListener != null) {
                    mRemoveListener.onEntryRemoved(value);
                }
            }
        }
    };


    public void put(String key, String pipeline, T value) {
        // A null or empty key or pipeline makes the put do nothing.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pipeline)) {
            synchronized (this) {
                FLruCache<T> cache = mCaches.get(pipeline);
                if (cache == null) {
                    cache = new FLruCache<>(mMaxSize);
                    cache.setEntryRemoveListener(mEntryRemoveListener);
                    mCaches.put(pipeline, cache);
                }
                T old = cache.put(key, value);
                if (old == null) {
                    //new value,should add counter
                    mCount++;
                    mKeySet.add(key);
                }
            }

            // With mMaxSize 4, where pipeline A holds 3 and B holds 1, a new key in B makes mCount
            // 5, so trimOne evicts A's least recently used entry and the callback brings mCount
            // back to 4.
            if (mCount > mMaxSize) {
                trimOne();
            }
        }
    }

    public T get(String key, String pipeline) {
        FLruCache<T> cache = mCaches.get(pipeline);
        if (cache == null) {
            return null;
        }
        return cache.get(key);
    }

    public T remove(String key, String pipeline) {
        FLruCache<T> cache = mCaches.get(pipeline);
        if (cache == null) {
            return null;
        }

        // cache.remove reports evicted false, so the counters are adjusted here instead of in the
        // callback.
        T removed = cache.remove(key);
        synchronized (this) {
            if (removed != null) {
                mCount--;
                mKeySet.remove(key);
            }
        }

        if (mRemoveListener != null) {
            mRemoveListener.onEntryRemoved(removed);
        }
        return null;
    }

    private void trimOne() {
        synchronized (this) {
            FLruCache<T> maxSizeFLruCache = null;
            int maxSize = 0;
            for (Map.Entry<String, FLruCache<T>> entry : mCaches.entrySet()) {
                FLruCache<T> temp = entry.getValue();
                // The strict comparison keeps the first largest cache found, so ConcurrentHashMap
                // iteration order settles ties.
                if (temp.size() > maxSize) {
                    maxSize = temp.size();
                    maxSizeFLruCache = temp;
                }
            }
            if (maxSizeFLruCache != null) {
                maxSizeFLruCache.trimToSize(maxSizeFLruCache.size() - 1);
            }
        }
    }

    public void onLowMemory() {
        synchronized (this) {
            for (FLruCache<T> cache : mCaches.values()) {
                // Halving rounds down, so 5 entries become 2 and a single entry is dropped; each
                // eviction updates the counters through the callback.
                cache.trimToSize(cache.size() / 2);
            }
        }
    }

    public int getCurrentSize() {
        return mCount;
    }

    public Set<String> getKeySet() {
        Set<String> keySet = new HashSet<>();
        synchronized (this) {
            keySet.addAll(mKeySet);
        }
        return keySet;
    }

    public void removeAll() {
        synchronized (this) {
            for (FLruCache<T> cache : mCaches.values()) {
                // evictAll counts as eviction, so the callback clears mCount and mKeySet and
                // notifies the listener once per entry.
                cache.evictAll();
            }
        }
    }
}
