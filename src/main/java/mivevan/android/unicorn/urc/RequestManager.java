/*
 * Keeps two server-driven settings for a page resource cache, a precache object and a manifest URL
 * list, and mirrors each to a JSON file under the app cache directory. The first getInstance call
 * builds the single instance, whose constructor reloads the saved files, subscribes to
 * "urc_publish" updates and sends three requests over FusionBus. Each response goes through
 * parseMtopResponse; when a model is found, the callback updates the shared fields and drives
 * ResourceManager and ConfigManager to preload pages, drop stale caches, fetch manifests or
 * register data intercepts. checkSSR and buildManifest work from ConfigManager's HC config
 * instead, and several steps run as CompletableFuture background tasks.
 */
package mivevan.android.unicorn.urc;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.LogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java9.util.concurrent.CompletableFuture;

public class RequestManager {

    /**
     * Holds the "data" object of the latest precache response, or the copy reloaded from
     * precache.json; stays null until one loads. It is read by checkDataIntercept and
     * getPageBlackList and assigned from response callbacks.
     */
    private JSONObject mPreCacheConfig;
    /**
     * Holds the manifest URL array from the latest response or from manifest_urls.json; it is
     * written here and handed to parseManifestUrls.
     */
    private JSONArray mManifestUrlsConfig;
    private static final String TAG = "URC.request";
    /**
     * These paths are resolved when the class initializes, so StaticContext must already hold a
     * context by the first access.
     */
    private static final File mCacheRootDir = new File(StaticContext.context().getCacheDir(), "urc");
    private static final File mPreCacheConfigFile = new File(mCacheRootDir, "precache.json");
    private static final File mManifestUrlsConfigFile = new File(mCacheRootDir, "manifest_urls.json");

    /**
     * The nested holder defers construction until getInstance is first called, and class
     * initialization runs the constructor once, so the startup requests fire on that first call.
     */
    private static class Holder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A failure while loading files is logged and leaves the configs possibly null; registration
     * and requests still run. Any failure while registering leaves the remaining steps unrun; it
     * is only logged.
     */
    private RequestManager() {
        try {
            try {
                // Saved files load before any request, so the fields reflect the last stored
                // response until fresh data arrives, and stored manifest entries are checked again
                // at startup.
                if (mPreCacheConfigFile.exists()) {
                    final String preCacheConfig = FileUtil.getText(mPreCacheConfigFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(preCacheConfig)) {
                        mPreCacheConfig = JSON.parseObject(preCacheConfig);
                    }
                }
                if (mManifestUrlsConfigFile.exists()) {
                    final String manifestUrlsConfig = FileUtil.getText(mManifestUrlsConfigFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(manifestUrlsConfig)) {
                        mManifestUrlsConfig = JSON.parseArray(manifestUrlsConfig);
                        parseManifestUrls(mManifestUrlsConfig);
                    }
                }
            } catch (Exception e) {
                LogHelper.e(TAG, e.getMessage(), e);
            }
            // A callback flagged "fromCache" is ignored, so replaying a stored config does not
            // start new requests; only a live update picks a request by update_type.
            UniApi.getConfigCenter().register("urc_publish", new ConfigsUpdateCallback() {
                @Override
                public void onConfigUpdate(String s, Map<String, String> map) {
                    if ("true".equals(map.get("fromCache"))) {
                        return;
                    }
                    // Double quotes are stripped because the value may arrive JSON-quoted, e.g.
                    // "\"preload\"" becomes "preload"; an absent key gives "" and only the debug
                    // log runs.
                    final String updateType = UniApi.getConfigCenter().getString("urc_publish", "update_type", "").replaceAll("\"", "");
                    if("preload".equals(updateType)) {
                        requestPreCacheData();
                    }else if("force-update".equals(updateType)) {
                        requestForceUpdateData();
                    } else {
                        LogHelper.d(TAG, "invalid update_type: " + updateType);
                    }
                }
            }, true);
            // The three requests are sent one after another without waiting, so their callbacks
            // can arrive in any order.
            requestForceUpdateData();
            requestPreCacheData();
            requestManifestUrls();
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Wraps a call to the serverless gateway: fcName names the handler and fcData is a JSON string
     * of the parameters plus "app", taken from the "urcAppName" meta-data or "btrip" when empty.
     * Caller params are added after "app", so a caller key "app" replaces it. For params {time:
     * "123"} fcData holds both "app" and "time".
     */
    private FusionMessage buildFusionMessage(String fcName, Map<String, String> params) {
        String appName = MetaData.getMetaData("urcAppName");
        if (TextUtils.isEmpty(appName)) {
            appName = "btrip";
        }
        Map<String, String> tmpParams = new HashMap<>();
        tmpParams.put("app", appName);
        if (params != null) {
            tmpParams.putAll(params);
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("fcGroup", "fl-buy");
        dataMap.put("fcName", fcName);
        dataMap.put("fcData", JSON.toJSONString(tmpParams));
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setService("networkService");
        fusionMessage.setActor("mtop_normal_sign");
        fusionMessage.setParam("api", "mtop.trip.serverless.api.gateway");
        fusionMessage.setParam("v", "2.0");
        fusionMessage.setParam("data", dataMap);
        return fusionMessage;
    }

    /**
     * Expects the shape {data: {result: {success: true, model: {...}}}} and returns model; any
     * missing level or a false success gives null. The raw text is logged only when data exists
     * but result is absent or unsuccessful, and malformed JSON makes fastjson throw into the
     * caller's callback.
     */
    private JSONObject parseMtopResponse(String responseData) {
        JSONObject data = JSON.parseObject(responseData);
        if (data != null) {
            JSONObject dataJsonObject = data.getJSONObject("data");
            if (dataJsonObject != null) {
                JSONObject result = dataJsonObject.getJSONObject("result");
                if (result != null && result.getBooleanValue("success")) {
                    return result.getJSONObject("model");
                }
                LogHelper.d(TAG, "parseMtopResponse: " + responseData);
            }
        }
        return null;
    }

    /**
     * Also run on a "preload" config update. On a usable response the field is replaced before
     * checkDataIntercept runs, because that method reads mPreCacheConfig rather than its argument.
     */
    public void requestPreCacheData() {
        FusionMessage msg = buildFusionMessage("resourceCacheHandler-getPreCache", null);
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                LogHelper.d(TAG, "requestPreCacheData: " + msg.getParamsForJsonString());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // String.valueOf turns a null response into the text "null".
                String responseData = String.valueOf(fusionMessage.getResponseData());
                final JSONObject model = parseMtopResponse(responseData);
                if (model != null) {
                    JSONObject data = model.getJSONObject("data");
                    if (data != null) {
                        mPreCacheConfig = data;
                        FileUtil.byteToFile(mPreCacheConfig.toJSONString().getBytes(), mPreCacheConfigFile);
                        for (String key : data.keySet()) {
                            LogHelper.d(TAG, "requestPreCache-%s: %s", key, data.getString(key));
                        }
                        preloadPages(data);
                        checkDataIntercept();
                    }
                }
            }
        });
        FusionBus fusionBus = FusionBus.getInstance(StaticContext.context());
        fusionBus.sendMessage(msg);
    }

    /**
     * Sends the time of the last accepted force-update response as "time", empty on first run. The
     * saved time is the moment this request was built, not when the reply arrived, so anything
     * published in between still falls after it next time.
     */
    private void requestForceUpdateData() {
        final SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
        String lastForceUpdateTime = sharedPreferences.getString("urc_force_update_time", "");
        String currentTime = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("time", lastForceUpdateTime);
        FusionMessage msg = buildFusionMessage("resourceCacheHandler-getForceUpdate", params);
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                LogHelper.d(TAG, "requestForceUpdateData: " + msg.getParamsForJsonString());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                String responseData = String.valueOf(fusionMessage.getResponseData());
                final JSONObject model = parseMtopResponse(responseData);
                if (model != null) {
                    JSONArray forceUpdateList = model.getJSONArray("forceUpdateList");
                    if (forceUpdateList != null) {
                        // The time is stored only when the reply carries forceUpdateList; commit
                        // writes synchronously before the list is processed.
                        sharedPreferences.edit().putString("urc_force_update_time", currentTime).commit();
                        checkForceUpdate(forceUpdateList);
                    }
                }
            }
        });
        FusionBus fusionBus = FusionBus.getInstance(StaticContext.context());
        fusionBus.sendMessage(msg);
    }

    /**
     * On a usable response the array replaces mManifestUrlsConfig, is saved to manifest_urls.json
     * and is processed by parseManifestUrls.
     */
    private void requestManifestUrls() {
        FusionMessage msg = buildFusionMessage("resourceCacheHandler-getUpdatedManifest", null);
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                LogHelper.d(TAG, "requestManifestUrls: " + msg.getParamsForJsonString());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                String responseData = String.valueOf(fusionMessage.getResponseData());
                final JSONObject model = parseMtopResponse(responseData);
                if (model != null) {
                    JSONArray data = model.getJSONArray("data");
                    if (data != null) {
                        mManifestUrlsConfig = data;
                        FileUtil.byteToFile(mManifestUrlsConfig.toJSONString().getBytes(), mManifestUrlsConfigFile);
                        parseManifestUrls(data);
                    }
                }
            }
        });
        FusionBus fusionBus = FusionBus.getInstance(StaticContext.context());
        fusionBus.sendMessage(msg);
    }

    /**
     * Each page's "url" is handed to ResourceManager for download with the source tag "publish"; a
     * missing pages array does nothing.
     */
    private void preloadPages(JSONObject data) {
        if (data != null) {
            JSONArray pages = data.getJSONArray("pages");
            if (pages != null) {
                for (int i = 0; i < pages.size(); i++) {
                    JSONObject jsonObject = pages.getJSONObject(i);
                    String pageUrl = jsonObject.getString("url");
                    ResourceManager.getInstance().downloadNextPage(pageUrl, "publish", false);
                }
            }
        }
    }

    /**
     * Runs off the calling thread. Only entries of type "delete" act: when a cached manifest
     * exists and its version differs from the entry's, the manifest and its cached files are
     * removed. With cached "1.2" and entry "1.3" the cache goes; with "1.2" and "1.2" it stays;
     * other types are skipped.
     */
    private void checkForceUpdate(JSONArray forceUpdateConfig) {
        LogHelper.d(TAG, "checkForceUpdate: " + forceUpdateConfig.toJSONString());
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (forceUpdateConfig != null) {
                    for (int i = 0; i < forceUpdateConfig.size(); i++) {
                        JSONObject jsonObject = forceUpdateConfig.getJSONObject(i);
                        String pageUrl = jsonObject.getString("url");
                        String pageVersion = jsonObject.getString("version");
                        String type = jsonObject.getString("type");
                        if ("delete".equals(type)) {
                            CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(pageUrl);
                            if (cacheManifest != null && !TextUtils.equals(cacheManifest.version, pageVersion)) {
                                ResourceManager.getInstance().deleteCacheManifest(pageUrl);
                                ResourceManager.getInstance().deleteCache(cacheManifest, pageUrl);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * In a background task every pageUrl is registered with ConfigManager; only entries with
     * needFetch true and a non-empty version go further. A version mismatch removes the stale
     * manifest and files first, and the download then receives the manifest read before removal,
     * or null when none was cached.
     */
    private void parseManifestUrls(JSONArray jsonArray) {
        LogHelper.d(TAG, "parseManifestUrls: " + jsonArray.toJSONString());
        if (jsonArray != null) {
            CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject pageObject = jsonArray.getJSONObject(i);
                        String pageUrl = pageObject.getString("pageUrl");
                        ConfigManager.getInstance().addManifestUrl(pageUrl);
                        String pageVersion = pageObject.getString("version");
                        boolean needFetch = pageObject.getBooleanValue("needFetch");
                        if (needFetch && !TextUtils.isEmpty(pageVersion)) {
                            CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(pageUrl);
                            if (cacheManifest != null && !TextUtils.equals(cacheManifest.version, pageVersion)) {
                                ResourceManager.getInstance().deleteCacheManifest(pageUrl);
                                ResourceManager.getInstance().deleteCache(cacheManifest, pageUrl);
                            }
                            ResourceManager.getInstance().downloadManifestWithUrl(pageUrl, cacheManifest);
                        }
                    }
                }
            });
        }
    }

    /**
     * For each ssr_preload_config entry, the cache key comes from the cached manifest when one
     * exists, else from ResourceManager's all-args key. An existing SSR file older than a passed
     * refresh_time is deleted, then the page is downloaded with tag "titan" only if the spm check
     * passes.
     */
    public void checkSSR(final String lastPageSpm) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = ConfigManager.getInstance().getHCConfig().getJSONArray("ssr_preload_config");
                if (jsonArray == null) {
                    LogHelper.d(TAG, "ssr_preload_config == null");
                    return;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = jsonObject.getString("url");
                    try {
                        String ssrKey = null;
                        CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                        if (cacheManifest != null) {
                            ssrKey = UrlKey.generateKey(url, cacheManifest, true);
                        } else {
                            ssrKey = ResourceManager.getInstance().getMatchAllArgsUrlKey(url);
                        }
                        File ssrCacheFile = ResourceManager.getInstance().getSSRCacheFile(ssrKey);
                        if (ssrCacheFile != null && ssrCacheFile.exists()) {
                            // checkRefreshTime returns false when a refresh is due, and that
                            // deletes the SSR cache.
                            boolean hasRefresh = checkRefreshTime(jsonObject, ssrCacheFile.lastModified());
                            if (!hasRefresh) {
                                LogHelper.d(TAG, "checkSSR 强制刷新: " + jsonObject.toJSONString());
                                ResourceManager.getInstance().deleteSSRCache(ssrKey);
                            }
                        }
                        boolean hasPreload = checkTriggerSpm(jsonObject, lastPageSpm);
                        // continue skips the download below; an exception anywhere in the try is
                        // only logged, and the download still runs for that entry.
                        if (!hasPreload) continue;
                    } catch (Exception e) {
                        LogHelper.e(TAG, e.getMessage(), e);
                    }
                    ResourceManager.getInstance().downloadNextPage(url, "titan", false);
                }
            }
        });
    }

    /**
     * 构建manifest.json
     */
    public void buildManifest() {
        JSONObject hcConfig = ConfigManager.getInstance().getHCConfig();
        if (hcConfig != null) {
            JSONArray urls = hcConfig.getJSONArray("ssr_preload_urls");
            if (urls != null) {
                List<CacheManifest> cacheManifests = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    JSONObject urlObject = urls.getJSONObject(i);
                    try {
                        //从原始配置中生成manifest对象
                        String pathUrl = "https://" + urlObject.getString("path_regex").trim();
                        String argsKey = urlObject.getString("args");
                        // "args" is a JSON array string of query-parameter names; empty or absent
                        // gives an empty list.
                        List<String> keyArgs = TextUtils.isEmpty(argsKey) ? new ArrayList<String>() : JSON.parseArray(argsKey, String.class);
                        // Default max age is 86400 seconds, one day. A matching entry replaces it
                        // with cache_duration minutes times 60, e.g. 30 gives 1800; a matched
                        // entry without cache_duration gives 0.
                        int maxAge = 86400;
                        boolean lbsChange = false;
                        //支持在ssr_preload_config中为每条url进行单独配置
                        JSONObject url = matchSSRConfig(hcConfig, pathUrl, keyArgs);
                        if (url != null) {
                            maxAge = url.getIntValue("cache_duration") * 60; //分钟
                            lbsChange = url.getBooleanValue("lbs_change");
                        }
                        final CacheManifest cacheManifest = new CacheManifest();
                        cacheManifest.type = "ssr"; //默认为ssr类型
                        cacheManifest.url = pathUrl; //manifest的url是带协议头
                        cacheManifest.keyArgs = keyArgs; //需要参与urlKey计算的参数
                        cacheManifest.maxAge = maxAge;
                        // Guards against a CacheManifest that does not create ssrConfig itself, so
                        // the put below has a target.
                        if (cacheManifest.ssrConfig == null) {
                            cacheManifest.ssrConfig = new JSONObject();
                        }
                        cacheManifest.ssrConfig.put("lbsChange", lbsChange);
                        // Each built manifest gets one document intercept matching "*" with
                        // limitCount 10.
                        CacheManifest.DocumentIntercept defaultDocIntercept = new CacheManifest.DocumentIntercept();
                        defaultDocIntercept.parseRegex = "*";
                        defaultDocIntercept.limitCount = 10;
                        cacheManifest.documentIntercept = new ArrayList<>();
                        cacheManifest.documentIntercept.add(defaultDocIntercept);
                        cacheManifests.add(cacheManifest);
                    } catch (Exception e) {
                        LogHelper.e(TAG, "数据配置错误：" + urlObject.toJSONString(), e);
                    }
                }
                //处理配置的manifest
                ConfigManager.getInstance().addHCManifest(cacheManifests);
            }
        }
    }

    /**
     * 根据path_regex、keyArgs来匹配ssr_preload_config中对应的url配置
     */
    private static JSONObject matchSSRConfig(JSONObject config, String pathRegexUrl, List<String> keyArgs) {
        // The first entry whose url contains pathRegexUrl decides the result; later entries are
        // never checked. With keyArgs non-empty, that entry must carry every listed query
        // parameter name, else null: keyArgs [a, b] against a url with only ?a=1 returns null.
        // Empty keyArgs accepts the first containing entry.
        if (config != null) {
            JSONArray jsonArray = config.getJSONArray("ssr_preload_config");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String preloadUrl = jsonObject.getString("url").trim();
                    if (preloadUrl.indexOf(pathRegexUrl) >= 0) {
                        final Set<String> argsSet = Uri.parse(preloadUrl).getQueryParameterNames();
                        if (keyArgs != null && keyArgs.size() > 0) {
                            if (argsSet.containsAll(keyArgs)) {
                                return jsonObject;
                            } else {
                                return null;
                            }
                        } else {
                            return jsonObject;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 配置接口数据拦截参数
     */
    private void checkDataIntercept() {
        // Earlier global intercepts are removed first, so a new precache config replaces the set
        // rather than adding to it; with interception disabled or no config, none remain.
        ResourceManager.getInstance().removeGlobalMtopIntercept();
        if (ConfigManager.getInstance().enableDataIntercept() && mPreCacheConfig != null) {
            final JSONArray dataInterceptArray = mPreCacheConfig.getJSONArray("dataIntercept");
            if (dataInterceptArray != null) {
                for (int i = 0; i < dataInterceptArray.size(); i++) {
                    final JSONObject object = dataInterceptArray.getJSONObject(i);
                    final String url = object.getString("url");
                    final String parseRegex = object.getString("parseRegex");
                    final int limitCount = object.getIntValue("limitCount");
                    // The key is the part before the first "/", e.g. "api.name/1.0" gives
                    // "api.name"; a url with no slash, or with its first slash at index 0, is used
                    // whole. A missing limitCount becomes 0.
                    final String key = url.indexOf("/") > 0 ? url.substring(0, url.indexOf("/")) : url;
                    CacheManifest.DataIntercept dataIntercept = new CacheManifest.DataIntercept();
                    dataIntercept.url = url;
                    dataIntercept.parseRegex = parseRegex;
                    dataIntercept.limitCount = limitCount;
                    dataIntercept.isGlobal = true;
                    ResourceManager.getInstance().addMtopIntercept(key, dataIntercept);
                }
            }
        }
    }

    /**
     * 检查是否命中了刷新时间，命中或解析失败时返回false
     */
    private boolean checkRefreshTime(JSONObject object, long ssrCacheLastModified) {
        // An empty or missing refresh_time returns true. It returns false only when the parsed
        // time, read in the device time zone, is already past and the cache file was modified
        // before it; a future refresh time or a newer file returns true.
        try {
            String refreshTime = object.getString("refresh_time");
            if (!TextUtils.isEmpty(refreshTime)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(refreshTime);
                long now = System.currentTimeMillis();
                long refresh = date.getTime();
                if (now > refresh && ssrCacheLastModified < refresh) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogHelper.e("checkRefreshTime", e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * 校验触发预取的spm
     */
    private boolean checkTriggerSpm(JSONObject object, String spmCnt) {
        // Both empty returns true. With both present and the spm holding at least three
        // dot-separated parts, its second part is matched against the comma-separated list:
        // "a.b.c" against "b,x" returns true. Only one present, or fewer parts, returns false;
        // list items are not trimmed, so " x" does not match "x".
        try {
            String triggerSpms = object.getString("trigger_spms");
            if (TextUtils.isEmpty(triggerSpms) && TextUtils.isEmpty(spmCnt)) {
                return true;
            }
            if (!TextUtils.isEmpty(triggerSpms) && !TextUtils.isEmpty(spmCnt)) {
                String[] spmArray = spmCnt.split("\\.");
                if(spmArray.length > 2) {
                    String lastPageSpm = spmArray[1];
                    final List<String> spms = Arrays.asList(triggerSpms.split(","));
                    if (spms.contains(lastPageSpm)) {
                        LogHelper.d(TAG, "checkTriggerSpm 命中spm（%s），%s", spmCnt, object.toJSONString());
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.e("checkPreload", t.getMessage(), t);
        }
        return false;
    }

    /**
     * Returns the "blacklist" array of the current precache config; null until a config has loaded
     * or when the key is absent.
     */
    public JSONArray getPageBlackList() {
        if (mPreCacheConfig != null) {
            return mPreCacheConfig.getJSONArray("blacklist");
        }
        return null;
    }

}
