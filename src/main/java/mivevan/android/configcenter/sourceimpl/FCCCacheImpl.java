/*
 * Reads a namespace's config from local cache storage, where it is kept as one JSON object string,
 * and turns the object's top-level entries into a string map; getCustomConfig reads the same
 * storage by a bare key.
 */
package mivevan.android.configcenter.sourceimpl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.configcenter.cache.FCCCacheSharedPreferences;
import mivevan.android.configcenter.source.FCCSource;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 旅行自研端侧缓存实现
 */
public class FCCCacheImpl implements FCCSource {
    private static final String TAG = "FCCCacheImpl";

    @Override
    public Map<String, String> getConfigs(String namespace) {
        // Uptime start mark; each return path that is reached without an exception logs the
        // elapsed milliseconds.
        long s = SystemClock.uptimeMillis();
        String result = FCCCacheSharedPreferences.getCacheConfig(namespace);
        // A missing or empty stored string gives null, not an empty map.
        if (TextUtils.isEmpty(result)) {
            UniApi.getLogger().d(TAG, "耗时="+(SystemClock.uptimeMillis() - s));
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        if (null == jsonObject || jsonObject.isEmpty()) {
            UniApi.getLogger().d(TAG, "耗时="+(SystemClock.uptimeMillis() - s));
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // Values go through getString, so a stored number such as 1 comes back as the string "1".
        for (String key : jsonObject.keySet()) {
            map.put(key, jsonObject.getString(key));
        }
        UniApi.getLogger().d(TAG, "耗时="+(SystemClock.uptimeMillis() - s));
        return map;
    }

    @Override
    public String getCustomConfig(String key) {
        // The key is passed unchanged, so it is looked up exactly as getConfigs looks up a
        // namespace.
        return FCCCacheSharedPreferences.getCacheConfig(key);
    }
}
