/*
 * Keeps a process-wide map from data id to primary key, capped at 20 entries and kept in insertion
 * order. addPrimaryKey ignores empty ids or keys and drops the oldest entry before a new id would
 * pass the cap. getPrimaryKey and removePrimaryKey return null for an empty or unknown id, and
 * clear empties the map.
 */
package com.zenvelix.android.performance.v2.net;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrimaryKeyCacheUtils {
    private static final int MAX_CACHE_COUNT = 20;
    /**
     * Insertion order means the iterator's first entry is the oldest id stored; putting an
     * existing id again keeps its place.
     */
    private static LinkedHashMap<String, String> mPrimaryKeyCache = new LinkedHashMap<>();

    public static void addPrimaryKey(String dataId, String pk) {
        if (TextUtils.isEmpty(dataId) || TextUtils.isEmpty(pk)) {
            return;
        }
        if (!mPrimaryKeyCache.containsKey(dataId)) {
            // Eviction runs only for new ids. With 20 entries stored, adding a 21st id first
            // removes the oldest one, so the size stays 20. Updating an id already present never
            // evicts.
            if (mPrimaryKeyCache.size() >= MAX_CACHE_COUNT) {
                Map.Entry<String, String> first = mPrimaryKeyCache.entrySet().iterator().next();
                mPrimaryKeyCache.remove(first.getKey());
            }
        }
        mPrimaryKeyCache.put(dataId, pk);
    }

    public static String getPrimaryKey(String dataId) {
        if (TextUtils.isEmpty(dataId)) {
            return null;
        }
        if (!mPrimaryKeyCache.containsKey(dataId)) {
            return null;
        }
        return mPrimaryKeyCache.get(dataId);
    }

    public static String removePrimaryKey(String dataId) {
        if (TextUtils.isEmpty(dataId)) {
            return null;
        }
        if (!mPrimaryKeyCache.containsKey(dataId)) {
            return null;
        }
        return mPrimaryKeyCache.remove(dataId);
    }

    public static void clear() {
        mPrimaryKeyCache.clear();
    }

}
