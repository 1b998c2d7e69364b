/*
 * Registry of config data sources by name: the constructor registers the Orange source under
 * "orange", the same string AbsOrangeFCCConfig.sourceType returns, and the local cache source
 * under "zenvelix_cache".
 */
package mivevan.android.configcenter.source;

import android.text.TextUtils;

import mivevan.android.configcenter.sourceimpl.FCCCacheImpl;
import mivevan.android.configcenter.sourceimpl.FCCOrangeImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 抽象数据层
 */
public class FCCSourceManager {
    private final Map<String, FCCSource> sources = new HashMap<>();

    public FCCSourceManager() {
        sources.put("orange", new FCCOrangeImpl());
        sources.put("zenvelix_cache", new FCCCacheImpl());
    }

    /**
     * Returns null for a null or empty name and for any name that is not registered.
     */
    public FCCSource getFCCSource(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return sources.get(name);
    }

}
