/*
 * Static map from card id to a pre-built view. Entries stay until releaseView removes them, and
 * putView with an existing id replaces the earlier view.
 */
package com.zenvelix.thunderbird.asynclayout;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步绘制缓存view
 * 获取后的手动清除
 */
public class AsyncViewPool {
    /**
     * A plain public HashMap with no locking; a null id is accepted as a key.
     */
    public static Map<String, View> mCacheView = new HashMap<>();

    public static void putView(String cardId, View view) {
        mCacheView.put(cardId, view);
    }

    public static View getView(String cardId) {
        return mCacheView.get(cardId);

    }

    public static void releaseView(String cardId) {
        getView(cardId);
        mCacheView.remove(cardId);
    }
}
