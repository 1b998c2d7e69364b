/*
 * Callback run when a memory cache entry is dropped, with a flag saying whether eviction caused
 * it.
 */
package com.zenvelix.android.performancev2.cache.protocol;

public interface IEntryRemoveListener {
    /**
     * 内存缓存从内存中清除
     */
    void onEntryRemoved(boolean evicted, String key, Object value);
}
