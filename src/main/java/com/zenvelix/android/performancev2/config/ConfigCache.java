/*
 * Holds the config layers for one key, one ConfigModel per priority level, and combines them into
 * a single JSON config. The list is kept sorted by level in descending order, so merging front to
 * back lets lower levels override higher ones. It also converts the layers to and from a JSON
 * array of strings for disk storage.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigCache {

    /**
     * Sorted by mLevel in descending order, with at most one model per level, as put enforces.
     */
    List<ConfigModel> mList = new ArrayList<>();

    /**
     * Starts from an empty object, so only the keys ConfigUtil.mergeConfig copies survive. With
     * layers at levels 3 and 1, level 1 is merged last and wins.
     */
    public JSONObject getConfig() {
        JSONObject result = new JSONObject();
        for (ConfigModel configModel : mList) {
            result = ConfigUtil.mergeConfig(result, configModel.mConfig);
        }
        return result;
    }

    /**
     * Keeps the last non-null plugin, which is the one on the lowest level. Layers read back from
     * disk carry no plugin.
     */
    public IConfigPlugin getPlugin() {
        IConfigPlugin result = null;
        for (ConfigModel configModel : mList) {
            if (configModel.mPlugin != null) {
                result = configModel.mPlugin;
            }
        }
        return result;
    }

    public void put(ConfigModel configModel) {
        // An existing layer with the same level is updated in place, so the sort below is not
        // needed for it.
        for (ConfigModel config : mList) {
            if (config.mLevel == configModel.mLevel) {
                config.mConfig = configModel.mConfig;
                config.mPlugin = configModel.mPlugin;
                return;
            }
        }
        mList.add(configModel);
        Collections.sort(mList, new Comparator<ConfigModel>() {
            @Override
            public int compare(ConfigModel configModel, ConfigModel t1) {
                // Never returns 0, but equal levels cannot both be in the list because of the
                // check above.
                return configModel.mLevel > t1.mLevel ? -1 : 1;
            }
        });
    }

    public JSONArray getSaveArray() {
        JSONArray jsonArray = new JSONArray();
        for (ConfigModel configModel : mList) {
            jsonArray.add(configModel.getSaveString());
        }
        return jsonArray;
    }

    /**
     * Only string entries are parsed. Any other element type is skipped.
     */
    public static ConfigCache parseFromCache(JSONArray jsonArray) {
        ConfigCache result = new ConfigCache();
        for (Object object: jsonArray) {
            if (object instanceof String) {
                result.put(ConfigModel.parseFromString((String) object));
            }
        }
        return result;
    }
}
