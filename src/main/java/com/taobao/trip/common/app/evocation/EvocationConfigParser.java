/*
 * Builds an EvocationConfig from the url, scheme, app_name and source fields of a JSON params
 * object and accepts it only when both destination and back urls are present. For a known source
 * package it fills an empty name and icon from a default table. That table is built once per
 * parser by merging a JSON asset file with remote configs, read from SharedPreferences or else
 * OrangeConfig, the remote entry winning for the same package. Reading remote configs also
 * registers an Orange listener that copies updates into SharedPreferences for later reads.
 */
package com.taobao.trip.common.app.evocation;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.update.AssetUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EvocationConfigParser {
    private static final String TAG = "EvocationConfigParser";

    private static final String SOURCE_KEY = "source";
    private static final String ORANGE_GROUP_KEY = "zenvelix_android_evocation_config";
    private static final String PROTOCOL_PATH = "supported_evocation_schemas.json";

    // url keys
    private static final String DEST_URL_KEY = "url";
    private static final String BACK_URL_KEY = "scheme";
    private static final String PACKAGE_NAME_KEY = "app_name";

    /**
     * Built lazily on the first validation that passes the url checks, then reused, so Orange
     * updates reach this parser only through a new instance.
     */
    private HashMap<String, EvocationConfig> defaultConfigs;

    EvocationConfig tryParse(JSONObject paramsObj) {
        UniApi.getLogger().d("EvocationHandler", "parse params: " + paramsObj.toJSONString());
        EvocationConfig config = new EvocationConfig(
                backUrl(paramsObj),
                    null,
                sourcePackageName(paramsObj),
                    destUrl(paramsObj),
                    null,
                source(paramsObj)
        );
        // Validation may change the config by filling defaults; a rejected config gives null.
        return validation(config) ?  config: null;
    }

    private boolean validation(EvocationConfig config) {
        // step 1 : validate protocol.
        if (TextUtils.isEmpty(config.getDestUrl())) {
            return false;
        }
        // step 2 : validate params.
        if (TextUtils.isEmpty(config.getBackUrl())) {
            return false;
        }
        // step 3 : validate source package name
        if (defaultConfigs == null) {
            defaultConfigs = getDefaultConfigs();
        }
        // A package name with no default still passes, just without name or icon filled in.
        EvocationConfig defaultConfig = defaultConfigs.get(config.getPackageName());
        // unknown packageName
        if (defaultConfig == null) {
            return true;
        }
        // Only blanks are filled; values already set on the config are kept.
        if (TextUtils.isEmpty(config.getName())) {
            config.setName(defaultConfig.getName());
        }
        if (TextUtils.isEmpty(config.getIconUrl())) {
            config.setIconUrl(defaultConfig.getIconUrl());
        }
        return true;
    }

    private static HashMap<String, EvocationConfig> getDefaultConfigs() {
        List<EvocationConfig> localConfigs = localConfigs();
        List<EvocationConfig> remoteConfigs = remoteConfigs();

        HashMap<String, EvocationConfig> map = new HashMap<>();
        for (EvocationConfig localConfig : localConfigs) {
            if (localConfig == null) {
                continue;
            }
            // Local icon paths are wrapped as asset references for the image loader; remote icon
            // urls are used as given.
            if (!TextUtils.isEmpty(localConfig.getIconUrl())) {
                localConfig.setIconUrl(
                        SchemeInfo.wrapAsset(localConfig.getIconUrl())
                );
            }
            map.put(localConfig.getPackageName(), localConfig);
        }
        for (EvocationConfig remoteConfig : remoteConfigs) {
            if (remoteConfig == null) {
                continue;
            }
            // Remote entries go in after local ones, so for the same package name the remote
            // config, icon included, replaces the local one.
            map.put(remoteConfig.getPackageName(), remoteConfig);
        }
        return map;
    }

    private static List<EvocationConfig> localConfigs() {
        String configStr = FileUtil.getText(
                AssetUtil.getInputStream(PROTOCOL_PATH)
        );
        List<EvocationConfig> configs = Collections.emptyList();
        if (!TextUtils.isEmpty(configStr)) {
            // Unlike the remote path, a parse error in the asset JSON is not caught here.
            configs = JSONArray.parseArray(configStr, EvocationConfig.class);
        }
        return configs;
    }

    private static List<EvocationConfig> remoteConfigs() {
        List<EvocationConfig> configs = Collections.emptyList();
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences("evocation_handler");
        // The update listener is registered before the cached value is read.
        listenConfig(sharedPreferences);
        String configStr = "";
        if (sharedPreferences != null) {
            configStr = sharedPreferences.getString(ORANGE_GROUP_KEY, "");
        }
        // OrangeConfig is queried only when the cached value is empty; malformed JSON from either
        // source yields an empty list.
        if (TextUtils.isEmpty(configStr)) {
            configStr = OrangeConfig.getInstance().getCustomConfig(ORANGE_GROUP_KEY, "");
        }
        if (!TextUtils.isEmpty(configStr)) {
            try {
                configs = JSONArray.parseArray(configStr, EvocationConfig.class);
            } catch (Exception ignored) {}
        }
        return configs;
    }

    private static String backUrl(JSONObject paramsObj) {
        return paramsObj.getString(BACK_URL_KEY);
    }

    private static String sourcePackageName(JSONObject paramsObj) {
        return paramsObj.getString(PACKAGE_NAME_KEY);
    }

    private static String destUrl(JSONObject paramsObj) {
        return paramsObj.getString(DEST_URL_KEY);
    }

    private static String source(JSONObject paramsObj) {
        return paramsObj.getString(SOURCE_KEY);
    }

    private static void listenConfig(final SharedPreferences sharedPreferences) {
        OrangeConfig.getInstance().registerListener(
                new String[] { ORANGE_GROUP_KEY },
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String s, Map<String, String> map) {
                        // The value is read fresh from OrangeConfig, not from the callback's map.
                        String configStr = OrangeConfig.getInstance().getCustomConfig(ORANGE_GROUP_KEY, "");
                        if (sharedPreferences == null) {
                            return;
                        }
                        // commit writes synchronously, and an empty value is stored as well, so
                        // the next read falls back to OrangeConfig.
                        sharedPreferences.edit().putString(ORANGE_GROUP_KEY, configStr).commit();
                    }
                },
                true
        );
    }
}
