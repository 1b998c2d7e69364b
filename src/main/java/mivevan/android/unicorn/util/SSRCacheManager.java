/*
 * Downloads server-rendered HTML pages listed in a remote preload config into the "ssr" folder of
 * the app cache directory, so that a webview can later load them from disk, and prefetches the
 * first images those pages reference. checkSSR runs on the global executor and passes each config
 * entry through downloadSsr. downloadSsr applies the page-stack, time-window, refresh-time,
 * trigger-spm and cache-duration filters before downloadSsrHtml fetches the page via getSsrHtml.
 * Each download writes "<key>.html" plus a "<key>.html.config" sidecar holding traceId, cityCode
 * and cacheDuration. getSSRCache is the read side: it returns the cached page or reports a miss
 * reason through trackSSRPreloadInfo. The downloadingUrl map, keyed by cache key, is shared across
 * threads to stop the same key being downloaded twice at once.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * Apart from the files on disk, the only shared state is downloadingUrl, so every instance
 * method's behaviour depends on the config, the clock and the cache directory.
 */
public class SSRCacheManager {
    private static final String TAG = "preSSR";
    private static final String SSR_KEY = "ssr_preload_config";

    /**
     * Created lazily by getInstance on its first call.
     */
    private static SSRCacheManager mInstance;
    /**
     * Holds a cache key only while a download for it is in flight. It is put before the async task
     * starts and removed in that task's finally block. downloadSsrHtml uses it to refuse a second
     * download of the same key, and getSSRCache uses it to report "downloading". A concurrent map
     * is used because the async suppliers write it while callers read it.
     */
    private Map<String, String> downloadingUrl; //Map<Key, Url>

    private SSRCacheManager() {
        downloadingUrl = new ConcurrentHashMap<>();
    }

    /**
     * Returns the one shared instance, building it the first time this is called.
     */
    public static SSRCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new SSRCacheManager();
        }
        return mInstance;
    }

    /**
     * Describes one download job: key names the cache file, url is what gets fetched, and
     * cacheDuration (minutes) is copied into the sidecar for checkCacheDuration to read later.
     */
    public static class CacheKeyInfo {
        public String url;
        public String key;
        public String originKey;
        public int cacheDuration;

        @Override
        public String toString() {
            return key + ": " + url;
        }
    }

    public static String getSSRKey(String url) {
        return getSSRKey(url, true);
    }

    /**
     * The key comes from CacheKeyHelper applied to the config's "ssr_preload_urls" string, or to
     * an empty string when there is no config. Both page urls and config urls go through this
     * function, so they match exactly when they map to the same key.
     */
    public static String getSSRKey(String url, boolean lbsChange) {
        JSONObject config = PreloadConfigManager.getInstance().getPreloadSSRConfig();
        String keys = config != null ? config.getString("ssr_preload_urls") : "";
        return CacheKeyHelper.getKey(keys, url, lbsChange);
    }

    /**
     * 匹配自动预载
     */
    public JSONObject isMatchAutoSSR(JSONArray jsonArray, String url) {
        // Scans jsonArray in order and returns the first entry whose path_regex matches the url
        // without its query. It returns null when nothing matches or an exception is thrown. It
        // also returns null when the first matching entry lists args the url lacks, and later
        // entries are then not tried.
        try {
            Uri uri = Uri.parse(url);
            String path = uri.buildUpon().clearQuery().toString();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (StringUtils.patternCheck(path, jsonObject.getString("path_regex"))) {
                    // args may be a JSON array string, a JSON object string (its key names are
                    // used), a JSONArray or a JSONObject. Any other type leaves args null, and the
                    // entry is then returned without the key fields.
                    Object argsObject = jsonObject.get("args");
                    JSONArray args = null;
                    if (argsObject != null) {
                        if (argsObject instanceof String) {
                            String argsStr = argsObject.toString();
                            if (argsStr.startsWith("[")) {
                                args = JSON.parseArray(argsStr);
                            } else if (argsStr.startsWith("{")) {
                                args = new JSONArray();
                                args.addAll(JSON.parseObject(argsStr).keySet());
                            }
                        } else if (argsObject instanceof JSONArray) {
                            args = (JSONArray) argsObject;
                        } else if (argsObject instanceof JSONObject) {
                            args = new JSONArray();
                            args.addAll(((JSONObject) argsObject).keySet());
                        }
                    }

                    if (args != null) {
                        // Every listed arg name must be present as a query parameter name; only
                        // names are compared, not values.
                        if (!uri.getQueryParameterNames().containsAll(args)) {
                            return null;
                        }
                        // The url is rebuilt with only the listed args, so query parameters
                        // outside args don't affect the key.
                        Uri.Builder builder = uri.buildUpon().clearQuery();
                        //由于args中的字段通常无序的，无法根据md5（args）保证另一条相同url的缓存命中，因此要把args中的字段排序，防止url缓存无法命中
                        List<String> strings = new ArrayList<>(args.toJavaList(String.class));
                        // Sorting by natural string order makes the key independent of the order
                        // of args. For example, args ["b","a"] on "?c=3&b=2&a=1" always gives
                        // "?a=1&b=2", with c dropped.
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        for (String s : strings) {
                            builder.appendQueryParameter(s, uri.getQueryParameter(s));
                        }
                        String newUrl = builder.toString();
                        // Drops the scheme and keeps everything from the first "//", so http and
                        // https forms of the same url hash to the same key. An index of 0 or -1
                        // leaves the string as it is.
                        int slashIndex = newUrl.indexOf("//");
                        if (slashIndex > 0) {
                            newUrl = newUrl.substring(slashIndex, newUrl.length());
                        }
                        // The matched entry is changed in place inside the caller's array.
                        // "_autossr_key" gets the lower-case md5 of the url without its scheme,
                        // and "_autossr_origin_key" gets the full rebuilt url. Later calls
                        // overwrite both.
                        jsonObject.put("_autossr_key",
                                SignWorker.md5Signature(newUrl).toLowerCase());
                        jsonObject.put("_autossr_origin_key", builder.toString());
                    }
                    return jsonObject;
                }
            }
        } catch (Exception e) {
            LogHelper.e("getKey", e.getMessage(), e);
        }
        return null;
    }

    /**
     * 按参数名排序后的url（去掉scheme）计算md5，作为自动预载的缓存key
     */
    public static String getAutoSSRKey(String url) {
        // Uses the same normalisation as isMatchAutoSSR but keeps every query parameter;
        // "?b=2&a=1" and "?a=1&b=2" give the same key.
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        // Parameter names form a set, and getQueryParameter returns the first value, so "?a=1&a=2"
        // is keyed as "?a=1".
        List<String> strings = new ArrayList<>(uri.getQueryParameterNames());
        Collections.sort(strings, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        for (String s : strings) {
            builder.appendQueryParameter(s, uri.getQueryParameter(s));
        }
        String keyUrl = builder.toString();
        // The scheme is stripped only when "//" appears after position 0, so a url without a
        // scheme is hashed unchanged.
        int i = keyUrl.indexOf("//");
        if (i > 0) {
            keyUrl = keyUrl.substring(i, keyUrl.length());
        }
        return SignWorker.md5Signature(keyUrl).toLowerCase();
    }

    /**
     * Result of a download or a cache read. traceId and cityCode come from the sidecar or response
     * and may be null.
     */
    public static class SSRCacheObject {
        public String ssrHtml;
        public String traceId;
        public String cityCode;
    }

    public SSRCacheObject getSSRCache(String url) {
        // Returns the first config entry with the same key whose activity window is open, whose
        // file exists and whose refresh time hasn't invalidated it. Cache duration and city code
        // are not checked here; they only govern re-download in checkCacheDuration. Every entry
        // sharing the key that misses is tracked with its reason, while entries with other keys
        // are skipped silently.
        try {
            String key = getSSRKey(url);

            JSONObject config = PreloadConfigManager.getInstance().getPreloadSSRConfig();
            if (config == null) {
                return null;
            }
            String ssrConfigStr = config.getString(SSR_KEY);
            if (!TextUtils.isEmpty(ssrConfigStr)) {
                JSONArray jsonArray = JSON.parseArray(ssrConfigStr);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String webViewUrl = jsonObject.getString("url");
                    // The key here is computed from the raw config url, before the ttid and
                    // _fli_online rewrites that downloadSsr applies.
                    String ssrKey = getSSRKey(webViewUrl);
                    if (TextUtils.equals(key, ssrKey)) {

                        // continue rather than return, so another config entry with the same key
                        // can still produce a hit.
                        if (!checkActivityTime(jsonObject)) {
                            trackSSRPreloadInfo(url, webViewUrl, "promotion-expired");
                            continue;
                        }

                        //判断key对应的本地资源是否存在
                        File file = getCacheFile(key);
                        if (file.exists()) {
                            // A false result means refresh_time has passed and the file predates
                            // it; that miss is tracked as "cache-expired".
                            if (checkRefreshTime(jsonObject, file.lastModified())) {
                                LogHelper.d(TAG, "getSSRCache %s %s", key, url);
                                SSRCacheObject cacheObject = new SSRCacheObject();
                                cacheObject.ssrHtml = FileUtil.getText(file.getAbsolutePath());
                                // The sidecar path is "<key>.html.config". When it is absent or
                                // parses to null, traceId and cityCode stay null, but the HTML is
                                // still returned.
                                File traceFile = new File(file.getAbsolutePath() + ".config");
                                if (traceFile.exists()) {
                                    JSONObject object = JSON.parseObject(FileUtil.getText(traceFile.getAbsolutePath()));
                                    if (object != null) {
                                        cacheObject.traceId = object.getString("traceId");
                                        cacheObject.cityCode = object.getString("cityCode");
                                    }
                                }
                                return cacheObject;
                            } else {
                                //本地文件早于强制刷新时间，已过期
                                trackSSRPreloadInfo(url, webViewUrl, "cache-expired");
                            }
                        } else {
                            // With no file, the miss reason tells an in-flight download apart from
                            // one that never ran.
                            if (downloadingUrl.containsKey(key)) {
                                //下载仍在执行中
                                trackSSRPreloadInfo(url, webViewUrl, "downloading");
                            } else {
                                trackSSRPreloadInfo(url, webViewUrl, "no-download");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed config JSON, is logged and the method returns null.
            LogHelper.e("getCacheSSR", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Accepts only when start_time <= now < finish_time, both parsed in the device's default time
     * zone as "yyyy-MM-dd HH:mm:ss". At exactly finish_time the check already fails. If either
     * field is missing or empty, or parsing throws, it returns false.
     */
    private boolean checkActivityTime(JSONObject jsonObject) {
        try {
            String startTime = jsonObject.getString("start_time");
            String finishTime = jsonObject.getString("finish_time");

            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(finishTime)) {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                Date finishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(finishTime);

                long nowTimeStamp = System.currentTimeMillis();
                if (nowTimeStamp >= startDate.getTime() && nowTimeStamp < finishDate.getTime()) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            LogHelper.e("checkPreload", throwable.getMessage(), throwable);
        }
        LogHelper.w(TAG, "不在活动时间内");
        return false;
    }

    /**
     * 检查spm是否命中trigger_spms（逗号分割）
     */
    private boolean checkTriggerSpm(JSONObject jsonObject, String spm) {
        // Both empty gives true, and exactly one empty gives false. Otherwise spm is split on '.',
        // must have at least three segments, and its second segment must equal one comma-separated
        // trigger value exactly, with no trimming. For example, "a.b.c" against "x,b" matches on
        // "b", while "a.b" fails because it has only two segments.
        try {
            String trigger_spm = jsonObject.getString("trigger_spms");
            if (TextUtils.isEmpty(trigger_spm) && TextUtils.isEmpty(spm)) {
                return true;
            }

            if (TextUtils.isEmpty(trigger_spm) || TextUtils.isEmpty(spm)) {
                return false;
            }

            String[] spmArrays = spm.split("\\.");
            if (spmArrays.length > 2) {
                String s = spmArrays[1];
                List<String> asList = Arrays.asList(trigger_spm.split(","));
                if (asList.contains(s)) {
                    LogHelper.d(TAG, "checkTriggerSpm 命中spm（%s），%s", spm, jsonObject.toJSONString());
                    return true;
                }
            }
        } catch (Throwable throwable) {
            LogHelper.e("checkPreload", throwable.getMessage(), throwable);
        }
        return false;
    }

    /**
     * @param lastModified 文件的最后更新时间
     */
    private boolean checkRefreshTime(JSONObject jsonObject, long lastModified) {
        // Returns false only when refresh_time is in the past and the file was last modified
        // before it, which makes refresh_time a single forced invalidation point. Once the file is
        // rewritten after that moment, lastModified exceeds it and the check passes again. An
        // empty refresh_time gives true, and a parse failure gives false.
        try {
            String refreshTime = jsonObject.getString("refresh_time");
            if (!TextUtils.isEmpty(refreshTime)) {
                Date refreshTimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(refreshTime);
                long nowTimeStamp = System.currentTimeMillis();
                long refreshTimeMillis = refreshTimeDate.getTime();
                if (nowTimeStamp > refreshTimeMillis && lastModified < refreshTimeMillis) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogHelper.e("checkRefreshTime", e.getMessage(), e);
        }
        return false;
    }


    /**
     * A true result means "download needed", the opposite sense of the other check* methods. A
     * missing file always needs a download.
     */
    private boolean checkCacheDuration(JSONObject configValue, String key) {
        File file = getCacheFile(key);

        if (!file.exists()) {
            return true;
        }
        File traceFile = new File(file.getAbsolutePath() + ".config");
        // cacheDuration is read from the sidecar written at download time, not from the current
        // config. Without a sidecar it stays 0, so any existing file counts as expired
        // immediately.
        int cacheDuration = 0;
        JSONObject traceObj = null;
        if (traceFile.exists()) {
            traceObj = JSON.parseObject(FileUtil.getText(traceFile.getAbsolutePath()));
            if (traceObj != null) {
                cacheDuration = traceObj.getIntValue("cacheDuration");
            }
        }

        // cacheDuration is in minutes. For example, 30 with a file written 20 minutes ago is still
        // fresh, so the city-code test below decides.
        if (file.lastModified() + cacheDuration * 60 * 1000 < System.currentTimeMillis()) {
            //缓存已过期
            return true;
        }

        if (configValue != null) {
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            boolean lbsChange = configValue.getBooleanValue("lbs_change");
            //lbs变更，判断city_code是否改变
            if (lbsChange && locationVO != null && traceObj != null) {
                String cityCodeOld = traceObj.getString("cityCode");
                //若城市code改变，需要重新加载
                if (cityCodeOld == null || !locationVO.getCityCode().equals(cityCodeOld)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns at once; all work runs on the global executor. needHtml also asks for image
     * prefetching once every download future finishes. spm is passed on to the trigger_spms
     * filter.
     */
    public void checkSSR(boolean needHtml, String spm) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject config = PreloadConfigManager.getInstance().getPreloadSSRConfig();
                    if (config == null) {
                        return;
                    }
                    String ssrConfigStr = config.getString(SSR_KEY);
                    if (TextUtils.isEmpty(ssrConfigStr)) {
                        return;
                    }
                    JSONArray jsonArray = JSON.parseArray(ssrConfigStr);
                    if (jsonArray == null) {
                        LogHelper.d(TAG, "ssr parse to json array error");
                        return;
                    }

                    //在页面堆栈中的activity不用去检查
                    final List<String> activityUriList = new ArrayList<>();
                    List<Activity> activities = RunningPageStack.getActivityStack();
                    for (Activity activity : activities) {
                        Uri uri = activity.getIntent().getData();
                        // Only activities whose intent data has scheme "zenvelix" and authority
                        // "act_webview" or "webview" count, and their url is read from the "url"
                        // intent extra.
                        if (uri != null && "zenvelix".equals(uri.getScheme())) {
                            if (StringUtils.multiEquals(uri.getAuthority(), "act_webview", "webview")) {
                                activityUriList.add(getSSRKey(activity.getIntent().getStringExtra("url")));
                            }
                        }
                    }
                    // Maps each future to its config entry so the completion handler knows the url
                    // and fetch_count. Skipped entries return null and are left out.
                    final Map<CompletableFuture<String>, JSONObject> downloadFutures = new HashMap<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CompletableFuture<String> future = downloadSsr(needHtml, jsonObject, activityUriList, spm);
                        if (future != null) {
                            downloadFutures.put(future, jsonObject);
                        }
                    }
                    if (needHtml) {
                        // allOf waits for every download. If any future completes exceptionally,
                        // allOf does too and this handler never runs, so no images are prefetched
                        // for any entry.
                        CompletableFuture.allOf(downloadFutures.keySet()
                                .toArray(new CompletableFuture[0]))
                                .thenAccept(new Consumer<Void>() {
                                    @Override
                                    public void accept(Void aVoid) {
                                        try {
                                            for (Map.Entry<CompletableFuture<String>, JSONObject> entry : downloadFutures.entrySet()) {
                                                // get() does not block here, because allOf has
                                                // already completed every future.
                                                String html = entry.getKey().get();
                                                JSONObject value = entry.getValue();
                                                String url = value.getString("url");
                                                int fetchCount = value.getIntValue("fetch_count");
                                                if (!TextUtils.isEmpty(html)) {
                                                    prefetchImage(url, html, fetchCount);
                                                } else {
                                                    LogHelper.d(TAG, "prefetchImage ssrHtml==null");
                                                }
                                            }
                                        } catch (Exception e) {
                                            LogHelper.e(TAG, e.getMessage(), e);
                                        }
                                    }
                                });
                    }

                } catch (Exception e) {
                    LogHelper.e(TAG, e.getMessage(), e);
                }
            }
        };
        GlobalExecutorService.getInstance().execute(task);
    }

    private CompletableFuture<String> downloadSsr(boolean needHtml, JSONObject jsonObject, List<String> activityUriList, String spm) {
        String webViewUrl = jsonObject.getString("url");
        // The "$ttid" placeholder is substituted only when it appears with a leading '&' after the
        // start of the url.
        if (webViewUrl.indexOf("&ttid=$ttid") > 0) {
            webViewUrl = webViewUrl.replace("&ttid=$ttid", "&ttid=" + UniApi.getEnv().getTtid());
        }
        // "_fli_online=true" is appended if absent, and the key below is computed from this
        // rewritten url.
        if (!webViewUrl.contains("_fli_online=true")) {
            webViewUrl = Uri.parse(webViewUrl).buildUpon().appendQueryParameter("_fli_online", "true").toString();
        }

        String key = getSSRKey(webViewUrl);

        File cacheFile = getCacheFile(key);

        //已在栈中的不预载
        if (activityUriList.contains(key)) {
            LogHelper.d(TAG, "downloadSsr 已存在页面栈中，%s=%s", key, webViewUrl);
            return null;
        }

        //过期的不预载
        if (!checkActivityTime(jsonObject)) {
            LogHelper.d(TAG, "downloadSsr 不在活动时间内，" + jsonObject.toJSONString());
            deleteSsrFile(key);
            return null;
        }

        // A file invalidated by refresh_time is deleted here even when the spm check below fails.
        // checkCacheDuration then sees no file and forces a download for a matching spm.
        if (cacheFile.exists()) {
            //更新时间过期强制删除文件
            if (!checkRefreshTime(jsonObject, cacheFile.lastModified())) {
                LogHelper.d(TAG, "downloadSsr 强制刷新时间过期，" + jsonObject.toJSONString());
                deleteSsrFile(key);
            }
        }

        //仅在其中一个trigger_spm命中spm的才会触发下载
        if (!checkTriggerSpm(jsonObject, spm)) {
            return null;
        }

        //缓存未过期时不重新下载
        if (!checkCacheDuration(jsonObject, key)) {
            LogHelper.d(TAG, "downloadSsr 已缓存，%s=%s", key, webViewUrl);
            if (!needHtml) {
                return null;
            } else {
                // A fresh cache needs no network; when HTML is wanted, the file contents are
                // wrapped in an already completed future.
                return CompletableFuture.completedFuture(FileUtil.getText(cacheFile.getAbsolutePath()));
            }
        }

        CacheKeyInfo cacheKeyInfo = new CacheKeyInfo();
        cacheKeyInfo.key = key;
        cacheKeyInfo.url = webViewUrl;
        // cache_duration defaults to 0 when absent, and that value is what lands in the sidecar.
        cacheKeyInfo.cacheDuration = jsonObject.getIntValue("cache_duration");

        return downloadSsrHtml(cacheKeyInfo);
    }

    private CompletableFuture<String> downloadSsrHtml(final CacheKeyInfo cacheKeyInfo) {
        //已在下载队列
        if (this.downloadingUrl.containsKey(cacheKeyInfo.key)) {
            LogHelper.d(TAG, "downloadSsrHtml " + String.format("任务已在下载队列, %s=%s", cacheKeyInfo.key, cacheKeyInfo.url));
            return null;
        }

        LogHelper.d(TAG, "downloadSsrHtml " + String.format("任务加入下载队列, %s=%s", cacheKeyInfo.key, cacheKeyInfo.url));
        // The marker is set before the task is scheduled and is always cleared in the task's
        // finally block, whatever the outcome.
        this.downloadingUrl.put(cacheKeyInfo.key, cacheKeyInfo.url);

        // No executor is passed, so the supplier runs on the library's default async executor, and
        // the future's value is the downloaded HTML or null.
        return CompletableFuture.supplyAsync(new Supplier<String >() {
            @Override
            public String get() {
                try {
                    String webViewUrl = cacheKeyInfo.url;
                    SSRCacheObject ssrCacheObject = getSsrHtml(StaticContext.context(), webViewUrl);
                    // On a failed or empty fetch nothing on disk is touched, so an existing cache
                    // file survives.
                    if (ssrCacheObject == null || TextUtils.isEmpty(ssrCacheObject.ssrHtml)) {
                        return null;
                    }
                    File ssrDir = new File(StaticContext.context().getCacheDir(), "ssr");
                    if (!ssrDir.exists()) {
                        ssrDir.mkdirs();
                    }

                    //删除原来的文件
                    File file = getCacheFile(cacheKeyInfo.key);
                    if (file.exists()) {
                        LogHelper.d(TAG, "%s 删除过期缓存文件 key=%s, %s", "downloadSsrHtml ",
                                file.getAbsolutePath(), cacheKeyInfo.url);
                        deleteSsrFile(cacheKeyInfo.key);
                    }
                    byte[] bytes = ssrCacheObject.ssrHtml.getBytes();
                    // On a failed write the partial file is removed and null is returned, which
                    // callers see as "no HTML".
                    if (!(FileUtil.byteToFile(bytes, file))) {
                        deleteSsrFile(cacheKeyInfo.key);
                        LogHelper.w(TAG, "%s error key=%s, %s", "downloadSsrHtml ",
                                cacheKeyInfo.key, cacheKeyInfo.url);
                        return null;
                    }
                    LogHelper.d(TAG, "downloadSsrHtml " + JSON.toJSONString(cacheKeyInfo));
                    //存储traceId等信息的配置文件
                    File traceIdFile = new File(file.getAbsolutePath() + ".config");
                    JSONObject traceIdJSON = new JSONObject();
                    if (!TextUtils.isEmpty(ssrCacheObject.traceId)) {
                        traceIdJSON.put("traceId", ssrCacheObject.traceId);
                    }
                    if (!TextUtils.isEmpty(ssrCacheObject.cityCode)) {
                        traceIdJSON.put("cityCode", ssrCacheObject.cityCode);
                    }
                    traceIdJSON.put("cacheDuration", cacheKeyInfo.cacheDuration);

                    bytes = traceIdJSON.toJSONString().getBytes();
                    FileUtil.byteToFile(bytes, traceIdFile);
                    return ssrCacheObject.ssrHtml;
                } finally {
                    SSRCacheManager.this.downloadingUrl.remove(cacheKeyInfo.key);
                }
            }});
    }

    /**
     * 从ssr html中截取正文后匹配图片地址，预加载前fetchCount张图片
     */
    private void prefetchImage(String url, String html, int fetchCount) {
        // fetchCount caps the number of distinct image urls. For example, with fetchCount 3 and
        // matches A, A, B, C, D the list becomes [A, B, C]. A value below 1 prefetches nothing.
        // url is used only in log messages.
        long startTime = System.currentTimeMillis();
        if (fetchCount < 1) {
            LogHelper.d(TAG, "prefetchImage < 1, " + url);
            return;
        }
        List<String> imageList = new ArrayList<>();

        // The marker string comes from ConfigHelper with a default. An empty configured value
        // stops the prefetch instead of scanning the whole page.
        String ssrPreloadTruncateText = ConfigHelper.getString("ssr_preload_truncate_text", "mui-zebra-page-content");
        if (TextUtils.isEmpty(ssrPreloadTruncateText)) {
            LogHelper.d(TAG, "ssr_preload_truncate_text 为空，中止下载, " + url);
            return;
        }
        int webZebraPageContentInd;
        // The HTML is cut at the first occurrence of the marker, so images before it, such as
        // those in the head, are ignored. If the marker is absent, nothing is prefetched.
        if ((webZebraPageContentInd  = html.indexOf(ssrPreloadTruncateText)) >= 0) {
            html = html.substring(webZebraPageContentInd);
        } else {
            LogHelper.d(TAG, "ssr_preload_truncate_text 字段串未找到：%s %s", ssrPreloadTruncateText, url);
            return;
        }

        // The image pattern can also be overridden by config; a configured pattern that fails to
        // compile throws out of this method.
        String ssrPreloadImageRegex = ConfigHelper.getString("ssr_preload_image_regex",
            "(https?:)?//(gw|img|gjusp).alicdn.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|].(gif|jpg|png|webp|jpeg)");
        Matcher matcher = Pattern.compile(ssrPreloadImageRegex).matcher(html);
        while (matcher.find()) {
            // Duplicates are compared after H5Utils.fixUrl, so two raw matches that fix to the
            // same url count once.
            String imageUrl = H5Utils.fixUrl(html.substring(matcher.start(), matcher.end()));
            if (imageList.contains(imageUrl)) {
                continue;
            }
            imageList.add(imageUrl);
            if (imageList.size() >= fetchCount) {
                break;
            }
        }
        if (!imageList.isEmpty()) {
            // All collected urls go to Phenix in one preload batch.
            Phenix.instance().preload(null, imageList).fetch();
            LogHelper.d(TAG, "prefetchImage: useTime=%d, %s, %s", System.currentTimeMillis() - startTime, url, JSON.toJSONString(imageList));
        }
    }

    public void reloadSSR(String url) {
        // Forces a fresh download for every config entry whose key equals the url's key. It skips
        // the page-stack, trigger-spm, refresh-time and cache-duration checks that downloadSsr
        // applies, and a download already in flight for that key makes it move to the next entry.
        try {
            String key = getSSRKey(url);
            JSONObject config = PreloadConfigManager.getInstance().getPreloadSSRConfig();
            if (config == null) {
                return;
            }
            String ssrConfigStr = config.getString("ssr_preload_config");
            if (TextUtils.isEmpty(ssrConfigStr)) {
                return;
            }
            JSONArray jsonArray = JSON.parseArray(ssrConfigStr);
            if (jsonArray == null) {
                LogHelper.d(TAG, "ssr parse to json array error");
                return;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                // final because the completion callback below reads fetch_count from this entry.
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                String webViewUrl = jsonObject.getString("url");
                String ssrKey = getSSRKey(webViewUrl);
                if (TextUtils.equals(ssrKey, key)) {
                    if (webViewUrl.indexOf("&ttid=$ttid") > 0) {
                        webViewUrl = webViewUrl.replace("&ttid=$ttid", "&ttid=" + UniApi.getEnv().getTtid());
                    }
                    if (!webViewUrl.contains("_fli_online=true")) {
                        webViewUrl = Uri.parse(webViewUrl).buildUpon().appendQueryParameter("_fli_online", "true").toString();
                    }
                    // When the window is closed, the files are deleted and the whole method
                    // returns, so later entries with the same key are not processed.
                    if (!checkActivityTime(jsonObject)) {
                        LogHelper.d(TAG, "downloadSsr 不在活动时间内，" + jsonObject.toJSONString());
                        deleteSsrFile(ssrKey);
                        return;
                    }


                    CacheKeyInfo cacheKeyInfo = new CacheKeyInfo();
                    // The cache key stays the one computed from the raw config url, while the
                    // rewritten url is what gets fetched.
                    cacheKeyInfo.key = ssrKey;
                    cacheKeyInfo.url = webViewUrl;
                    cacheKeyInfo.cacheDuration = jsonObject.getIntValue("cache_duration");

                    CompletableFuture<String> future = downloadSsrHtml(cacheKeyInfo);
                    // Holds the caller's url, which prefetchImage uses only as a log label.
                    final String finalWebViewUrl = url;
                    if (future == null) {
                        continue;
                    }
                    // The callback runs when the download finishes and prefetches images only for
                    // non-empty HTML.
                    future.thenAccept(new Consumer<String>() {
                        @Override
                        public void accept(String html) {
                            int fetchCount = jsonObject.getIntValue("fetch_count");
                            if (!TextUtils.isEmpty(html)) {
                                prefetchImage(finalWebViewUrl, html, fetchCount);
                            } else {
                                LogHelper.d(TAG, "prefetchImage ssrHtml==null");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogHelper.d(TAG, e.getMessage(), e);
        }
    }

    private SSRCacheObject getSsrHtml(Context context, String url) {
        // Performs a blocking GET and returns null on a non-200 status or any exception; it is
        // called from the async supplier in downloadSsrHtml.
        try {
            LogHelper.d("getSsrHtml", "url: " + url);
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            // The connect timeout is 16000 ms and the read timeout 8000 ms.
            request.setConnectTimeout(16000);
            request.setReadTimeout(8000);
            request.setCharset("UTF-8");

            Map<String, String> headers = new HashMap<>();
            addSsrHeaderArgs(context, headers);
            // The user agent is H5Utils.getWebviewUA applied to the system default webview user
            // agent.
            headers.put("user-agent", H5Utils.getWebviewUA(context, WebSettings.getDefaultUserAgent(context)));
            CookieSyncManager.createInstance(context);
            // The webview's cookies for this url are sent in the "s-cookie" header, and the
            // request's own cookie handling is turned off further down.
            headers.put("s-cookie", CookieManager.getInstance().getCookie(url));

            Activity activity = RunningPageStack.getTopActivity();
            // Referer is set only when the top activity implements TrackUrlParams, using its page
            // url.
            if (activity instanceof TrackUrlParams) {
                headers.put("Referer", ((TrackUrlParams) activity).getPageUrl());
            }

            request.setMethod(MethodEnum.GET.getMethod());
            request.setHeaders(ANetworkConverter.createRequestHeaders(headers));
            request.setCookieEnabled(false);
            Response response = network.syncSend(request, context);
            // Only 200 is accepted. Redirects are followed, so a redirect that ends in a 200 still
            // counts.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                SSRCacheObject ssrCacheObject = new SSRCacheObject();
                ssrCacheObject.ssrHtml = new String(response.getBytedata());
                if (response.getConnHeadFields().containsKey("eagleeye-traceid")) {
                    // Only the first value of the trace-id header is kept.
                    List<String> traceIdList = response.getConnHeadFields().get("eagleeye-traceid");
                    if (traceIdList.size() > 0) {
                        ssrCacheObject.traceId = traceIdList.get(0);
                    }
                }
                // The cityCode saved is the location at download time; checkCacheDuration later
                // compares it for lbs_change entries.
                LocationVO locationVO = LocationManager.getInstance().getLocation();
                if (locationVO != null) {
                    ssrCacheObject.cityCode = locationVO.getCityCode();
                }
                return ssrCacheObject;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static void addSsrHeaderArgs(Context context, Map<String, String> headers) {
        // Any exception while building the location header skips only "s-location-info"; the
        // screen headers below are still added.
        try {
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            if (locationVO != null) {
                String cityCode = locationVO.getCityCode();
                String cityName = locationVO.getCity();
                String country = locationVO.getCountry();
                String longitude = String.valueOf(locationVO.getLongitude());
                String latitude = String.valueOf(locationVO.getLatitude());

                JSONObject locationInfo = new JSONObject();
                locationInfo.put("cityCode", cityCode);
                locationInfo.put("longitude", longitude);
                locationInfo.put("latitude", latitude);
                // City and country are URL-encoded as UTF-8 and added only when non-empty.
                // cityCode, longitude and latitude are always present when a location exists.
                if (!TextUtils.isEmpty(cityName)) {
                    locationInfo.put("cityName", URLEncoder.encode(cityName, "utf-8"));
                }
                if (!TextUtils.isEmpty(country)) {
                    locationInfo.put("country", URLEncoder.encode(country, "utf-8"));
                }
                headers.put("s-location-info", locationInfo.toJSONString());
            }
        } catch (Exception e) {
            LogHelper.e("addSsrHeaderArgs", "未接入LocationSDK");
        }

        // Pixels are divided by density and truncated to give dp. For example, a 72 px status bar
        // at density 3.0 gives "24".
        int statusBarHeight = (int)(StatusBarUtils.getStatusBarHeight(context) / UiUtils.getDensity(context));
        headers.put("s-navbar-height", String.valueOf(statusBarHeight));

        // For example, a 1080 px screen width at density 3.0 gives "360".
        int windowWidth = (int)(UiUtils.getScreenWidth(context) / UiUtils.getDensity(context));
        headers.put("s-window-width", String.valueOf(windowWidth));
    }

    public static File getCacheFile(String key) {
        // The result is "<cacheDir>/ssr/<key>.html". The directory is not created here;
        // downloadSsrHtml creates it before writing.
        File dir = new File(StaticContext.context().getCacheDir(), "ssr");
        return new File(dir, key + ".html");
    }

    public void clear() {
        // Only direct children are deleted, so the final directory delete succeeds only if no
        // subdirectories exist.
        File dir = new File(StaticContext.context().getCacheDir(), "ssr");
        //目录非空时无法直接删除，先删除其中的缓存文件
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    private void deleteSsrFile(String key) {
        // Removes the HTML and both possible sidecars; File.delete returns false for a missing
        // file, so absent files are ignored.
        File file = getCacheFile(key);
        file.delete();
        File traceFile = new File(file.getAbsolutePath() + ".traceid");
        traceFile.delete();
        File configFile = new File(file.getAbsolutePath() + ".config");
        configFile.delete();
        LogHelper.d(TAG, "deleteSsrFile %s", file.getAbsoluteFile());
    }

    public void trackSSRPreloadInfo(String loadUrl, String configUrl, String reason) {
        // Commits one "ssr_preload_info" event with the miss reason, the loaded url and the config
        // url. getSSRCache can emit several per lookup, one for each same-key entry that misses.
        Map<String, String> map = new HashMap<>();
        map.put("ssr_preload_miss_reason", reason);
        map.put("loadUrl", loadUrl);
        map.put("configUrl", configUrl);
        UniApi.getUserTracker().trackCommitEvent("ssr_preload_info", null, map);
        LogHelper.d(TAG, "ssr_preload_info: " + JSON.toJSONString(map));
    }
}
