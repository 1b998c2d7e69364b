/*
 * A string-keyed LRU cache that passes each removal it is told of (eviction, explicit removal or
 * replacement) to one optional listener, with the evicted flag, key and old value.
 */
package com.zenvelix.android.performancev2.cache;

import androidx.collection.LruCache;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;

public class FLruCache<T> extends LruCache<String, T> {
    private IEntryRemoveListener mEntryRemoveListener;

    public FLruCache(int maxSize) {
        super(maxSize);
    }

    public void setEntryRemoveListener(IEntryRemoveListener listener) {
        mEntryRemoveListener = listener;
    }

    /**
     * Only the old value reaches the listener; the replacing value is dropped.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, T oldValue, T newValue) {
        if (mEntryRemoveListener != null) {
            mEntryRemoveListener.onEntryRemoved(evicted, key, oldValue);
        }
    }
}
