/*
 * Adapts the KVCache interface to DBManager's direct key-value methods, so each call runs
 * synchronously against the local database through the shared DBManager, which is created on first
 * use.
 */
package mivevan.android.launcher.btrip.old_commonservice;

import mivevan.android.cache.kvcache.KVCache;

public class KVCacheImpl implements KVCache {
    @Override
    public String getValueFromKey(String key) {
        return DBManager.getInstance().getValueFromKey(key);
    }

    @Override
    public void setKeyValue(String key, String value) {
        DBManager.getInstance().setKeyValue(key, value);
    }

    @Override
    public void delValue(String key) {
        DBManager.getInstance().delValue(key);
    }
}
