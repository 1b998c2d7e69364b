/*
 * Gives ThunderBird the prefetch config for an intent as a JSON string, or null when none applies.
 * provideConfig takes the URL from the intent and builds a lookup key from its scheme, host and
 * path. getFromConfigCenter reads that key either from FCache's "mtop" prefetch config or from the
 * config center, depending on a switch. validatingConfig then parses the text. A JSON array is
 * filtered by checkMatchRule against the URL's match rule. A JSON object is handled as a mini-app
 * config by isValidMiniappConfig, which picks one entry using a query parameter.
 */
package mivevan.android.launcher.inittask.task.prefetch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.thunderbird.api.ConfigFactory;

import mivevan.android.fcache.FCache;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Set;

public class TripPrefetchConfigFactory implements ConfigFactory {
    /**
     * Config-center group that is searched only when is_use_main_prefetch is not "true".
     */
    private static final String GLOBAL_PREFETCH_CONFIG_GROUP = "wctrl_alitrip_android_global_prefetch";//接口预请求的配置池

    /**
     * Group holding the is_use_main_prefetch switch.
     */
    private static final String GLOBAL_CONTAINER_CONFIG_GROUP = "wctrl_alitrip_android_1";

    private String getFromConfigCenter(String key) {
        // The default "true" makes FCache the source unless the switch holds some other string.
        // The value is compared as the text "true".
        String isUseMainPrefetch =
                UniApi.getConfigCenter().getString(GLOBAL_CONTAINER_CONFIG_GROUP, "is_use_main_prefetch",
                        "true");
        if (TextUtils.equals(isUseMainPrefetch, String.valueOf(true))) {//FCache中的预请求配置
            PrefetchConfig prefetchConfig = FCache.getGlobalConfigManager().getPrefetchConfig();
            if (prefetchConfig != null) {
                JSONObject mtopConfig = prefetchConfig.getJSONObject("mtop");
                if (mtopConfig != null && mtopConfig.getString(key) != null) {
                    return mtopConfig.getString(key);
                }
            }
            // A missing FCache config, a missing mtop object or a missing key all give "", which
            // validatingConfig turns into null.
            return "";
        } else {//配置中心中的预请求配置
            return UniApi.getConfigCenter().getString(GLOBAL_PREFETCH_CONFIG_GROUP, key, "");
        }
    }

    @Override
    public String provideConfig(Context context, Intent intent) {
        Uri url = getUriFromIntent(intent);
        if (url == null) {
            return null;
        }
        String scheme = url.getScheme();

        String key = scheme + "://" + url.getHost() + url.getPath();
        UniApi.getLogger().d("MtopPrefetch", "get config for key: " + key);
        String source = getFromConfigCenter(key);
        return validatingConfig(source, url);
    }

    /**
     * 校验下config
     */
    private String validatingConfig(String source, Uri url) {
        try {
            // 配置为空直接返回；jsonArray按普通配置处理，否则按小程序配置处理
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            Object config = JSON.parse(source);
            if (config == null) {
                return null;
            }
            // An array goes to match-rule filtering. Anything else goes to the mini-app path,
            // which returns null for any value that is not a JSON object.
            return isValidNormalConfig(config) ? checkMatchRule((JSONArray) config, url) : isValidMiniappConfig(config, url);
        } catch (Throwable e) {
            UniApi.getLogger().e("MtopPrefetch", e);
            return null;
        }
    }

    /**
     * An entry is kept when neither the URL nor the entry has _prefetch_match_rule_, or when both
     * have it with equal values. For example, URL rule "a" keeps only entries with "a", and a URL
     * with no rule keeps only entries without the field. When nothing matches the result is "[]",
     * not null.
     */
    private String checkMatchRule(JSONArray jsonArray, Uri url) {
        JSONArray validJsonArray = new JSONArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String localMatchRule = url.getQueryParameter("_prefetch_match_rule_");
                String remoteMatchRule = jsonObject.getString("_prefetch_match_rule_");
                if (localMatchRule == null && remoteMatchRule == null) {
                    validJsonArray.add(jsonObject);
                }
                if (localMatchRule != null && remoteMatchRule != null && TextUtils.equals(localMatchRule, remoteMatchRule)) {
                    validJsonArray.add(jsonObject);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("MtopPrefetch", e);
            }
        }
        return validJsonArray.toJSONString();
    }

    private boolean isValidNormalConfig(Object config) {
        return config instanceof JSONArray;
    }

    /**
     * 校验小程序配置
     * 需要校验是否是parseQuery=true的小程序、校验configs数据解析是否返回空
     * 只有小程序的配置信息才可以被命中
     */
    private String isValidMiniappConfig(Object config, Uri url) {
        if (!(config instanceof JSONObject)) {
            return null;
        }
        JSONObject jsonObj = (JSONObject) config;
        // A missing parseQuery unboxes null and throws. validatingConfig catches that and returns
        // null, the same result as false.
        if (!jsonObj.getBoolean("parseQuery")) {
            return null;
        }
        // The id names a URL query parameter whose value selects the entry. For example, id
        // "appId" with query appId=123 returns configs["123"] as a JSON string.
        String id = jsonObj.getString("id");
        if (!TextUtils.isEmpty(id)) {
            JSONObject configs = jsonObj.getJSONObject("configs");
            if (configs == null) {
                return null;
            } else {
                HashMap<String, String> allDecodeQueries = getDecodedUriQueries(url);
                if (allDecodeQueries == null || allDecodeQueries.size() == 0) {
                    return null;
                }
                // A parameter that is present but empty gives null, just as an absent one does.
                String value = allDecodeQueries.get(id);
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                JSONObject targetConfigObj = configs.getJSONObject(value);
                if (targetConfigObj == null) {
                    return null;
                }
                return targetConfigObj.toJSONString();
            }
        } else {
            return null;
        }
    }

    /**
     * get all decoded queries map
     */
    private HashMap<String, String> getDecodedUriQueries(Uri url) {
        // getQueryParameter returns the first decoded value, so a repeated parameter name keeps
        // only its first value.
        Set<String> keys = url.getQueryParameterNames();
        if (keys == null || keys.size() == 0) {
            return null;
        }
        HashMap<String, String> storeMap = new HashMap<>(keys.size());
        for (String key : keys) {
            storeMap.put(key, url.getQueryParameter(key));
        }
        return storeMap;
    }

    /**
     * The intent data is used only when its scheme is http or https. Otherwise the "url" extra is
     * parsed, and null is returned when neither is present.
     */
    private Uri getUriFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                return uri;
            }
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        String url = bundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url);
    }

}
