/*
 * Process-wide access point for the URC cache settings kept in the remote config group urc-config.
 * Feature switches, limits and regexes are read live from the config center on each call. The
 * blacklists and extra ignore arguments are held in fields that the registered update callback
 * refreshes. It also holds the HybridContainer manifests set by addHCManifest and looked up by
 * URL. parseManifest turns raw JSON rules from url_rules or urc-biz into CacheManifest objects and
 * fills in their defaults.
 */
package mivevan.android.unicorn.urc;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 获取URC相关配置信息
 */
public class ConfigManager {
    private static final String GROUP = "urc-config";
    private static final String TAG = "URC.Config";
    /**
     * Created lazily by getInstance; creating it registers the config callback.
     */
    private static ConfigManager mInstance;
    //HybridContainer
    private List<CacheManifest> mHCManifest = new ArrayList<>();
    /**
     * Replaced wholesale by setHCConfig; getHCConfig returns this same object, so its callers
     * share it.
     */
    private JSONObject mHCConfig = new JSONObject();
    /**
     * Stores paths, not full URLs, so two URLs with the same path but a different host or query
     * count as one entry.
     */
    private HashSet<String> mManifestPath = new HashSet<>();

    /**
     * The three blacklists hold JSON arrays of {url: pattern} objects and stay null until the
     * config callback sees a non-empty value.
     */
    private JSONArray mUrlBlackList;
    private JSONArray mPageBlackList;
    private JSONArray mPrefetchBlackList;
    /**
     * Extra ignore arguments from globalIgnoreArgs, appended to the built-in list by
     * getGlobalExcludeArgs.
     */
    private List<String> mGlobalExcludeArgs;

    private ConfigManager() {

        // Each update rereads all four keys, and an empty or missing value keeps the previous
        // field instead of clearing it. JsRuntime is reinitialised after the parse.
        // checkMtopInterceptor runs after the try block, so it still runs when parsing throws.
        UniApi.getConfigCenter().register(GROUP, new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String group, Map<String, String> changedConfigs) {
                try {
                    String urlBlackList = UniApi.getConfigCenter().getString(GROUP, "urlBlacklist", "");
                    if (!TextUtils.isEmpty(urlBlackList)) {
                        mUrlBlackList = JSON.parseArray(urlBlackList);
                    }

                    String pageBlackList = UniApi.getConfigCenter().getString(GROUP, "pageBlacklist", "");
                    if (!TextUtils.isEmpty(pageBlackList)) {
                        mPageBlackList = JSON.parseArray(pageBlackList);
                    }

                    String prefetchBlacklist = UniApi.getConfigCenter().getString(GROUP, "prefetchBlacklist", "");
                    if (!TextUtils.isEmpty(prefetchBlacklist)) {
                        mPrefetchBlackList = JSON.parseArray(prefetchBlacklist);
                    }
                    String ignoreArgs = UniApi.getConfigCenter().getString(GROUP, "globalIgnoreArgs", "");
                    if (!TextUtils.isEmpty(ignoreArgs)) {
                        mGlobalExcludeArgs = JSON.parseArray(ignoreArgs).toJavaList(String.class);
                    }
                    JsRuntime.getInstance().init();
                } catch (Exception e) {
                    LogHelper.e(TAG, e.getMessage(), e);
                }
                ResourceManager.getInstance().checkMtopInterceptor();

            }
        }, false);
    }

    /**
     * Double-checked locking on the class, so only the first caller constructs the instance and
     * registers the callback.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否开启URC
     */
    public boolean enableCache() {
        // Caching needs both the remote enableCache flag, which is off by default, and the debug
        // urcSwitch, which is on by default.
        boolean mBooleanSwitch = H5Utils.getDebugBooleanConfig("urcSwitch", true);

        return UniApi.getConfigCenter().getBoolean(GROUP, "enableCache", false) && mBooleanSwitch;
    }

    /**
     * 是否开启组合文件缓存
     */
    public boolean enableComboCache() {
        boolean mBooleanSwitch = H5Utils.getDebugBooleanConfig("urcSwitch", true);
        // Unlike enableCache, the remote flag defaults to on, so only the debug switch or an
        // explicit false turns it off.
        return UniApi.getConfigCenter().getBoolean(GROUP, "enableComboCache", true) && mBooleanSwitch;
    }

    /**
     * 是否开启预加载
     */
    public boolean enablePrefetch() {
        // Prefetch is never on while enableCache is off.
        return enableCache() && UniApi.getConfigCenter().getBoolean(GROUP, "enablePrefetch", true);
    }

    public boolean enableDataIntercept() {
        return UniApi.getConfigCenter().getBoolean(GROUP, "enableDataIntercept", true);
    }

    public int getGlobalMaxAge() {
        // Fallback lifetime in seconds; 259200 is three days. parseManifest uses it for any
        // manifest whose maxAge is 0.
        return UniApi.getConfigCenter().getInt(GROUP, "maxAge", 259200);
    }

    public String getDefaultUrlRegex() {
        return UniApi.getConfigCenter().getString(GROUP, "defaultUrlRegex", "(https?:)?//[-\\.\\w]+/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+");
    }

    public String getDefaultSSRUrlRegex() {
        // Default parseRegex for DataIntercept entries that do not set one.
        return UniApi.getConfigCenter().getString(GROUP, "defaultSSRUrlRegex", "(https?:)?//(outfliggys|fliggyssr|fliggyrax|pre-fliggyssr|pre-fliggyrax|ssr|phecda-ssr)(\\.m|wapa)?.taobao.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+");
    }

    public List<String> getGlobalExcludeArgs() {
        // Builds a new list on each call, with the built-in names first and then those from
        // globalIgnoreArgs; duplicates are not removed.
        List<String> excludeArgs = new ArrayList<>();
        excludeArgs.addAll(Arrays.asList("fpt", "frm", "ttid", "spm", "nsTs", "nsNs", "client_version", "issb", "sb_redirect_auto", "spmUrl",
                "pre_pageVersion", "_projVer", "deviceid", "client_type", "__callback_id__", "_fli_pressr", "_fli_from_cache", "_fli_unique_id", "_ana_multi_tab", "_fli_multi_tab", "_fli_top_bar", "_fp_preload", "_fli_from_prefetch",
                "_fli_no_prefetch", "_fl_auto_preload_spm", "_fli_auto_preload_spm", "_fli_from_update", "_use_stream", "_fz_cli_cache_key", "_fli_request_code", "_fli_anim_type"));
        // 追加配置下发的忽略参数
        if (mGlobalExcludeArgs != null) {
            excludeArgs.addAll(mGlobalExcludeArgs);
        }
        return excludeArgs;
    }

    public boolean isUrlBlacklist(String url) {
        return isBlackList(mUrlBlackList, url);
    }

    public boolean isPageBlackList(String url) {
        // A URL is page-blacklisted when either the remote pageBlacklist or RequestManager's own
        // page blacklist matches it.
        if (isBlackList(mPageBlackList, url)) {
            return true;
        }
        return isBlackList(RequestManager.getInstance().getPageBlackList(), url);
    }

    public boolean isPrefetchBlackList(String url) {
        return isBlackList(mPrefetchBlackList, url);
    }

    /**
     * Returns true on the first entry whose url pattern matches through StringUtils.patternCheck;
     * a null list means nothing is blacklisted.
     */
    private static boolean isBlackList(JSONArray blackList, String url) {
        if (blackList != null) {
            for (int i = 0; i < blackList.size(); i++) {
                JSONObject entry = blackList.getJSONObject(i);
                String _url = entry.getString("url");
                if (StringUtils.patternCheck(url, _url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断 URL 是否为 CDN 正则
     */
    public boolean isCdnUrl(String url) {
        // With no defaultCdnUrlRegex configured, no URL counts as CDN, and isComboUrl is false for
        // every URL.
        String cdnRegex = UniApi.getConfigCenter().getString(GROUP, "defaultCdnUrlRegex", "");
        if (!TextUtils.isEmpty(cdnRegex)) {
            if (H5Utils.getDebugBooleanConfig("cachePrecastCdnUrl", false)) {
                // Inserts an optional dev. prefix after the first //, so a pattern for
                // //cdn.example.com/ also matches //dev.cdn.example.com/.
                cdnRegex = cdnRegex.replaceFirst("//", "//(dev\\\\.)?");
            }
            return StringUtils.patternCheck(url, cdnRegex);
        }
        return false;
    }

    public boolean isComboUrl(String url) {
        return url.indexOf("??") > 0 && ConfigManager.getInstance().isCdnUrl(url);
    }

    public JSONObject getHCConfig() {
        return mHCConfig;
    }

    public void setHCConfig(JSONObject config) {
        mHCConfig = config;
    }

    /**
     * Returns the first pattern match whose query holds every keyArgs name. A manifest with null
     * keyArgs or a "*" entry matches any query.
     */
    public CacheManifest getHCManifest(String url) {
        // The lock keeps addHCManifest from swapping the list's contents while it is being
        // scanned.
        synchronized (this) {
            for (CacheManifest manifest : mHCManifest) {
                if (StringUtils.patternCheck(url, manifest.url)) {
                    // Example: keyArgs [id] matches ...?id=1&x=2 but not ...?x=2; only names are
                    // compared, not values.
                    Uri uri = Uri.parse(url);
                    // For SSR, keyArgs defaults to ["*"], which matches any query.
                    if (manifest.keyArgs == null || manifest.keyArgs.contains("*")
                            || uri.getQueryParameterNames().containsAll(manifest.keyArgs)) {
                        return manifest;
                    }
                }
            }
            return null;
        }
    }

    public void addHCManifest(List<CacheManifest> manifests) {
        synchronized (this) {
            // Replaces the whole list, so manifests from an earlier call are dropped.
            mHCManifest.clear();
            mHCManifest.addAll(manifests);
        }
    }

    public boolean hasManifestUrl(String url) {
        String path = Uri.parse(url).getPath();
        return mManifestPath.contains(path);
    }

    public void addManifestUrl(String url) {
        String path = Uri.parse(url).getPath();
        mManifestPath.add(path);
    }

    public CacheManifest getOrangeManifestWithUrl(String url) {
        // url_rules is parsed afresh on each call. The first rule whose url pattern matches
        // becomes the manifest, and later rules are not consulted.
        JSONArray urlRules = JSON.parseArray(UniApi.getConfigCenter().getString(GROUP, "url_rules", ""));
        if (urlRules != null) {
            for (int i = 0; i < urlRules.size(); i++) {
                JSONObject urlRule = urlRules.getJSONObject(i);
                String rule = urlRule.getString("url");
                if (StringUtils.patternCheck(url, rule)) {
                    CacheManifest manifest = parseManifest(urlRule, url);
                    return manifest;
                }
            }
        }
        return null;
    }

    public CacheManifest getOrangeManifestWithSpm(String spm) {
        // Rules keyed by spm live in the urc-biz group; the spm string itself is passed to
        // parseManifest as the URL for page matching.
        String spmValue = UniApi.getConfigCenter().getString("urc-biz", spm, "");
        if (!TextUtils.isEmpty(spmValue)) {
            JSONObject spmObject = JSON.parseObject(spmValue);
            CacheManifest manifest = parseManifest(spmObject, spm);
            return manifest;
        }
        return null;
    }

    /**
     * Maps the raw rule onto CacheManifest with fastjson, then adjusts it in order: page override,
     * SSR keyArgs, loadType, maxAge, cachePolicy, data intercepts, then document intercepts.
     */
    CacheManifest parseManifest(JSONObject urlRule, String url) {
        if (urlRule != null) {
            CacheManifest manifest = urlRule.toJavaObject(CacheManifest.class);
            JSONArray pages = urlRule.getJSONArray("pages");
            if (pages != null) {
                for (int i = 0; i < pages.size(); i++) {
                    JSONObject page = pages.getJSONObject(i);
                    String pageUrl = page.getString("url");
                    // Pages are matched by substring. The first match overrides url, type and,
                    // when present, keyArgs; without a match the rule-level fields stay.
                    if (url.contains(pageUrl)) {
                        manifest.url = pageUrl;
                        manifest.type = page.getString("type");
                        if (page.containsKey("keyArgs")) {
                            manifest.keyArgs = page.getJSONArray("keyArgs").toJavaList(String.class);
                        }
                        break;
                    }
                }
            }

            if (TextUtils.equals(manifest.type, CacheManifest.Type.SSR)
                    && (manifest.keyArgs == null || manifest.keyArgs.size() == 0)) {
                // ssr 不配置 keyArgs，则缓存任意 query
                manifest.keyArgs = Arrays.asList("*");
            }

            // The raw loadType is read again because only loadRequest maps to REQUEST; any other
            // value stays as fastjson copied it.
            if (TextUtils.equals(urlRule.getString("loadType"), "loadRequest")) {
                manifest.loadType = CacheManifest.LoadType.REQUEST;
            }

            // 0 means unset, whether the field was omitted or given as 0.
            if (manifest.maxAge == 0) {
                manifest.maxAge = ConfigManager.getInstance().getGlobalMaxAge();
            }

            // Only SSR (policy 4) and CSR (policy 5) get a default policy; other types keep 0.
            if (manifest.cachePolicy == 0) {
                if (CacheManifest.Type.SSR.equals(manifest.type)) {
                    manifest.cachePolicy = 4;
                } else if (CacheManifest.Type.CSR.equals(manifest.type)) {
                    manifest.cachePolicy = 5;
                }
            }

            if (manifest.dataIntercept != null) {
                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                    if (TextUtils.isEmpty(dataIntercept.parseRegex)) {
                        dataIntercept.parseRegex = ConfigManager.getInstance().getDefaultSSRUrlRegex();
                    }
                }
            }

            // 兼容
            if (urlRule.containsKey("parseRegex")) {
                // The legacy single parseRegex form adds one entry to whatever documentIntercept
                // list fastjson produced.
                if (manifest.documentIntercept == null) {
                    manifest.documentIntercept = new ArrayList<>();
                }
                int limitCount;
                CacheManifest.DocumentIntercept documentIntercept = new CacheManifest.DocumentIntercept();
                documentIntercept.parseRegex = urlRule.getString("parseRegex");
                limitCount = urlRule.getIntValue("limitCount");
                // getIntValue yields 0 for a missing limitCount, which becomes 15. Examples: 20
                // becomes 15, and 8 stays 8.
                if (limitCount <= 0 || limitCount > 15) {
                    limitCount = 15;
                }
                documentIntercept.limitCount = limitCount;
                manifest.documentIntercept.add(documentIntercept);
            } else {
                JSONArray documentIntercepts = urlRule.getJSONArray("documentIntercept");
                if (documentIntercepts != null) {
                    // This fresh list replaces the one fastjson built, so every entry passes
                    // through the same clamp.
                    manifest.documentIntercept = new ArrayList<>();
                    for (int i = 0; i < documentIntercepts.size(); i++) {
                        JSONObject parse = documentIntercepts.getJSONObject(i);
                        int limitCount;
                        CacheManifest.DocumentIntercept documentIntercept = new CacheManifest.DocumentIntercept();
                        documentIntercept.parseRegex = parse.getString("parseRegex");
                        limitCount = parse.getIntValue("limitCount");
                        if (limitCount <= 0 || limitCount > 15) {
                            limitCount = 15;
                        }
                        documentIntercept.limitCount = limitCount;
                        manifest.documentIntercept.add(documentIntercept);
                    }
                }
            }
            return manifest;
        }
        return null;
    }
}
