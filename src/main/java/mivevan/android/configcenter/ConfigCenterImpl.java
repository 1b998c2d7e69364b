/*
 * Reads typed values from the Orange client and also fills FCCConfig key objects from either the
 * local cache or a chosen source. Typed getters fall back to the caller's default when reading or
 * parsing fails. Per-key listeners are stored in mKeyListeners under a composite id so that
 * unRegister can remove exactly those listeners later. The update paths pick raw values by
 * configType, then write into each BaseFCCConfig.value, falling back to defaultValue when a value
 * is empty.
 */
package mivevan.android.configcenter;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import mivevan.android.configcenter.ab.ZenvelixABSupport;
import mivevan.android.configcenter.cache.FCCLocalCacheManager;
import mivevan.android.configcenter.config.BaseFCCConfig;
import mivevan.android.configcenter.config.FCCConfig;
import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于Orange的配置中心实现
 */
@Singleton
public class ConfigCenterImpl implements ConfigCenter {
    public static final String TAG = "ZenvelixConfigCenter";

    private final FCCSourceManager mSourceManager = new FCCSourceManager();
    /**
     * The cache manager is built on the same source manager that the uncached path uses, so both
     * paths share the same sources.
     */
    private FCCLocalCacheManager mCacheManager = new FCCLocalCacheManager(mSourceManager);
    private ZenvelixABSupport mZenvelixABSupport = new ZenvelixABSupport();
    private final Map<String, List<OrangeConfigListenerV1>> mKeyListeners = new HashMap<>();

    /**
     * The newline separator keeps pairs apart: ("ab","c") gives "ab\nc" and ("a","bc") gives
     * "a\nbc". This holds as long as the namespace contains no newline.
     */
    private static String listenerId(String namespace, String key) {
        return namespace + '\n' + key;
    }


    /**
     * Starts the AB request whose result isInExperiment later reads. InitConfigCenterTask calls
     * this after Orange is initialised.
     */
    public void init() {
        mZenvelixABSupport.requestMendelABTest();
    }

    @Override
    public boolean getBoolean(String namespace, String key, boolean defaultValue) {
        // Any Throwable returns the default. parseBoolean never throws, though, so an unparsable
        // value such as "yes" yields false, not defaultValue.
        try {
            return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue)));
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    @Override
    public int getInt(String namespace, String key, int defaultValue) {
        // A stored value such as "abc" makes parseInt throw NumberFormatException, so defaultValue
        // is returned.
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue)));
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    @Override
    public double getDouble(String namespace, String key, double defaultValue) {
        try {
            return Double.parseDouble(OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue)));
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String namespace, String key, String defaultValue) {
        // Unlike the typed getters, this has no try/catch, so failures from the client reach the
        // caller.
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);

    }

    @Override
    public Map<String, String> getConfigs(String namespace) {
        return OrangeConfig.getInstance().getConfigs(namespace);
    }

    @Override
    public void register(final String groupName, final String key, final String defaultValue, final ConfigUpdateCallback configUpdateCallback) {
        // On every update of the namespace, the listener re-reads the key with the same default.
        // It ignores the namespace argument and the isFromCache flag.
        OrangeConfigListenerV1 listener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                String value = OrangeConfig.getInstance().getConfig(groupName, key, defaultValue);
                configUpdateCallback.update(value);
            }
        };
        // The listener is recorded before it is handed to Orange. Repeated registrations for the
        // same pair add to the list, and a later unRegister removes all of them together.
        synchronized (mKeyListeners) {
            String id = listenerId(groupName, key);
            List<OrangeConfigListenerV1> listeners = mKeyListeners.get(id);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mKeyListeners.put(id, listeners);
            }
            listeners.add(listener);
        }
        OrangeConfig.getInstance().registerListener(new String[]{groupName}, listener);
    }

    @Override
    public void register(final String groupName, final ConfigsUpdateCallback configsUpdateCallback, boolean isMainThread) {
        // These listeners are not recorded in mKeyListeners, so unRegister with a non-null key
        // never removes them.
        OrangeConfig.getInstance().registerListener(new String[]{groupName}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                // Updates for any other namespace are dropped before they reach the callback.
                if (!groupName.equals(namespace)) {
                    return;
                }
                configsUpdateCallback.onConfigUpdate(namespace, configs);
            }
        }, isMainThread);
    }

    @Override
    public void unRegister(String namespace, String key) {
        // A null key removes every listener on the namespace; otherwise only the listeners
        // registered for this namespace and key are removed.
        if (key == null) {
            OrangeConfig.getInstance().unregisterListener(new String[]{namespace});
            return;
        }
        List<OrangeConfigListenerV1> listeners;
        synchronized (mKeyListeners) {
            // The list is detached under the lock, and the Orange calls happen outside it, so the
            // lock is never held while calling the client.
            listeners = mKeyListeners.remove(listenerId(namespace, key));
        }
        if (listeners == null) {
            return;
        }
        for (OrangeConfigListenerV1 listener : listeners) {
            OrangeConfig.getInstance().unregisterListener(new String[]{namespace}, listener);
        }
    }

    @Override
    public void updateConfig(FCCConfig namespace, boolean useCache) {
        if (useCache) {
            UniApi.getLogger().d(TAG, namespace.nameSpace() + "使用本地缓存");
            updateConfigWithCache(namespace);
        } else {
            UniApi.getLogger().d(TAG, namespace.nameSpace() + "不使用本地缓存");
            updateConfigWithoutCache(namespace);
        }
    }

    @Override
    public void updateConfig(FCCConfig namespace) {
        // The single-argument form always goes to the source, never the cache.
        updateConfig(namespace, false);
    }

    @Override
    public void updateConfigWithCache(FCCConfig namespace) {
        if (isInValid(namespace)) {
            return;
        }
        // 0: standard config, 1: custom config
        if (namespace.configType() == 0) {
            Map<String, String> map = mCacheManager.getStandardCacheConfig(namespace.nameSpace());
            updateStandardConfig(map, namespace);

        } else if (namespace.configType() == 1) {
            String value = mCacheManager.getCustomCacheConfig(namespace.nameSpace());
            updateCustomConfig(value, namespace);
        }
    }

    @Override
    public void updateConfigWithoutCache(FCCConfig namespace) {
        if (isInValid(namespace)) {
            return;
        }
        if (namespace.configType() == 0) {
            // The source is chosen by the config's sourceType.
            Map<String, String> map = mSourceManager.getFCCSource(namespace.sourceType()).getConfigs(namespace.nameSpace());
            updateStandardConfig(map, namespace);
        } else if (namespace.configType() == 1) {
            String value = mSourceManager.getFCCSource(namespace.sourceType()).getCustomConfig(namespace.nameSpace());
            updateCustomConfig(value, namespace);
        }

    }


    @Override
    public void forceUpdateCache(String namespace) {
        mCacheManager.forceUpdateCache(namespace);
    }

    private boolean isInValid(FCCConfig config) {
        return config == null || TextUtils.isEmpty(config.nameSpace());
    }

    private void updateStandardConfig(Map<String, String> values, FCCConfig config) {
        // With no data, keys that already hold a value keep it, and only empty keys receive their
        // default.
        if (null == values || values.isEmpty()) {
            UniApi.getLogger().d(TAG, config.nameSpace() + "未获取到配置");
            for (BaseFCCConfig keyConfig : config.configKeys()) {
                if (TextUtils.isEmpty(keyConfig.value)) {
                    keyConfig.value = keyConfig.defaultValue;
                }
            }
        } else {
            updateResultByAb(values, config);
        }
    }

    private void updateCustomConfig(String value, FCCConfig config) {
        //custom config only uses the first key
        BaseFCCConfig keyConfig = config.configKeys().get(0);
        keyConfig.value = value;
        if (TextUtils.isEmpty(keyConfig.value)) {
            keyConfig.value = keyConfig.defaultValue;
        }
    }

    private void updateResultByAb(Map<String, String> values, FCCConfig config) {
        String gradeLevel = values.get("grayLevel");
        // A grayLevel of exactly "100" means full rollout. Any other level depends on the AB
        // bucket.
        boolean fullTraffic = "100".equals(gradeLevel);
        //AB普通用户判断
        boolean abResult = mZenvelixABSupport.isInExperiment(gradeLevel);
        UniApi.getLogger().d(TAG, config.nameSpace() + " 是否全量=" + fullTraffic + " 命中测试桶=" + abResult);
        for (BaseFCCConfig keyConfig : config.configKeys()) {
            // If the user is neither in full rollout nor in the bucket, values are not
            // overwritten. For example, grayLevel "30" outside the experiment leaves each key's
            // previous value. A key missing from the map becomes null and then falls back to its
            // default.
            if (fullTraffic || abResult) {
                keyConfig.value = values.get(keyConfig.key);
            }
            if (TextUtils.isEmpty(keyConfig.value)) {
                keyConfig.value = keyConfig.defaultValue;
            }
        }
    }

}
