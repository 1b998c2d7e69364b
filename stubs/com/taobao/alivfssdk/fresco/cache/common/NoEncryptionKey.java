// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): a key used as the file name as it is, unhashed.
package com.taobao.alivfssdk.fresco.cache.common;

public class NoEncryptionKey implements CacheKey {
    private final String mKey;

    public NoEncryptionKey(String key) {
        mKey = key;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
