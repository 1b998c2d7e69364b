/*
 * Callback that receives the key of each cache entry as that entry is saved.
 */
package com.zenvelix.android.performancev2.cache.protocol;

public interface ICacheSaveListener {
    /**
     * 内存缓存保存至内存或文件缓存中
     */
    void onCacheSave(String key);
}
