/*
 * Adapts the KVCache interface to DBManager's synchronous key-value methods, so each cache read,
 * write or delete goes directly to the database on the calling thread.
 */
package com.taobao.trip.commonservice.evolved.db;

import mivevan.android.cache.kvcache.KVCache;

public class KVCacheImpl implements KVCache{
    @Override
    public String getValueFromKey(String s) {
        return DBManager.getInstance().getValueFromKey(s);
    }

    @Override
    public void setKeyValue(String s, String s1) {
        DBManager.getInstance().setKeyValue(s, s1);
    }

    @Override
    public void delValue(String s) {
        DBManager.getInstance().delValue(s);
    }
}
