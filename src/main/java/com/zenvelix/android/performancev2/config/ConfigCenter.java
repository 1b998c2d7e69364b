/*
 * Central store of business configs. Plugins push arrays of config objects, which are grouped by
 * "biz" or "biz_scene" key, layered by plugin level in a ConfigCache, and mirrored to disk. Reads
 * merge the base biz config with its scene config, falling back to disk on a memory miss. Each
 * read also records the biz against the plugin that supplied it, and doUpdateBizConfig later asks
 * those plugins to refresh just those bizs on a background thread.
 */
package com.zenvelix.android.performancev2.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConfigCenter {

    private final static String TAG = "ConfigCenter";
    /**
     * In-memory layers per config key, filled by plugin results or lazily from disk.
     */
    private Map<String, ConfigCache> mConfigCache = new ConcurrentHashMap<>();
    // 持有配置拉取需要更新的插件
    private Map<IConfigPlugin, Set<String>> mUpdatePlugins = new ConcurrentHashMap<>();
    /**
     * Persistent copy of every ConfigCache, stored as its save array.
     */
    private ConfigDiskCache mDiskCache;

    public ConfigCenter(Context context) {
        mDiskCache = new ConfigDiskCache(context);
    }

    /**
     * Replaces or adds the layer for this plugin's level, then rewrites the whole key's save array
     * to disk.
     */
    private void putCache(String key, JSONObject configObject, IConfigPlugin plugin) {
        ConfigCache configCache;
        if (mConfigCache.containsKey(key)) {
            configCache = mConfigCache.get(key);
        } else {
            configCache = new ConfigCache();
        }
        ConfigModel configModel = new ConfigModel(plugin.level(), configObject);
        configModel.mPlugin = plugin;
        configCache.put(configModel);
        mConfigCache.put(key, configCache);
        mDiskCache.put(key, configCache.getSaveArray());
    }

    /**
     * Loads every config the plugin offers. The plugin's callback feeds the result into
     * updateCache.
     */
    public void registerConfigPlugin(final IConfigPlugin plugin) {
        if (plugin == null) {
            return;
        }
        plugin.getAllBizConfigs(new IConfigResult() {
            @Override
            public void onResult(JSONArray jsonArray) {
                updateCache(jsonArray, plugin);
            }
        });
    }

    /**
     * Takes a snapshot of the pending bizs and clears them under the same lock updateConfigPlugin
     * uses, so no biz is lost between the copy and the clear.
     */
    public void doUpdateBizConfig() {
        if (mUpdatePlugins.isEmpty()) {
            return;
        }
        final Map<IConfigPlugin, Set<String>> pluginSetMap;
        synchronized (mUpdatePlugins) {
            pluginSetMap = new HashMap<>(mUpdatePlugins);
            mUpdatePlugins.clear();
        }
        // Plugin requests run on the shared executor and update the cache through their callbacks.
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Set<Map.Entry<IConfigPlugin, Set<String>>> entries = pluginSetMap.entrySet();
                for (final Map.Entry<IConfigPlugin, Set<String>> entry : entries) {
                    final IConfigPlugin plugin = entry.getKey();
                    plugin.updateConfig(new ArrayList<>(entry.getValue()), new IConfigResult() {
                        @Override
                        public void onResult(JSONArray jsonArray) {
                            updateCache(jsonArray, plugin);
                        }
                    });
                }
            }
        });
    }

    /**
     * Queues a biz for refresh by its plugin. The set ignores duplicate bizs.
     */
    private void updateConfigPlugin(String biz, IConfigPlugin plugin) {
        if (plugin == null) {
            return;
        }
        synchronized (mUpdatePlugins) {
            if (mUpdatePlugins.containsKey(plugin)) {
                mUpdatePlugins.get(plugin).add(biz);
            } else {
                Set<String> set = new CopyOnWriteArraySet<>();
                set.add(biz);
                mUpdatePlugins.put(plugin, set);
            }
        }
    }

    /**
     * Objects without "biz" are skipped. With biz "a" and scene "b", the key becomes "a_b".
     * Triggers and path mapping use only the biz.
     */
    private void updateCache(JSONArray jsonArray, IConfigPlugin plugin) {
        for (Object object: jsonArray) {
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.containsKey("biz")) {
                    String key = jsonObject.getString("biz");
                    if (jsonObject.containsKey("scene")) {
                        key = key + "_" + jsonObject.getString("scene");
                    }
                    putCache(key, jsonObject, plugin);
                    if (jsonObject.containsKey("trigger")) {
                        PerformanceKit.getInstance()
                                .getTrigger()
                                .parseTriggerMap(jsonObject.getString("biz"), jsonObject.getJSONArray("trigger"));
                    }
                    DataParser.updatePath2BizMap(jsonObject);
                }
            }
        }
    }

    /**
     * Merges the scene layer over the base layer. If only one of them exists, that one is
     * returned. If neither exists, the result is null.
     */
    public JSONObject getConfig(String biz, String scene) {
        // Records the biz for the next doUpdateBizConfig, if a plugin is known for it.
        updateConfigPlugin(biz, getCachePlugin(biz));
        JSONObject configObj = getCacheConfig(biz);
        if (!TextUtils.isEmpty(scene)) {
            JSONObject sceneObject = getCacheConfig(biz + "_" + scene);
            if (sceneObject != null) {
                if (configObj != null) {
                    configObj = ConfigUtil.mergeConfig(configObj, sceneObject);
                } else {
                    configObj = sceneObject;
                }
            }
        }
        return configObj;
    }

    /**
     * Looks only in memory, so a biz loaded just from disk yields null here and is not queued.
     */
    private IConfigPlugin getCachePlugin(String biz) {
        if (TextUtils.isEmpty(biz)) {
            return null;
        }
        if (mConfigCache.containsKey(biz)) {
            ConfigCache cache = mConfigCache.get(biz);
            return cache.getPlugin();
        }
        return null;
    }

    /**
     * On a memory miss, the disk copy is parsed and kept in memory so later reads skip the disk.
     */
    public JSONObject getCacheConfig(String biz) {
        if (mConfigCache.containsKey(biz)) {
            ConfigCache cache = mConfigCache.get(biz);
            return cache.getConfig();
        } else {
            JSONArray csStr = mDiskCache.get(biz);
            if (csStr != null) {
                ConfigCache cache = ConfigCache.parseFromCache(csStr);
                mConfigCache.put(biz, cache);
                return cache.getConfig();
            }
        }
        return null;
    }

    /**
     * The list includes "biz_scene" keys and only reflects keys currently in memory.
     */
    public List<String> getAllBizs() {
        return new ArrayList<>(mConfigCache.keySet());
    }
}
