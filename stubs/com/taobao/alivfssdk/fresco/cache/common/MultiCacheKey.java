// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): one cache entry known under several keys.
package com.taobao.alivfssdk.fresco.cache.common;

import java.util.List;

public class MultiCacheKey implements CacheKey {
    private final List<CacheKey> mCacheKeys;

    public MultiCacheKey(List<CacheKey> cacheKeys) {
        mCacheKeys = cacheKeys;
    }

    public List<CacheKey> getCacheKeys() {
        return mCacheKeys;
    }

    @Override
    public String toString() {
        return "MultiCacheKey:" + mCacheKeys;
    }
}
