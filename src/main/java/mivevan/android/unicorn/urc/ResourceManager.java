/*
 * Keeps disk caches of server-rendered (ssr) and client-rendered (csr) page HTML, static CDN files
 * and cache manifests, and fills them before the pages are needed. Page lifecycle events reach
 * checkManifestWithUrl or checkManifestWithSpmCnt. These look up the page's CacheManifest through
 * getCacheManifest, then prefetch the page, register API intercepts, fetch idle resources and
 * linked pages, and refresh the manifest in the background. Downloads go through DownloadManager
 * into DiskLruCache entries whose value 0 is the body and value 1 a JSON header map carrying
 * maxAge and createTime, which getCacheObject reads back. As a network Interceptor it buffers
 * responses of registered APIs and prefetches page URLs found in them, while ssr pages stored
 * under a "*" key rule are also tracked in a persisted URL map.
 */
package mivevan.android.unicorn.urc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.mtop.prefetch.TripPrefetcher;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.util.DiskLruCache;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

/**
 * 页面资源管理类
 *
 */
public class ResourceManager implements Interceptor {

    private static final String TAG = "URC";
    /**
     * Lazily created singleton; see getInstance.
     */
    private static ResourceManager mInstance;

    /**
     * Root of all four caches; clearAll deletes it and clearSSR deletes its ssr subdirectory.
     */
    private File mCacheRootDir;
    /**
     * Server-rendered HTML, two values per entry: body at index 0 and a JSON header map at index
     * 1. Downloads key it through UrlKey.generateKey with the manifest's key rules.
     */
    private DiskLruCache mSSRCache;
    /**
     * Client-rendered HTML with the same two-value layout, keyed through UrlKey.generateKey.
     */
    private DiskLruCache mCSRCache;
    /**
     * Static CDN files keyed by the lowercase MD5 of the full URL, with the same two-value layout.
     */
    private DiskLruCache mCDNCache;
    /**
     * Manifest JSON only, one value per entry, keyed by UrlKey.generateKey(url, true). Its
     * freshness is judged by the file's modification time, not by a stored header.
     */
    private DiskLruCache mManifestCache;

    /**
     * Maps an API name to the DataIntercept rule whose responses intercept() buffers and scans. It
     * is concurrent because lifecycle tasks and network callbacks reach it from different threads.
     */
    private Map<String, CacheManifest.DataIntercept> mMtopIntercept = new ConcurrentHashMap<>();
    /**
     * Values are the request URL with ignored arguments stripped. The map is persisted to
     * match_all_args_urls.json under the ssr directory and replaced wholesale when that file
     * loads.
     */
    private Map<String, String> mMatchAllArgsUrls = new HashMap<>(); // keyArgs为*的SSR缓存key与页面地址

    /**
     * Opens the caches with the app version code as the cache version and two values per content
     * entry. The limits are 50 MB each for ssr and csr, 100 MB for cdn and 10 MB for manifests. If
     * any open throws, the caches after it stay null and neither the URL map nor the built-in
     * assets are loaded, because all of these calls share one try.
     */
    private ResourceManager() {
        mCacheRootDir = new File(StaticContext.context().getCacheDir(), "urc");
        try {
            int versionCode = VersionUtils.getAppVersionCode(StaticContext.context());
            mSSRCache = DiskLruCache.open(new File(mCacheRootDir, "ssr"), versionCode, 2, 50 * 1024 * 1024); //默认设置50MB
            mCSRCache = DiskLruCache.open(new File(mCacheRootDir, "csr"), versionCode, 2, 50 * 1024 * 1024); //默认设置50MB
            mCDNCache = DiskLruCache.open(new File(mCacheRootDir, "cdn"), versionCode, 2, 100 * 1024 * 1024); //默认设置100MB
            mManifestCache = DiskLruCache.open(new File(mCacheRootDir, "manifest"), versionCode, 1, 10 * 1024 * 1024); //默认设置10MB
            loadMatchAllArgsUrlConfig();
            initBuiltinCache();
        } catch (Exception e) {
            LogHelper.e(TAG, "DiskLruCache init", e);
        }
    }

    /**
     * Double-checked lazy creation under the class lock. The constructor does disk I/O and asset
     * parsing, so the first call is slow.
     */
    public static ResourceManager getInstance() {
        if (mInstance == null) {
            synchronized (ResourceManager.class) {
                if (mInstance == null) {
                    mInstance = new ResourceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Resolves a page's manifest from three sources in order and tags the result's from field:
     * ConfigManager's remote config by URL, then the manifest disk cache, then
     * ConfigManager.getHCManifest. Any exception is logged and yields null.
     */
    public CacheManifest getCacheManifest(String url) {
        try {
            CacheManifest manifest = ConfigManager.getInstance().getOrangeManifestWithUrl(url);
            if (manifest != null) {
                manifest.from = "orange";
                return manifest;
            }

            // Same key form that saveCacheManifest and downloadManifestWithUrl write under.
            String key = UrlKey.generateKey(url, true);
            // 从磁盘缓存中查找
            DiskLruCache.Snapshot cacheSnapshot = mManifestCache.get(key);
            if (cacheSnapshot != null) {
                String cacheData = cacheSnapshot.getString(0);
                manifest = ConfigManager.getInstance().parseManifest(JSON.parseObject(cacheData), url);
                if (manifest != null) {
                    // A cached manifest stays valid for maxAge seconds after its file was written
                    // or touched by updateCacheMaxAge. For example, with maxAge 600 a file written
                    // at t ms is used until t + 600000 ms; after that the entry is removed and the
                    // lookup falls through.
                    long lastModified = cacheSnapshot.getFile(0).lastModified();
                    if (System.currentTimeMillis() <= (lastModified + manifest.maxAge * 1000)) {
                        manifest.from = "cache";
                        return manifest;
                    } else {
                        mManifestCache.remove(key);
                        LogHelper.d(TAG, "getCacheManifest deleteCache: %s=%s", key, url);
                    }
                }
            }

            // Reached when nothing earlier matched, including after an expired or unparseable
            // cache entry.
            manifest = ConfigManager.getInstance().getHCManifest(url);
            if (manifest != null) {
                manifest.from = "hc";
                return manifest;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getCacheManifest", e);
        }

        return null;
    }

    /**
     * Manifest lookup for a page known by an spm segment instead of a URL. It tries remote config
     * first, then the disk cache under the key of the address from buildManifestUrl, with the same
     * maxAge check as getCacheManifest. There is no third source here.
     */
    public CacheManifest getCacheManifestWithSpm(String spmCnt) {
        try {
            CacheManifest manifest = ConfigManager.getInstance().getOrangeManifestWithSpm(spmCnt);
            if (manifest != null) {
                manifest.from = "orange";
                return manifest;
            }

            // An spm segment is not an http URL, so this yields the fixed manifest address for
            // that page id; downloadManifestWithSpm stores under the same key.
            String url = buildManifestUrl(spmCnt);
            String key = UrlKey.generateKey(url, true);
            DiskLruCache.Snapshot cacheSnapshot = mManifestCache.get(key);
            if (cacheSnapshot != null) {
                String cacheData = cacheSnapshot.getString(0);
                manifest = ConfigManager.getInstance().parseManifest(JSON.parseObject(cacheData), url);
                if (manifest != null) {
                    long lastModified = cacheSnapshot.getFile(0).lastModified();
                    if (System.currentTimeMillis() <= (lastModified + manifest.maxAge * 1000)) {
                        manifest.from = "cache";
                        return manifest;
                    } else {
                        mManifestCache.remove(key);
                        LogHelper.d(TAG, "getCacheManifestWithSpm deleteCache: %s=%s", key, url);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getCacheManifestWithSpm", e);
        }

        return null;
    }

    /**
     * Drives cache work for one lifecycle event of a page known by its spm string. All of it runs
     * as an async task, so the caller is not blocked.
     */
    public void checkManifestWithSpmCnt(String spmCnt, State state) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!ConfigManager.getInstance().enableCache() || TextUtils.isEmpty(spmCnt)) {
                    LogHelper.d(TAG, "enableCache: %s, %s", ConfigManager.getInstance().enableCache() + "", spmCnt);
                    return;
                }

                try {
                    // Only the second dot-separated segment is used, so "a1.b2.c3.d4" gives "b2";
                    // fewer than two segments ends the task here.
                    String[] split = spmCnt.split("\\.");
                    if (split.length < 2) {
                        LogHelper.e(TAG, "spmCnt格式不正确：" + spmCnt);
                        return;
                    }

                    final String spmb = split[1];
                    LogHelper.d(TAG, "checkManifestWithSpmCnt: %s, %s", spmb, state.name());

                    CacheManifest manifest = getCacheManifestWithSpm(spmb);
                    if (manifest != null) {
                        if (state == State.OnCreate && manifest.dataIntercept != null) {
                            for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                // Each dataIntercept URL is cut at its first slash to the bare API
                                // name, so "foo.bar.get/1.0" becomes "foo.bar.get". A slash at
                                // index 0 is left in place. intercept() then matches responses of
                                // that API by this name.
                                String intercept = dataIntercept.url;
                                if (intercept.indexOf("/") > 0) {
                                    intercept = intercept.substring(0, intercept.indexOf("/"));
                                }
                                addMtopIntercept(intercept, dataIntercept);
                            }
                        }

                        // On resume, idle resources and linked pages are fetched 2 seconds later.
                        // linkPages entries may be plain strings or objects with a url field, and
                        // empty ones are skipped.
                        if (state == State.OnResume) {
                            CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (manifest.idleResources != null) {
                                            for (String url : manifest.idleResources) {
                                                downloadCDNFile(url);
                                            }
                                        }

                                        if (manifest.linkPages != null) {
                                            for (int i = 0; i < manifest.linkPages.size(); i++) {
                                                Object link = manifest.linkPages.get(i);
                                                String url = null;
                                                if (link instanceof JSONObject) {
                                                    url = ((JSONObject) link).getString("url");
                                                } else if (link instanceof String) {
                                                    url = (String) link;
                                                }

                                                if (!TextUtils.isEmpty(url)) {
                                                    downloadNextPage(url, "linkPages", false);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.e(TAG, e.getMessage(), e);
                                    }
                                }
                            });
                        }

                        // On destroy, the same API names are computed and removed, so intercepts
                        // last from OnCreate to OnDestroy. Removal is by name, so a rule for the
                        // same API registered by another page is removed too.
                        if (state == State.OnDestroy && manifest.dataIntercept != null) {
                            for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                String intercept = dataIntercept.url;
                                if (intercept.indexOf("/") > 0) {
                                    intercept = intercept.substring(0, intercept.indexOf("/"));
                                }
                                removeMtopIntercept(intercept);
                            }
                        }
                    }

                    // Refreshes the manifest 2 seconds after creation, whether or not one was
                    // found. With a null manifest, any downloaded manifest that declares a type is
                    // saved.
                    if (state == State.OnCreate) {
                        CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadManifestWithSpm(spmb, manifest);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogHelper.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public void checkManifestWithFlutter(String page, State state) {
        // Flutter pages have no URL of their own, so a synthetic page URL is built from the page
        // name and handled like a web page.
        String url = ResourceManager.buildVirtualFlutterUrl(page);
        getInstance().checkManifestWithUrl(url, state);
    }

    /**
     * URL counterpart of checkManifestWithSpmCnt with two extra steps: on Router it prefetches the
     * page and its data, and on OnDestroy it re-downloads ssr pages with force. It is skipped when
     * caching is off, the URL is empty or the page is on the global blacklist.
     */
    public void checkManifestWithUrl(String url, State state) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ConfigManager.getInstance().enableCache() || TextUtils.isEmpty(url)) {
                        LogHelper.d(TAG, "enableCache: %s, %s", ConfigManager.getInstance().enableCache() + "", url);
                        return;
                    }

                    if (ConfigManager.getInstance().isPageBlackList(url)) {
                        LogHelper.d(TAG, "checkManifestWithUrl 命中全局黑名单：" + url);
                        return;
                    }

                    LogHelper.d(TAG, "checkManifestWithUrl: %s, %s", state.name(), url);

                    final CacheManifest manifest = getInstance().getCacheManifest(url);
                    if (manifest != null) {
                        if (state == State.Router) {
                            // Page prefetch needs both the global prefetch switch and
                            // allowPagePrefetch. forceDownload is false, so checkCacheMaxAge can
                            // skip a copy that is still fresh.
                            if (ConfigManager.getInstance().enablePrefetch() && allowPagePrefetch(manifest, url)) {
                                downloadUrl(url, manifest, false, false, "prefetch");
                            }
                            // Each dataPrefetch entry is handed over with the page URL, whether or
                            // not the page prefetch switch is on.
                            if (manifest.dataPrefetch != null) {
                                for (int i = 0; i < manifest.dataPrefetch.size(); i++) {
                                    String prefetch = manifest.dataPrefetch.getString(i);
                                    dataPrefetch(prefetch, url);
                                }
                            }
                        }

                        if (state == State.OnCreate && manifest.dataIntercept != null) {
                            for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                String intercept = dataIntercept.url;
                                if (intercept.indexOf("/") > 0) {
                                    intercept = intercept.substring(0, intercept.indexOf("/"));
                                }
                                addMtopIntercept(intercept, dataIntercept);
                            }
                        }

                        if (state == State.OnResume) {
                            CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (manifest.idleResources != null) {
                                            for (String url : manifest.idleResources) {
                                                downloadCDNFile(url);
                                            }
                                        }

                                        if (manifest.linkPages != null) {
                                            for (int i = 0; i < manifest.linkPages.size(); i++) {
                                                Object link = manifest.linkPages.get(i);
                                                String url = null;
                                                if (link instanceof JSONObject) {
                                                    url = ((JSONObject) link).getString("url");
                                                } else if (link instanceof String) {
                                                    url = (String) link;
                                                }

                                                if (!TextUtils.isEmpty(url)) {
                                                    downloadNextPage(url, "linkPages", false);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.e(TAG, e.getMessage(), e);
                                    }
                                }
                            });
                        }

                        if (state == State.OnDestroy) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                    String intercept = dataIntercept.url;
                                    if (intercept.indexOf("/") > 0) {
                                        intercept = intercept.substring(0, intercept.indexOf("/"));
                                    }
                                    removeMtopIntercept(intercept);
                                }
                            }
                            // Forced re-download of the ssr HTML as the page closes. parseHtml is
                            // true, so offline and document resources are fetched again as well.
                            if ("ssr".equals(manifest.type)) {
                                downloadSSRHTML(url, manifest, true, true, "policyUpdate");
                            }
                        }
                    }

                    if (state == State.OnCreate) {
                        CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs synchronously inside the delayed task and can block for up
                                // to 5 seconds; it only fetches when downloadManifestWithUrl's
                                // conditions hold.
                                downloadManifestWithUrl(url, manifest);
                                if (manifest != null && TextUtils.equals(manifest.type, "csr") && "orange".equals(manifest.from)) {
                                    // csr类型且配置来自orange，强制更新文件
                                    downloadUrl(url, manifest, true, true, "policyUpdate");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogHelper.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Returns the cached response for a page, or null. Checks run in order: cache switch, global
     * blacklist, then the _fli_no_cache=true query flag. The cache is then chosen by manifest
     * type, and any type other than ssr or csr falls back to cdn. Without a manifest, only URLs
     * accepted by ConfigHelper.isSsrUrl are tried, and only through the "*" URL map, because
     * loadSSRCache then gets a null manifest.
     */
    public CacheObject getCacheObject(String url) {
        if (!ConfigManager.getInstance().enableCache()) {
            LogHelper.d(TAG, "enableCache: %s, %s", ConfigManager.getInstance().enableCache() + "", url);
            return null;
        }

        if (ConfigManager.getInstance().isPageBlackList(url)) {
            LogHelper.d(TAG, "getCacheObject 命中全局黑名单：" + url);
            return null;
        }

        if (UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_no_cache", false)) {
            LogHelper.d(TAG, "getCacheObject _fli_no_cache=true");
            return null;
        }

        try {
            CacheObject cacheObject = null;
            CacheManifest manifest = getInstance().getCacheManifest(url);
            if (manifest != null) {
                if ("ssr".equals(manifest.type)) {
                    cacheObject = loadSSRCache(url, manifest);

                } else if ("csr".equals(manifest.type)) {
                    String key = UrlKey.generateKey(url, true);
                    cacheObject = getCache(mCSRCache, key, url);

                } else {
                    // CDN key is the lowercase MD5 of the whole URL, the same form that
                    // downloadCDNFile and saveCDNCache use.
                    String cdnKey = SignWorker.md5Signature(url).toLowerCase();
                    cacheObject = getCache(mCDNCache, cdnKey, url);
                }

                if (cacheObject != null) {
                    // Attaches the manifest so the caller can see which rules produced the hit.
                    cacheObject.manifest = manifest;
                }
                return cacheObject;
            } else {
                if (ConfigHelper.isSsrUrl(url)) {
                    cacheObject = loadSSRCache(url, manifest);
                    if (cacheObject != null) {
                        // A hit without a manifest gets a synthetic ssr manifest: cache policy 4,
                        // the global max age and a single "*" key argument.
                        CacheManifest manifestSsr = new CacheManifest();
                        manifestSsr.type = "ssr";
                        manifestSsr.cachePolicy = 4;
                        manifestSsr.maxAge = ConfigManager.getInstance().getGlobalMaxAge();
                        manifestSsr.keyArgs = new ArrayList<>();
                        manifestSsr.keyArgs.add("*");
                        cacheObject.manifest = manifestSsr;
                    }
                    return cacheObject;
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Dispatches by manifest type. Any type other than ssr or csr is treated as a single CDN file,
     * and the force, parse and source arguments are then ignored.
     */
    private void downloadUrl(String url, CacheManifest manifest, boolean forceDownload, boolean parseHtml, String preloadFrom) {
        if ("ssr".equals(manifest.type)) {
            downloadSSRHTML(url, manifest, forceDownload, parseHtml, preloadFrom);
        } else if ("csr".equals(manifest.type)) {
            downloadCSRHTML(url, manifest, forceDownload, parseHtml, preloadFrom);
        } else {
            downloadCDNFile(url);
        }
    }

    /**
     * Downloads server-rendered HTML into mSSRCache unless checkCacheMaxAge says the entry is
     * still valid. The request keeps all original arguments, plus _fli_preload_from when a source
     * is given. Only the URL recorded for "*" matching has the ignored arguments removed. Saving
     * and follow-up work run in the future's completion callback.
     */
    private void downloadSSRHTML(final String url, final CacheManifest manifest, boolean forceDownload, final boolean parseHtml, String preloadFrom) {
        if (ConfigManager.getInstance().isPageBlackList(url)) {
            LogHelper.d(TAG, "downloadSSRHTML 命中全局黑名单：" + url);
            return;
        }

        // The key depends on the manifest's key rules, so the same page with different relevant
        // arguments gets separate entries.
        final String ssrKey = UrlKey.generateKey(url, manifest, true);
        if (!forceDownload && !checkCacheMaxAge(manifest, ssrKey)) {
            LogHelper.d(TAG, "downloadSSRHTML 已缓存，%s=%s", ssrKey, url);
            return;
        }

        final String finalUrl = excludeUrlArgs(url, manifest);
        String reqUrl = url;
        if (!TextUtils.isEmpty(preloadFrom)) {
            // 添加参数标记预加载来源
            reqUrl = Uri.parse(url).buildUpon().appendQueryParameter("_fli_preload_from", preloadFrom).toString();
        }
        DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(reqUrl, ssrKey, true);

        CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(downloadRequest);
        // A null future means DownloadManager started no request, so nothing is cached.
        if (completableFuture == null) {
            LogHelper.d(TAG, "downloadSSRHTML completableFuture == null，%s", ssrKey);
            return;
        }

        completableFuture.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
            @Override
            public void accept(final DownloadManager.DownloadResponse downloadResponse) {
                if (downloadResponse != null) {
                    // maxAge and createTime are stored in the header map so getCache can expire
                    // the entry. For example, maxAge 300 saved at 1,000,000 ms expires after
                    // 1,300,000 ms.
                    downloadResponse.headers.put("maxAge", String.valueOf(manifest.maxAge));
                    downloadResponse.headers.put("createTime", String.valueOf(System.currentTimeMillis()));
                    // With lbsChange set, the current city code is stored so that checkCacheMaxAge
                    // can ask for a refetch after the city changes.
                    if (manifest != null && manifest.ssrConfig != null) {
                        if (manifest.ssrConfig.getBooleanValue("lbsChange")) {
                            LocationVO locationVO = LocationManager.getInstance().getLocation();
                            if (locationVO != null) {
                                String city = locationVO.getCityCode();
                                downloadResponse.headers.put("cityCode", city);
                            }
                        }
                    }

                    saveCache(mSSRCache, ssrKey, downloadResponse.data, JSON.toJSONString(downloadResponse.headers).getBytes());

                    // A first key argument of "*" means the page is also found by URL matching.
                    // The key and stripped URL are recorded, and the map file is rewritten on each
                    // such save.
                    if (manifest.keyArgs != null && manifest.keyArgs.size() > 0 && manifest.keyArgs.get(0).equals("*")) {
                        mMatchAllArgsUrls.put(ssrKey, finalUrl);
                        updateMatchAllArgsUrlConfig();
                    }
                    // With parseHtml, offline resources are fetched right away, and the HTML is
                    // scanned for more resources on a separate task rather than inside the
                    // callback.
                    if (parseHtml) {
                        if (manifest.offlineResources != null) {
                            for (String offline : manifest.offlineResources) {
                                downloadCDNFile(offline);
                            }
                        }

                        CompletableFuture.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                parseHtmlContent(manifest, new String(downloadResponse.data));
                            }
                        });
                    }
                } else {
                    LogHelper.d(TAG, "downloadSSRHTML response == null，%s", ssrKey);
                }
            }
        });
    }

    /**
     * Client-rendered counterpart of downloadSSRHTML. Here the request itself goes to the URL with
     * ignored arguments removed, and no city code or "*" mapping is recorded.
     */
    private void downloadCSRHTML(final String url, final CacheManifest manifest, boolean forceDownload, final boolean parseHtml, String preloadFrom) {
        if (ConfigManager.getInstance().isPageBlackList(url)) {
            LogHelper.d(TAG, "downloadCSRHTML 命中全局黑名单：" + url);
            return;
        }

        final String csrKey = UrlKey.generateKey(url, manifest, true);
        if (!forceDownload && !checkCacheMaxAge(manifest, csrKey)) {
            LogHelper.d(TAG, "downloadCSRHTML 已缓存，%s=%s", csrKey, url);
            return;
        }

        final String finalUrl = excludeUrlArgs(url, manifest);
        String reqUrl = finalUrl;
        if (!TextUtils.isEmpty(preloadFrom)) {
            // 添加参数标记预加载来源
            reqUrl = Uri.parse(finalUrl).buildUpon().appendQueryParameter("_fli_preload_from", preloadFrom).toString();
        }
        DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(reqUrl, csrKey, true);

        CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(downloadRequest);
        if (completableFuture == null) {
            return;
        }

        completableFuture.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
            @Override
            public void accept(final DownloadManager.DownloadResponse downloadResponse) {
                if (downloadResponse != null) {
                    downloadResponse.headers.put("maxAge", String.valueOf(manifest.maxAge));
                    downloadResponse.headers.put("createTime", String.valueOf(System.currentTimeMillis()));
                    saveCache(mCSRCache, csrKey, downloadResponse.data, JSON.toJSONString(downloadResponse.headers).getBytes());

                    if (parseHtml) {
                        if (manifest.offlineResources != null) {
                            for (String offline : manifest.offlineResources) {
                                downloadCDNFile(offline);
                            }
                        }

                        CompletableFuture.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                parseHtmlContent(manifest, new String(downloadResponse.data));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Entry point for native callers: tags the preload source as native and never forces a
     * download.
     */
    public void downloadNextPage(String url) {
        downloadNextPage(url, "native", false);
    }

    /**
     * Prefetches a page the user may open next, off the caller's thread. A missing manifest is
     * fetched synchronously (up to 5 seconds) and read again. Pages whose manifest has a type
     * other than ssr or csr are not fetched. With no manifest at all, a host accepted by
     * ConfigHelper.isSsrUrl still gets an ssr download under a synthetic manifest, unless
     * _fli_close_auto_pressr=true.
     */
    public void downloadNextPage(final String url, final String prefetch, final boolean forceDownload) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (ConfigManager.getInstance().isPageBlackList(url)) {
                    LogHelper.d(TAG, "downloadNextPage 命中全局黑名单：" + url);
                    return;
                }

                CacheManifest manifest = getInstance().getCacheManifest(url);
                if (manifest == null) {
                    if (downloadManifestWithUrl(url, null)) {
                        manifest = getInstance().getCacheManifest(url);
                    }
                }
                // 有缓存配置优先处理缓存配置
                if (manifest != null) {
                    if ("ssr".equals(manifest.type)) {
                        downloadSSRHTML(url, manifest, forceDownload, true, prefetch);

                    } else if ("csr".equals(manifest.type)) {
                        downloadCSRHTML(url, manifest, forceDownload, true, prefetch);
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    if (ConfigHelper.isSsrUrl(uri.getHost())
                            && !UriUtils.getBooleanQueryParameter(uri, "_fli_close_auto_pressr", false)) {
                        // Synthetic manifest with cache policy 1, the global max age and first key
                        // argument "*". The result is therefore recorded in the URL map and found
                        // again by loadSSRCache.
                        CacheManifest manifestSsr = new CacheManifest();
                        manifestSsr.type = "ssr";
                        manifestSsr.cachePolicy = 1;
                        manifestSsr.maxAge = ConfigManager.getInstance().getGlobalMaxAge();
                        if (manifestSsr.keyArgs != null) {
                            manifestSsr.keyArgs.set(0, "*");
                        } else {
                            manifestSsr.keyArgs = new ArrayList<>();
                            manifestSsr.keyArgs.add("*");
                        }
                        downloadSSRHTML(url, manifestSsr, forceDownload, true, prefetch);
                    }
                }
            }
        });
    }

    /**
     * Fetches a page's manifest file and reconciles it with the manifest in use. It only fetches
     * when the URL has _fli_use_manifest=true, ConfigManager lists the URL, or the environment is
     * not release, and it blocks up to 5 seconds on the download. It returns true once a body
     * shaped like a JSON object has been parsed, even if the type was empty and nothing was saved.
     * Every other path returns false, including a timeout.
     */
    public boolean downloadManifestWithUrl(String url, final CacheManifest orgManifest) {
        try {
            final String manifestKey = UrlKey.generateKey(url, true);
            boolean forceCache = UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_use_manifest", false);
            boolean distinct = ConfigManager.getInstance().hasManifestUrl(url);
            boolean preview = UniApi.getEnv().getEnvironmentName() != EnvConstant.RELEASE;
            if (forceCache || distinct || preview) {
                String manifestUrl = buildManifestUrl(url);
                DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(manifestUrl, manifestKey, false);
                CompletableFuture<DownloadManager.DownloadResponse> fileFuture = DownloadManager.getInstance().downloadFile(request);
                if (fileFuture != null) {
                    DownloadManager.DownloadResponse downloadResponse = fileFuture.get(5, TimeUnit.SECONDS);
                    if (downloadResponse != null) {
                        String manifestData = new String(downloadResponse.data).trim();
                        // Shape check before parsing: the trimmed body must start with { and end
                        // with }, so an HTML error page is rejected.
                        if (manifestData.startsWith("{") && manifestData.endsWith("}")) {
                            CacheManifest newManifest = ConfigManager.getInstance().parseManifest(JSON.parseObject(manifestData), url);
                            if (orgManifest != null) {
                                // Versions are compared as strings, with null equal to null. A new
                                // version removes the old content entry, stores the new manifest
                                // and, for csr, downloads fresh HTML. The same version only
                                // extends the life of the existing entries.
                                if (!TextUtils.equals(orgManifest.version, newManifest.version)) {
                                    // 版本更新， 删除缓存
                                    deleteCache(orgManifest, url);
                                    // 保存缓存
                                    saveCache(mManifestCache, manifestKey, downloadResponse.data, null);
                                    if ("csr".equals(newManifest.type)) {
                                        downloadUrl(url, newManifest, false, false, "policyUpdate");
                                    }
                                } else {
                                    // 版本未更新，更新缓存有效期
                                    updateCacheMaxAge(manifestKey, newManifest.type, url, newManifest.maxAge);
                                }
                            } else {
                                // With no previous manifest, the new one is saved only if it
                                // declares a type, because every cache choice branches on type.
                                if (!TextUtils.isEmpty(newManifest.type)) {
                                    // 保存缓存
                                    saveCache(mManifestCache, manifestKey, downloadResponse.data, null);
                                    if ("csr".equals(newManifest.type)) {
                                        downloadUrl(url, newManifest, false, false, "policyUpdate");
                                    }
                                } else {
                                    LogHelper.e(TAG, "manifest.type 为空");
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Spm-based variant. It fetches when ConfigManager knows the built manifest address or the
     * environment is not release, waits up to 5 seconds, and stores the manifest only when there
     * was none or its version changed. Content caches are left alone and nothing is returned.
     */
    private void downloadManifestWithSpm(String spmCnt, final CacheManifest orgManifest) {
        try {
            String manifestUrl = buildManifestUrl(spmCnt);
            final String manifestKey = UrlKey.generateKey(manifestUrl, true);
            boolean preview = (UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE) ? false : true;
            if (ConfigManager.getInstance().hasManifestUrl(manifestUrl) || preview) {
                DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(manifestUrl, manifestKey, false);
                CompletableFuture<DownloadManager.DownloadResponse> fileFuture = DownloadManager.getInstance().downloadFile(request);
                if (fileFuture != null) {
                    DownloadManager.DownloadResponse downloadResponse = fileFuture.get(5, TimeUnit.SECONDS);
                    if (downloadResponse != null) {
                        String manifestData = new String(downloadResponse.data).trim();
                        if (manifestData.startsWith("{") && manifestData.endsWith("}")) {
                            CacheManifest newManifest = ConfigManager.getInstance().parseManifest(JSON.parseObject(manifestData), spmCnt);
                            if (orgManifest != null) {
                                if (!TextUtils.equals(orgManifest.version, newManifest.version)) {
                                    // 保存缓存
                                    saveCache(mManifestCache, manifestKey, downloadResponse.data, null);
                                } else {
                                    LogHelper.d(TAG, "manifest.version 版本无变化：" + orgManifest.version);
                                }
                            } else {
                                if (!TextUtils.isEmpty(newManifest.type)) {
                                // 保存缓存
                                saveCache(mManifestCache, manifestKey, downloadResponse.data, null);
                                } else {
                                LogHelper.e(TAG, "manifest.type 为空");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Extends the life of a page whose manifest version did not change. Touching the manifest file
     * restarts its maxAge window in getCacheManifest, and rewriting maxAge and createTime in the
     * content entry's header map restarts getCache's window. Types other than ssr and csr, or a
     * missing content or manifest entry, change nothing.
     */
    private void updateCacheMaxAge(String key, String type, String url, int maxAge) {
        DiskLruCache.Snapshot cacheSnapshot = null;
        try {
            if ("ssr".equals(type)) {
                cacheSnapshot = mSSRCache.get(key);
            } else if ("csr".equals(type)) {
                cacheSnapshot = mCSRCache.get(key);
            } else {
                LogHelper.w(TAG, "updateCacheMaxAge manifest.type=%s %s", type, url);
            }
            if (cacheSnapshot == null) {
                LogHelper.w(TAG, "updateCacheMaxAge cacheSnapshot == null, key=%s, url=%s", key, url);
                return;
            }
            DiskLruCache.Snapshot manifestSnapshot = mManifestCache.get(key);
            if (cacheSnapshot != null && manifestSnapshot != null) {
                manifestSnapshot.getFile(0).setLastModified(System.currentTimeMillis()); //更新配置文件的修改时间
                JSONObject cacheHeadersObj = JSON.parseObject(cacheSnapshot.getString(1));
                cacheHeadersObj.put("maxAge", String.valueOf(maxAge));
                cacheHeadersObj.put("createTime", String.valueOf(System.currentTimeMillis()));
                DiskLruCache.Editor editor = cacheSnapshot.edit();
                editor.set(1, cacheHeadersObj.toJSONString());
                editor.commit();
                LogHelper.d(TAG, "updateCacheMaxAge %s=%s", key, url);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fetches one static file into mCDNCache unless it is blacklisted or already cached. When
     * combo caching is on, combo URLs go to loadComboCache, which runs on the calling thread and
     * can wait up to 5 seconds. The presence check ignores age, so an existing entry is not
     * refreshed here; it only goes away when getCache finds it expired.
     */
    private void downloadCDNFile(final String url) {
        if (ConfigManager.getInstance().isUrlBlacklist(url)) {
            LogHelper.d(TAG, "downloadCDNFile 命中全局黑名单：" + url);
            return;
        }

        if (ConfigManager.getInstance().enableComboCache()) {
            if (ConfigManager.getInstance().isComboUrl(url)) {
                loadComboCache(url);
                return;
            }
        }

        final String key = SignWorker.md5Signature(url).toLowerCase();
        try {
            DiskLruCache.Snapshot cacheSnapshot = mCDNCache.get(key);
            if (cacheSnapshot != null) {
                LogHelper.d(TAG, "downloadCDNFile 已缓存，%s=%s", key, url);
                return;
            }
        } catch (Exception e) {
            // A failed lookup is only logged, and the method falls through to downloading.
            LogHelper.d(TAG, e.getMessage(), e);
        }

        DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(url, key, false);
        CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(downloadRequest);
        if (completableFuture == null) {
            return;
        }
        completableFuture.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
            @Override
            public void accept(DownloadManager.DownloadResponse downloadResponse) {
                if (downloadResponse != null) {
                    saveCache(mCDNCache, key, downloadResponse.data, JSON.toJSONString(downloadResponse.headers).getBytes());
                }
            }
        });
    }

    /**
     * Scans downloaded HTML with each documentIntercept rule and prefetches what it finds: images
     * into the image loader's memory and other files into the CDN cache. A "*" rule uses a
     * built-in pattern: JS, CSS and JSON files on fixed CDN hosts for csr pages, and JS, CSS and
     * image files on a wider host set for ssr pages. Each rule keeps at most limitCount distinct
     * URLs, in order of first appearance.
     */
    private void parseHtmlContent(CacheManifest manifest, String html) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(html)) {
            return;
        }

        if (manifest.documentIntercept != null) {
            for (CacheManifest.DocumentIntercept documentIntercept : manifest.documentIntercept) {
                List<String> urls = new ArrayList<>();
                String parseRegex = documentIntercept.parseRegex;
                if ("*".equals(parseRegex)) {
                    if (TextUtils.equals(manifest.type, "csr")) {
                        parseRegex = "(https:)?\\/\\/(g|d).alicdn.com\\/[^\\s\"']*?\\.(js|css|json)";
                    } else if (TextUtils.equals(manifest.type, "ssr")) {
                        parseRegex = "(https:)?\\/\\/(g|d|gw|img|gjusp).alicdn.com\\/[^\\s\"']*?\\.(js|css|jpg|png|webp|jpeg|gif)";
                    }
                }
                Matcher matcher = Pattern.compile(parseRegex).matcher(html);
                while (matcher.find()) {
                    String match = html.substring(matcher.start(), matcher.end());
                    // URLs are de-duplicated after H5Utils.fixUrl, and matches beyond the limit
                    // are dropped, not queued.
                    String newUrl = H5Utils.fixUrl(match);
                    if (!urls.contains(newUrl) && urls.size() < documentIntercept.limitCount) {
                        urls.add(newUrl);
                    }
                }
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    if (UrlUtil.isPicture(url)) {
                        Phenix.instance().load(url).fetch(); //下载图片到内存中
                    } else {
                        downloadCDNFile(url);
                    }
                }

                long endTime = System.currentTimeMillis();
                // startTime is taken once per call, so with several rules each logged time is
                // cumulative.
                LogHelper.d(TAG, "parseHtml: %s, useTime=%dms, %s", manifest.url, (endTime - startTime), JSON.toJSONString(urls));
            }
        }
    }

    /**
     * Writes the whole key-to-URL map as JSON next to the ssr cache. It is called after each "*"
     * save, so the file holds the map as it was at that moment.
     */
    private void updateMatchAllArgsUrlConfig() {
        if (mMatchAllArgsUrls != null) {
            File ssrRoot = new File(mCacheRootDir, "ssr");
            File configFile = new File(ssrRoot, "match_all_args_urls.json");
            FileUtil.byteToFile(JSON.toJSONBytes(mMatchAllArgsUrls), configFile);
        }
    }

    /**
     * Restores the map at startup; a read or parse failure is only logged.
     */
    private void loadMatchAllArgsUrlConfig() {
        File ssrRoot = new File(mCacheRootDir, "ssr");
        File configFile = new File(ssrRoot, "match_all_args_urls.json");
        if (configFile.exists()) {
            try {
                String text = FileUtil.getText(configFile.getAbsolutePath());
                mMatchAllArgsUrls = JSON.parseObject(text, Map.class);
            } catch (Exception e) {
                LogHelper.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Seeds the caches from assets once per app version name. urc/config.json lists entries with
     * url, type and md5, and each md5 names a .data body and a .header JSON (plus a .manifest for
     * ssr and csr). Pages get their manifest stored and a fresh createTime, so built-in content
     * counts as just downloaded. The version is recorded only after the whole list is processed;
     * an exception skips that step, so the import runs again on the next start.
     */
    private void initBuiltinCache() {
        try {
            SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
            final String version = sp.getString("urc_builtin_cache_version", "");
            String appVersion = VersionUtils.getAppVersion(StaticContext.context());
            if (!TextUtils.equals(version, appVersion)) {
                AssetManager assets = StaticContext.application().getAssets();
                InputStream inputStream = assets.open("urc/config.json");
                if (inputStream != null) {
                    String configText = FileUtil.getText(inputStream);
                    JSONArray configArray = JSON.parseArray(configText);
                    if (configArray != null && configArray.size() > 0) {
                        for (int i = 0; i < configArray.size(); i++) {
                            JSONObject object = configArray.getJSONObject(i);
                            String url = object.getString("url");
                            String type = object.getString("type");
                            String md5 = object.getString("md5");
                            // Every entry needs both its .data and .header assets; a missing one
                            // throws and ends the import.
                            InputStream dataStream = assets.open(String.format("urc/%s.data", md5));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            FileUtil.copy(dataStream, baos);

                            InputStream headersStream = assets.open(String.format("urc/%s.header", md5));
                            String headers = FileUtil.getText(headersStream);
                            if ("cdn".equals(type)) {
                                saveCDNCache(url, baos.toByteArray(), headers.getBytes());

                            } else if ("ssr".equals(type) || "csr".equals(type)) {
                                InputStream manifestStream = assets.open(String.format("urc/%s.manifest", md5));
                                String manifestJson = FileUtil.getText(manifestStream);
                                saveCacheManifest(url, manifestJson);
                                CacheManifest manifest = ConfigManager.getInstance().parseManifest(JSON.parseObject(manifestJson), url);
                                if (manifest != null) {
                                    JSONObject headersObj = JSON.parseObject(headers);
                                    headersObj.put("maxAge", String.valueOf(manifest.maxAge));
                                    headersObj.put("createTime", String.valueOf(System.currentTimeMillis()));
                                    if ("ssr".equals(type)) {
                                        // ssr keys use the parsed manifest's key rules and csr the
                                        // plain URL key, the same forms getCacheObject looks up.
                                        String key = UrlKey.generateKey(url, manifest, true);
                                        saveCache(mSSRCache, key, baos.toByteArray(), headersObj.toJSONString().getBytes());
                                        LogHelper.d(TAG, "saveSSRCache %s=%s", key, url);

                                    } else if ("csr".equals(type)) {
                                        String key = UrlKey.generateKey(url, true);
                                        saveCache(mCSRCache, key, baos.toByteArray(), headersObj.toJSONString().getBytes());
                                        LogHelper.d(TAG, "saveCSRCache %s=%s", key, url);
                                    }
                                }
                            }
                        }
                    }
                }
                sp.edit().putString("urc_builtin_cache_version", appVersion).commit();
            }
        } catch (Exception e) {
            LogHelper.d(TAG, e.getMessage(), e);
        }
    }

    public String getMatchAllArgsUrlKey(String url) {
        Uri uri = Uri.parse(url);
        for (String key : mMatchAllArgsUrls.keySet()) {
            Uri cacheUri = Uri.parse(mMatchAllArgsUrls.get(key));
            if (TextUtils.equals(uri.getHost(), cacheUri.getHost()) && TextUtils.equals(uri.getPath(), cacheUri.getPath())) {
                if (uri.getQueryParameterNames().containsAll(cacheUri.getQueryParameterNames())) {
                    boolean isEqual = true;
                    for (String name : cacheUri.getQueryParameterNames()) {
                        if (!TextUtils.equals(uri.getQueryParameter(name), cacheUri.getQueryParameter(name))) {
                            isEqual = false;
                            break;
                        }
                    }
                    if (isEqual) {
                        return key;
                    }
                }
            }
        }

        return null;
    }

    public ComboCacheObject loadComboCache(String url) {
        try {
            int pos = url.indexOf("??");
            if (pos > 0) {
                String suffix = UrlUtil.getFileExtensionFromUrl(url);
                String finalComboHost = url.substring(0, pos);
                String finalComboCachePath = url.substring(pos + 2);
                // Any trailing query and any &-suffix are cut from the path list before it is
                // split on commas.
                if (finalComboCachePath.indexOf("?") > 0) {
                    finalComboCachePath = finalComboCachePath.substring(0, finalComboCachePath.lastIndexOf("?"));
                }
                if (finalComboCachePath.indexOf("&") > 0) {
                    finalComboCachePath = finalComboCachePath.substring(0, finalComboCachePath.indexOf("&"));
                }
                String[] paths = finalComboCachePath.split(",");
                for (int i = 0; i < paths.length; i++) {
                    // Prefixing the combo host and keeping only the path turns each entry into an
                    // absolute path.
                    paths[i] = Uri.parse(finalComboHost + paths[i]).getPath();
                }

                Map<String, String> fileMap = new HashMap<>();
                boolean allCacheContent = true;
                List<String> noCachePathList = new ArrayList<>();
                Map<String, String> comboHeaders = null;
                for (int i = 0; i < paths.length; i++) {
                    String cdnUrl = Uri.parse("https://g.alicdn.com/").buildUpon().path(paths[i]).toString();
                    CacheObject cacheObject = ResourceManager.getInstance().getCDNCache(cdnUrl);
                    if (cacheObject != null) {
                        fileMap.put(paths[i], FileUtil.getText(cacheObject.file.getAbsolutePath()));
                        if (comboHeaders == null) {
                            comboHeaders = cacheObject.headers;
                        }
                    } else {
                        noCachePathList.add(paths[i]);
                        allCacheContent = false;
                    }
                }
                if (!allCacheContent) {
                    // Fewer than 25 missing files are fetched in one request. A separator module
                    // is placed between the missing paths, and the response is split on the
                    // separator marker, so each part must line up with its path by position.
                    if (noCachePathList.size() < 25) {
                        String realUrl = "https://g.alicdn.com/??" + TextUtils.join(String.format(",/zcache/s/s.%s,", suffix), noCachePathList);
                        String realKey = SignWorker.md5Signature(realUrl).toLowerCase();
                        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(realUrl, realKey, false);
                        CompletableFuture<DownloadManager.DownloadResponse> fileFuture = DownloadManager.getInstance().downloadFile(request);
                        if (fileFuture != null) {
                            DownloadManager.DownloadResponse downloadResponse = fileFuture.get(5, TimeUnit.SECONDS);
                            if (downloadResponse != null && downloadResponse.data != null) {
                                if (comboHeaders == null) {
                                    comboHeaders = downloadResponse.headers;
                                }

                                String downloadText = new String(downloadResponse.data);
                                List<String> resTextList = new ArrayList<>(Arrays.asList(downloadText.split("/\\*! ZCACHE_MODULE_SEP \\*/")));
                                if (downloadText.startsWith("/*! ZCACHE_MODULE_SEP */")) {
                                    resTextList.add(0, "");
                                }
                                // String.split drops trailing empty strings, so an empty part
                                // after a final marker is added back to keep the count aligned.
                                if (downloadText.endsWith("/*! ZCACHE_MODULE_SEP */")) {
                                    resTextList.add("");
                                }
                                // If the counts differ, parts cannot be paired with paths, so
                                // nothing is served or saved.
                                if (noCachePathList.size() != resTextList.size()) {
                                    LogHelper.e(TAG, "loadComboCache noCachePathList.size(%d) != resTextList.size(%d)", noCachePathList.size(), resTextList.size());
                                    return null;
                                }

                                for (int i = 0; i < resTextList.size(); i++) {
                                    String path = noCachePathList.get(i);
                                    String cdnUrl = Uri.parse("https://g.alicdn.com/").buildUpon().path(path).toString();
                                    String text = resTextList.get(i);
                                    fileMap.put(path, text);
                                    if (!TextUtils.isEmpty(text)) {
                                        // Each downloaded part is cached under its own single-file
                                        // URL so later combos can hit it, and all parts share the
                                        // combo response's headers. Empty parts stay in the result
                                        // but are not cached.
                                        ResourceManager.getInstance().saveCDNCache(cdnUrl, text.getBytes(), JSON.toJSONString(downloadResponse.headers).getBytes());
                                    } else {
                                        LogHelper.e(TAG, "loadComboCache content is empty: " + cdnUrl);
                                    }
                                }
                            }
                        }
                    } else {
                        LogHelper.e(TAG, "loadComboCache 下载模块数大于 25");
                        return null;
                    }
                }

                // Any path with no content, cached or downloaded, makes the whole combo return
                // null rather than a partial join.
                String[] contentArray = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    String content = fileMap.get(paths[i]);
                    if (content == null) {
                        LogHelper.e(TAG, "loadComboCache content == null: " + paths[i]);
                        return null;
                    } else {
                        contentArray[i] = content;
                    }
                }
                ComboCacheObject comboObject = new ComboCacheObject();
                comboObject.data = TextUtils.join("\n", contentArray);
                comboObject.headers = comboHeaders;
                comboObject.fromCache = allCacheContent;
                return comboObject;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Looks up server-rendered HTML, first through the "*" URL map using the same matching as
     * getMatchAllArgsUrlKey, then under the manifest's key. A map hit is served once: its entry is
     * removed from the in-memory map, and the file is rewritten only on the next "*" save.
     */
    private CacheObject loadSSRCache(String url, CacheManifest manifest) {
        Uri uri = Uri.parse(url);
        for (String key : mMatchAllArgsUrls.keySet()) {
            Uri cacheUri = Uri.parse(mMatchAllArgsUrls.get(key));
            if (TextUtils.equals(uri.getHost(), cacheUri.getHost()) && TextUtils.equals(uri.getPath(), cacheUri.getPath())) {
                if (uri.getQueryParameterNames().containsAll(cacheUri.getQueryParameterNames())) {
                    boolean isEqual = true;
                    for (String name : cacheUri.getQueryParameterNames()) {
                        if (!TextUtils.equals(uri.getQueryParameter(name), cacheUri.getQueryParameter(name))) {
                            LogHelper.d(TAG, "loadSSRCache 参数不匹配，%s %s(uri=%s, cache=%s)", key, name, uri.getQueryParameter(name), cacheUri.getQueryParameter(name));
                            isEqual = false;
                            break;
                        }
                    }
                    if (isEqual) {
                        LogHelper.d(TAG, "loadSSRCache 参数全匹配，%s=%s", key, url);
                        CacheObject fullArgsCache = getCache(mSSRCache, key, url);
                        mMatchAllArgsUrls.remove(key);
                        return fullArgsCache;
                    }
                }
            }
        }

        if (manifest != null) {
            String key = UrlKey.generateKey(url, manifest, true);
            return getCache(mSSRCache, key, url);
        }

        return null;
    }

    /**
     * Returns null for an empty URL. Otherwise it returns the lowercase-MD5 entry, subject to
     * getCache's expiry.
     */
    public CacheObject getCDNCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            String key = SignWorker.md5Signature(url).toLowerCase();
            return getCache(mCDNCache, key, url);
        }
        return null;
    }

    /**
     * Returns true when the page should be downloaded: there is no entry, the body file is older
     * than maxAge seconds, or, with lbsChange, the stored city is missing or differs from the
     * current one. It also returns true for types other than ssr and csr and on any error, and
     * false only for a fresh entry. For example, maxAge 600 with a body written 700 s ago gives
     * true.
     */
    private boolean checkCacheMaxAge(CacheManifest manifest, String key) {
        try {
            DiskLruCache cache = null;
            if ("ssr".equals(manifest.type)) {
                cache = mSSRCache;
            } else if ("csr".equals(manifest.type)) {
                cache = mCSRCache;
            }
            if (cache != null) {
                DiskLruCache.Snapshot cacheSnapshot = cache.get(key);
                if (cacheSnapshot == null) {
                    return true;
                }

                // Age is measured from the body file's modification time here, not from the
                // createTime header that getCache uses.
                if (cacheSnapshot.getFile(0).lastModified() + manifest.maxAge * 1000 < System.currentTimeMillis()) {
                    return true;
                }
                if (manifest != null && manifest.ssrConfig != null) {
                    if (manifest.ssrConfig.getBooleanValue("lbsChange")) {
                        LocationVO locationVO = LocationManager.getInstance().getLocation();
                        if (locationVO != null) {
                            String city = locationVO.getCityCode();
                            String cacheJson = cacheSnapshot.getString(1);
                            JSONObject cacheObject = JSON.parseObject(cacheJson);
                            if (cacheObject != null) {
                                String cache_city = cacheObject.getString("cityCode");
                                // No current location leaves the entry valid; a location with no
                                // stored city counts as a change.
                                return cache_city == null || !city.equals(cache_city);
                            }
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Builds a CacheObject from an entry, where file 0 is the body and value 1 the JSON header
     * map. An entry whose createTime plus maxAge seconds has passed is removed and reported as a
     * miss. maxAge and createTime are stripped, so only response headers reach the caller. Errors
     * yield null.
     */
    private CacheObject getCache(DiskLruCache cache, String key, String url) {
        try {
            long startTime = System.currentTimeMillis();
            if (cache != null) {
                DiskLruCache.Snapshot cacheSnapshot = cache.get(key);
                if (cacheSnapshot != null) {
                    Map<String, String> headers = JSON.parseObject(cacheSnapshot.getString(1), Map.class);
                    // Entries without createTime are served with no age check.
                    if (headers != null && headers.containsKey("createTime")) {
                        int maxAge = Integer.parseInt(headers.get("maxAge"));
                        long createTime = Long.parseLong(headers.get("createTime"));
                        if ((createTime + maxAge * 1000) < System.currentTimeMillis()) { //缓存过期
                            cache.remove(key);
                            LogHelper.d(TAG, "getCache 缓存过期，%s=%s", key, url);
                            return null;
                        }
                    }
                    headers.remove("maxAge");
                    headers.remove("createTime");

                    CacheObject cacheObject = new CacheObject();
                    cacheObject.file = cacheSnapshot.getFile(0);
                    cacheObject.headers = headers;
                    long endTime = System.currentTimeMillis();
                    LogHelper.d(TAG, "getCache 命中缓存，%dms %s=%s", (endTime - startTime), key, url);
                    return cacheObject;
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Writes a body and optional header bytes as one entry and commits. It returns false when the
     * cache is null, edit gives no editor, or writing fails. The finally block aborts any edit
     * left uncommitted, so a failure does not leave the key held open.
     */
    private boolean saveCache(DiskLruCache diskLruCache, String key, byte[] data, byte[] headers) {
        DiskLruCache.Editor editor = null;
        if (diskLruCache != null) {
            try {
                editor = diskLruCache.edit(key);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    outputStream.write(data);
                    outputStream.close();
                    // Null headers are used for the one-value manifest cache, so value 1 is not
                    // written.
                    if (headers != null) {
                        OutputStream outputStream2 = editor.newOutputStream(1);
                        outputStream2.write(headers);
                        outputStream2.close();
                    }
                    editor.commit();
                    return true;
                }
            } catch (Exception e) {
                LogHelper.e(TAG, e.getMessage(), e);
            } finally {
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            }
        }
        return false;
    }

    /**
     * Stores a file under the lowercase-MD5 key that getCDNCache reads; loadComboCache and
     * built-in seeding use it.
     */
    public void saveCDNCache(String url, byte[] data, byte[] headers) {
        String key = SignWorker.md5Signature(url).toLowerCase();
        LogHelper.d(TAG, "saveCDNCache %s=%s", key, url);
        saveCache(mCDNCache, key, data, headers);
    }

    /**
     * Stores manifest text under the key getCacheManifest reads; the file's write time starts its
     * maxAge window.
     */
    public void saveCacheManifest(String url, String manifest) {
        String key = UrlKey.generateKey(url, true);
        saveCache(mManifestCache, key, manifest.getBytes(), null);
        LogHelper.d(TAG, "saveCacheManifest %s=%s", key, url);
    }

    public void deleteCacheManifest(String url) {
        try {
            String key = UrlKey.generateKey(url, true);
            mManifestCache.remove(key);
            LogHelper.d(TAG, "deleteCacheManifest %s=%s", key, url);
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Takes a ready-made cache key, not a URL.
     */
    public void deleteSSRCache(String key) {
        try {
            mSSRCache.remove(key);
            LogHelper.d(TAG, "deleteSSRCache %s", key);
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes a page's content entry, choosing the cache and key form by manifest type. A null
     * manifest or any other type removes the URL's CDN entry.
     */
    public void deleteCache(CacheManifest manifest, String url) {
        try {
            if (manifest != null && "ssr".equals(manifest.type)) {
                String ssrKey = UrlKey.generateKey(url, manifest, true);
                mSSRCache.remove(ssrKey);
                LogHelper.d(TAG, "deleteSSRCache %s=%s", ssrKey, url);
            } else if (manifest != null && "csr".equals(manifest.type)) {
                String csrKey = UrlKey.generateKey(url, true);
                mCSRCache.remove(csrKey);
                LogHelper.d(TAG, "deleteCSRCache %s=%s", csrKey, url);
            } else {
                String cdnKey = SignWorker.md5Signature(url).toLowerCase();
                mCDNCache.remove(cdnKey);
                LogHelper.d(TAG, "deleteCDNCache %s=%s", cdnKey, url);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Network interceptor. For requests whose API name is registered, it wraps the callback to
     * copy the body into a buffer while passing every event on unchanged. On HTTP 200 the buffered
     * text is decoded with the request's content encoding and scanned by parseMtopContent 2
     * seconds later. Other requests pass through untouched.
     */
    @Override
    public Future intercept(final Chain chain) {
        final Request request = chain.request();
        Callback cb = chain.callback();
        final String api = getMtopApi(request.getUrlString());
        if (api != null && mMtopIntercept.containsKey(api)) {
            cb = new Callback() {

                // One buffer per intercepted request, filled in arrival order.
                private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                @Override
                public void onResponseCode(int code, Map<String, List<String>> headers) {
                    chain.callback().onResponseCode(code, headers);
                }

                @Override
                public void onDataReceiveSize(int totalSize, int receivedSize, ByteArray dataBuffer) {
                    buffer.write(dataBuffer.getBuffer(), 0, dataBuffer.getDataLength());
                    chain.callback().onDataReceiveSize(totalSize, receivedSize, dataBuffer);
                }

                @Override
                public void onFinish(final DefaultFinishEvent finishEvent) {
                    // The original callback is notified first, so interception does not delay the
                    // response.
                    chain.callback().onFinish(finishEvent);
                    if (finishEvent.getHttpCode() == 200) {
                        CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long startTime = System.currentTimeMillis();
                                    String content = buffer.toString(request.getContentEncoding());
                                    // The rule is looked up again at parse time. If the page was
                                    // destroyed meanwhile, the rule is gone and parseMtopContent
                                    // does nothing.
                                    parseMtopContent(api, content, mMtopIntercept.get(api));
                                    long endTime = System.currentTimeMillis();
                                    LogHelper.d(TAG, "parseMtopContent: %s, %dms", api, (endTime - startTime));
                                } catch (Throwable e) {
                                    LogHelper.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    }
                }
            };
        }

        return chain.proceed(request, cb);
    }

    /**
     * Extracts the API name from a gateway URL: the dotted segment after /gw/ that is followed by
     * a numeric version segment, so .../gw/foo.bar.get/1.0/ gives foo.bar.get. Returns null when
     * the pattern does not match.
     */
    private String getMtopApi(String url) {
        try {
            Matcher matcher = Pattern.compile("acs.(\\w+?).taobao.com/gw/([\\.\\w]+)/[\\d\\.]+/.*").matcher(url);
            if (matcher.find()) {
                return matcher.group(2);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Keeps the interceptor registration in step with the cache switch; the contains check
     * prevents adding it twice.
     */
    public void checkMtopInterceptor() {
        if (ConfigManager.getInstance().enableCache()) {
            if (!InterceptorManager.contains(this)) {
                InterceptorManager.addInterceptor(this);
            }
        } else {
            InterceptorManager.removeInterceptor(this);
        }
    }

    /**
     * Finds page URLs in an intercepted response and prefetches each through downloadNextPage with
     * source intercept. A "*" rule uses a built-in pattern for URLs on a fixed set of page hosts.
     * As in parseHtmlContent, URLs are compared after H5Utils.fixUrl and capped at limitCount.
     */
    private void parseMtopContent(String api, String content, CacheManifest.DataIntercept intercept) {
        if (!TextUtils.isEmpty(content) && intercept != null) {
            String parseRegex = intercept.parseRegex;
            if ("*".equals(parseRegex)) {
                parseRegex = "(https:)?\\/\\/(outfliggys.m|outfliggys.wapa|market.m|market.wapa).taobao.com\\/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+";
            }
            List<String> urls = new ArrayList<>();
            Matcher matcher = Pattern.compile(parseRegex).matcher(content);
            while (matcher.find()) {
                String match = content.substring(matcher.start(), matcher.end());
                String newUrl = H5Utils.fixUrl(match);
                if (!urls.contains(newUrl) && urls.size() < intercept.limitCount) {
                    urls.add(newUrl);
                }
            }

            LogHelper.d(TAG, "parseMtopContent %s, urls: %s", api, JSON.toJSONString(urls));
            for (String url : urls) {
                downloadNextPage(url, "intercept", false);
            }
        }
    }

    private String excludeUrlArgs(String url, CacheManifest manifest) {
        List<String> ignoreArgs = new ArrayList<>();
        ignoreArgs.addAll(ConfigManager.getInstance().getGlobalExcludeArgs());
        if (manifest.ignoreArgs != null) {
            ignoreArgs.addAll(manifest.ignoreArgs);
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!ignoreArgs.contains(name)) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return builder.build().toString();
    }

    /**
     * Hands the prefetch key to a new TripPrefetcher along with an intent whose data is the page
     * URL.
     */
    private void dataPrefetch(String prefetch, String url) {
        LogHelper.d(TAG, "dataPrefetch: " + prefetch);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        TripPrefetcher prefetcher = new TripPrefetcher();
        prefetcher.prefetch(prefetch, intent);
    }

    /**
     * The first rule registered for an API wins; later rules for the same name are ignored until
     * it is removed.
     */
    public void addMtopIntercept(String api, CacheManifest.DataIntercept intercept) {
        if (!mMtopIntercept.containsKey(api)) {
            mMtopIntercept.put(api, intercept);
        }
        LogHelper.d(TAG, "addMtopIntercept: %s, %s", api, intercept.parseRegex);
    }

    public void removeMtopIntercept(String api) {
        mMtopIntercept.remove(api);
        LogHelper.d(TAG, "removeMtopIntercept: %s", api);
    }

    /**
     * Drops every rule flagged isGlobal and keeps page-scoped ones; removing through the key-set
     * iterator is supported by ConcurrentHashMap.
     */
    public void removeGlobalMtopIntercept() {
        for (Iterator<String> iterator = mMtopIntercept.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (mMtopIntercept.get(key).isGlobal) {
                iterator.remove();
            }
        }
    }

    public static String buildManifestUrl(String url) {
        if (url.startsWith("http")) {
            StringBuilder builder = new StringBuilder();
            url = Uri.parse(url).buildUpon().clearQuery().fragment("").toString();
            String suffix = UrlUtil.getFileExtensionFromUrl(url);
            if (TextUtils.isEmpty(suffix)) {
                if (!url.endsWith("/")) {
                    builder.append("/");
                }
                builder.append("index.html");
                url = url + builder.toString();
            }
            url = url + ".fmanifest.json";
            return url;
        }

        String prefix = "market";
        boolean preview = (UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE) ? false : true;
        String domain;
        // The app name comes from manifest meta-data, with a fixed default when it is absent.
        String appName = MetaData.getMetaData("urcAppName");
        if (TextUtils.isEmpty(appName)) {
            appName = "zenvelix";
        }

        // Non-release environments use the wapa host and release uses the m host.
        if (preview) {
            domain = "wapa";
        } else {
            domain = "m";
        }
        String format = "https://" + prefix + "." + domain + ".taobao.com/app/urc/rx-" + appName + "-manifest/pages/%s/index.html.fmanifest.json";
        return String.format(format, url);
    }

    /**
     * Builds the synthetic page URL for a Flutter page on the same host and path scheme as the
     * id-based manifests. A leading slash is removed, so /home and home give the same URL. Passed
     * to buildManifestUrl, the URL already ends in .html, so only .fmanifest.json is appended.
     */
    public static String buildVirtualFlutterUrl(String page) {
        String prefix = "market";
        boolean preview = (UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE) ? false : true;
        String domain;
        String appName = MetaData.getMetaData("urcAppName");
        if (TextUtils.isEmpty(appName)) {
            appName = "zenvelix";
        }

        if (preview) {
            domain = "wapa";
        } else {
            domain = "m";
        }
        String format = "https://" + prefix + "." + domain + ".taobao.com/app/urc/rx-" + appName + "-manifest/pages/%s/index.html";
        if (page.startsWith("/")) {
            page = page.substring(1);
        }
        return String.format(format, page);
    }

    /**
     * Uses the argument as the ssr cache key as-is, without hashing. Returns null for empty input
     * or a miss, and makes no age check.
     */
    public File getSSRCacheFile(String url) throws IOException {
        if (!TextUtils.isEmpty(url)) {
            DiskLruCache.Snapshot cacheSnapshot = mSSRCache.get(url);
            if (cacheSnapshot != null) {
                return cacheSnapshot.getFile(0);
            }
        }
        return null;
    }

    /**
     * Deletes the ssr directory, which also holds the "*" map file.
     */
    public void clearSSR() {
        File file = new File(mCacheRootDir, "ssr");
        if (file.exists()) {
            FileUtil.delete(file);
        }
    }

    public void clearAll() {
        FileUtil.delete(mCacheRootDir);
    }

    /**
     * True only when the manifest allows page prefetch, the URL is not on the prefetch blacklist,
     * and neither _use_stream nor _fli_no_prefetch is true in the query.
     */
    public static boolean allowPagePrefetch(CacheManifest manifest, String url) {
        boolean allowed = false;
        if (manifest.allowPagePrefetch) {
            Uri uri = Uri.parse(url);
            if (!ConfigManager.getInstance().isPrefetchBlackList(url)) {
                if (!UriUtils.getBooleanQueryParameter(uri, "_use_stream", false)
                    && !UriUtils.getBooleanQueryParameter(uri, "_fli_no_prefetch", false)) {
                    allowed = true;
                }
            }
        }
        return allowed;
    }

    /**
     * Page lifecycle points the check methods react to; only checkManifestWithUrl handles Router.
     */
    public enum State {
        Router, OnCreate, OnResume, OnDestroy
    }
}
