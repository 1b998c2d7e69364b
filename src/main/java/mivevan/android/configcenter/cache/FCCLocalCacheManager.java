/*
 * Serves configs per namespace from memory, filling each entry once from the "zenvelix_cache"
 * source of FCCSourceManager. The first access to a namespace also registers an Orange listener
 * and asks Orange for that namespace. On the first update the listener removes itself and, on the
 * global executor, writes the fresh config to FCCCacheSharedPreferences when its "configVersion"
 * differs from the stored cacheTime. The listener updates only the file cache, never the in-memory
 * maps, so callers keep the value first read until forceUpdateCache drops it.
 */
package mivevan.android.configcenter.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置内存缓存，首次读取后注册Orange监听，配置更新时写入文件缓存。
 */

public class FCCLocalCacheManager {

    private FCCSourceManager mSourceManager;

    /**
     * One flag per namespace, shared by standard and custom lookups. A namespace read both ways
     * therefore registers a listener only for whichever lookup came first.
     */
    private Map<String, Boolean> mRegisterListenerMap;

    private Map<String, Map<String, String>> mStandardCacheConfigMap = new HashMap<>();

    private Map<String, String> mCustomCacheConfigMap = new HashMap<>();

    public FCCLocalCacheManager(FCCSourceManager sourceManager) {
        mSourceManager = sourceManager;
        mRegisterListenerMap = new HashMap<>();
    }

    /**
     * The first call reads the "zenvelix_cache" source. A missing config is stored as an empty map
     * so the source is not read again.
     */
    public Map<String, String> getStandardCacheConfig(final String namespace) {
        Map<String, String> config = mStandardCacheConfigMap.get(namespace);
        if (config == null) {
            config = mSourceManager.getFCCSource("zenvelix_cache").getConfigs(namespace);
            if (config == null) {
                config = new HashMap<>();
            }
            mStandardCacheConfigMap.put(namespace, config);
        }

        //注册监听
        if (mRegisterListenerMap.get(namespace) == null) {
            mRegisterListenerMap.put(namespace, true);
            final String[] nameSpaces = new String[]{namespace};
            OrangeConfig.getInstance().registerListener(nameSpaces, new OConfigListener() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> args) {
                    UniApi.getLogger().d("ZenvelixConfigCenter", namespace + "Orange回调配置更新");
                    // Unregistering on the first callback makes each listener fire once. The flag
                    // stays set, so the namespace is not registered again until forceUpdateCache
                    // clears it.
                    OrangeConfig.getInstance().unregisterListener(nameSpaces);
                    saveStandardCacheConfig(namespace, args);
                }
            }, false);
            // The returned map is discarded here; the listener above is what reacts to updates.
            OrangeConfig.getInstance().getConfigs(namespace);
        }
        return config;
    }

    private void saveStandardCacheConfig(final String namespace, final Map<String, String> args) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String configVersion = args.get("configVersion");
                String cacheTime = FCCCacheSharedPreferences.getCacheTime(namespace);
                // Worked example: with nothing stored, cacheTime is "0", so configVersion "12"
                // differs and the full config is fetched and written with "12" as its cacheTime. A
                // later update also carrying "12" is skipped. A missing configVersion skips the
                // write.
                if (configVersion != null && !configVersion.equals(cacheTime)) {
                    UniApi.getLogger().d("ZenvelixConfigCenter", namespace + "更新本地配置");
                    Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
                    // An empty or null config becomes null data.
                    String data = map2String(configs);
                    FCCCacheSharedPreferences.putConfig(namespace, configVersion, data);
                } else {
                    UniApi.getLogger().d("ZenvelixConfigCenter", namespace + "版本一致，无需更新本地缓存");
                }
                UniApi.getLogger().d("ZenvelixConfigCenter", namespace + "已获取到配置" + args.toString());
            }
        });
    }

    public String getCustomCacheConfig(final String namespace) {
        String config = mCustomCacheConfigMap.get(namespace);
        if (config == null) {
            config = mSourceManager.getFCCSource("zenvelix_cache").getCustomConfig(namespace);
            if (config == null) {
                config = "";
            }
            // A missing custom config is stored as an empty string, so it is also read from the
            // source only once.
            mCustomCacheConfigMap.put(namespace, config);
        }

        //注册监听
        if (mRegisterListenerMap.get(namespace) == null) {
            mRegisterListenerMap.put(namespace, true);
            final String[] nameSpaces = new String[]{namespace};
            OrangeConfig.getInstance().registerListener(nameSpaces, new OConfigListener() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> args) {
                    OrangeConfig.getInstance().unregisterListener(nameSpaces);
                    saveCustomCacheConfig(namespace, args);
                }
            }, false);
            OrangeConfig.getInstance().getCustomConfig(namespace, "");
        }

        return config;
    }

    private void saveCustomCacheConfig(final String namespace, final Map<String, String> args) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String configVersion = args.get("configVersion");
                String cacheTime = FCCCacheSharedPreferences.getCacheTime(namespace);
                if (configVersion != null && !configVersion.equals(cacheTime)) {
                    UniApi.getLogger().d("ZenvelixConfigCenter", namespace + "更新本地配置");
                    String customConfig = OrangeConfig.getInstance().getCustomConfig(namespace, "");
                    FCCCacheSharedPreferences.putConfig(namespace, configVersion, customConfig);
                }
                UniApi.getLogger().d("ZenvelixConfigCenter", namespace + "已获取到配置" + args.toString());
            }
        });
    }

    public void forceUpdateCache(String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            return;
        }
        // Only the standard map entry and the listener flag are dropped. A cached custom config
        // for the namespace stays, so getCustomCacheConfig still returns it, while the next lookup
        // of either kind registers a fresh listener.
        mStandardCacheConfigMap.remove(namespace);
        mRegisterListenerMap.remove(namespace);
    }

    private String map2String(Map<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return null;
        }
        return JSON.toJSONString(configs);
    }

}
