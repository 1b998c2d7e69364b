/*
 * Decides from a remote JSON config whether an MTOP request may use the offline cache, and builds
 * the matching ZenvelixCacheConfig. The config string is read and parsed under the class lock into
 * an unmodifiable map from api name to RemoteConfig. Later calls only look up the request's
 * lowercased api name and require an exact version match.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * @Description: orange远程缓存配置管理类
 */
public class RemoteCacheConfigManager {

    private static Map<String, RemoteConfig> remoteConfigs;
    private static final String ZENVELIX_CACHE_CONFIG_KEY = "zenvelix_common_offline_config";
    private static final String MTOP_KEY = "mtoplist";

    public static ZenvelixCacheConfig getRemoteConfig(MtopRequest request) {
        synchronized (RemoteCacheConfigManager.class) {
            // Once the map is built it is not rebuilt, and an empty config is cached as an empty
            // map as well, so the config center is not asked again.
            if (remoteConfigs == null) {
                String config = UniApi.getConfigCenter().getString(ZENVELIX_CACHE_CONFIG_KEY, MTOP_KEY, "");
                if (TextUtils.isEmpty(config)) {
                    remoteConfigs = Collections.emptyMap();
                    return null;
                }
                List<RemoteConfig> remoteConfigList = JSON.parseArray(config, RemoteConfig.class);
                if (remoteConfigList != null && remoteConfigList.size() > 0) {
                    Map<String, RemoteConfig> tempRemoteConfigMap = new HashMap<>(remoteConfigList.size());
                    for (RemoteConfig tempRemoteConfig : remoteConfigList) {
                        // Entries that share an api name overwrite each other and the last one
                        // wins; the names must be lowercase to match the lowercased lookup below.
                        tempRemoteConfigMap.put(tempRemoteConfig.api, tempRemoteConfig);
                    }
                    remoteConfigs = Collections.unmodifiableMap(tempRemoteConfigMap);
                } else {
                    remoteConfigs = Collections.emptyMap();
                }
            }
        }
        String api = request.getApiName().toLowerCase();
        RemoteConfig orangeConfig = remoteConfigs.get(api);
        if (orangeConfig == null) {
            return null;
        }

        if(!TextUtils.equals(orangeConfig.v, request.getVersion())){
            return null;
        }

        // A match always yields a capacity of one entry with offline use switched on; only the
        // disk-cache choice comes from the config.
        ZenvelixCacheConfig zenvelixCacheConfig = new ZenvelixCacheConfig();
        zenvelixCacheConfig.setOfflineCapacity(1);
        zenvelixCacheConfig.setNeedDiskCache(orangeConfig.diskCache);
        zenvelixCacheConfig.setOfflineEnable(true);
        return zenvelixCacheConfig;
    }

    /**
     * This is true exactly when getRemoteConfig finds a matching api name and version.
     */
    public static boolean isCacheEnableByOrangeConfig(MtopRequest request) {
        return getRemoteConfig(request) != null;
    }

    public static class RemoteConfig implements Serializable {
        private String api;
        private String v;
        private boolean diskCache = false;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public boolean isDiskCache() {
            return diskCache;
        }

        public void setDiskCache(boolean diskCache) {
            this.diskCache = diskCache;
        }
    }
}
