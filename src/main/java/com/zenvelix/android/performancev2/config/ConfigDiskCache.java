/*
 * Persists config save arrays in a private SharedPreferences file, one JSON string per key. Writes
 * are skipped when the stored string is already identical, and otherwise are committed on the
 * shared executor.
 */
package com.zenvelix.android.performancev2.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.zenvelix.android.performancev2.execute.PExecutorService;

public class ConfigDiskCache {
    private static final String NAME = "ConfigCache";

    private SharedPreferences mSp;

    public ConfigDiskCache(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(final String key, JSONArray jsonArray) {
        if (TextUtils.isEmpty(key) || jsonArray == null || mSp == null) {
            return;
        }
        // Serialised on the caller's thread, so later changes to the array do not affect what is
        // written.
        final String tmp = jsonArray.toJSONString();
        if (TextUtils.equals(mSp.getString(key, null), tmp)) {
            return;
        }
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the preferences object keeps the background commits from running at
                // the same time.
                synchronized (mSp) {
                    mSp.edit().putString(key, tmp).commit();
                }
            }
        });
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse.
     */
    public JSONArray get(String key) {
        if (mSp == null) {
            return null;
        }
        String result = mSp.getString(key, null);
        if (result != null) {
            try {
                return JSONArray.parseArray(result);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
