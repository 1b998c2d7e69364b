/*
 * Keeps a process-wide LRU set of up to 200 reported tracking keys, so each exposure is sent once;
 * once a key is evicted, that exposure can be reported again.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

import androidx.collection.LruCache;

public class UTViewTrackSpec {
    /**
     * The capacity counts entries, because the default sizeOf gives each entry a size of 1.
     */
    private static LruCache lruCache = new LruCache(200);

    public static boolean containsKey(String key) {
        if (key == null) {
            return false;
        }
        return lruCache.get(key) != null;
    }

    public static void putKey(String key) {
        lruCache.put(key, new Boolean(true));
    }

    public static void removeKey(String key) {
        if (key == null) {
            return ;
        }
        lruCache.remove(key);
    }

    public static void removeAll() {
        lruCache.evictAll();
    }
}
