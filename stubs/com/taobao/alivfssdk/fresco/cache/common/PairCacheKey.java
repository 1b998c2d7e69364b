// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): a cache key with a second part (the catalog).
package com.taobao.alivfssdk.fresco.cache.common;

public class PairCacheKey implements CacheKey {
    public final String mKey;
    public final String mKey2;

    public PairCacheKey(String key, String key2) {
        mKey = key;
        mKey2 = key2;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
