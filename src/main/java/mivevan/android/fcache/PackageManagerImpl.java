/*
 * Serves web and Weex resource requests from locally unpacked offline packages and from a disk
 * cache of combo-URL pieces, and queues downloads for missing packages and pieces. downloadApp
 * runs checkPackages and then checkModules on a background executor while holding a lock on
 * PackageManager.class. loadResource maps a request to an App through the prefix rules, trying the
 * referer first and then the url. It then reads the file named in that package's abc.json under
 * the apps or fcaches folder of the fcache root, and falls back to merging combo pieces kept in a
 * shared DiskLruCache. When the package version is missing, it either starts a silent download and
 * serves the highest local version, or starts a lazy download and stops loading by throwing
 * LazyDownloadException. The disk cache, the parsed abc.json cache, the merged combo cache and the
 * thread pool are static, so every instance shares them.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.util.Md5Util;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.ModulesConfig.Module;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PackagesConfig.App;
import mivevan.android.fcache.config.PackagesConfig.LoadType;
import mivevan.android.fcache.config.PackagesConfig.PackageType;
import mivevan.android.fcache.config.PackagesConfig.Status;
import mivevan.android.fcache.config.PackagesConfig.UpdateType;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.fcache.download.ComboDownloadException;
import mivevan.android.fcache.download.ComboDownloadListener;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.download.FCacheDownloadListener;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.download.LazyDownloadListener;
import mivevan.android.fcache.download.PackageDownloadListener;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PackageManagerImpl extends PackageManager {

    /**
     * 52428800 bytes is 50 × 1024 × 1024, so the combo disk cache is capped at 50 MiB when it is
     * opened in the constructor.
     */
    private static final int MAX_DISK_CACHE_SIZE = 52428800;

    /**
     * Holds cached combo pieces keyed by getCacheUrlMd5. The first constructor call opens it. It
     * stays null if opening fails, which is why every reader and writer below checks it for null.
     */
    private static DiskLruCache mFileCache;

    /**
     * Ten worker threads on which loadComboResourceByUrl fetches the pieces of one combo request
     * in parallel.
     */
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);

    /**
     * Parsed abc.json objects keyed by the file's absolute path, at most 10 entries. For fcaches
     * packages the stored object already has the leading slash removed from its map keys, so that
     * rewrite happens only once per parse.
     */
    private static LruCache<String, JSONObject> abcJsonCache = new LruCache<>(10);

    /**
     * Merged combo bodies keyed by the full request URL, at most 10 entries. A repeated combo
     * request then skips both disk and network.
     */
    private static LruCache<String, byte[]> comboCache = new LruCache<>(10);

    // 文件扩展名 -> mimeType
    private static Map<String, String> mFileTypeMap = new HashMap<String, String>();

    // 文件扩展名 -> encoding
    private static Map<String, String> mFileEncodingMap = new HashMap<String, String>();

    static {
        // Extension-to-mime lookups are used both to label responses and to check, in the private
        // loadResource, that a served file's type fits the requested URL.
        mFileTypeMap.put("js", "application/javascript");
        mFileTypeMap.put("css", "text/css");
        mFileTypeMap.put("png", "image/png");
        mFileTypeMap.put("gif", "image/gif");
        mFileTypeMap.put("jpg", "image/jpeg");
        mFileTypeMap.put("html", "text/html");
        mFileTypeMap.put("webp", "image/webp");
        mFileTypeMap.put("json", "application/json");

        // Only html gets an explicit encoding. For every other extension the response encoding
        // lookup returns null.
        mFileEncodingMap.put("html", "utf-8");
    }

    /**
     * Supplies the packages, modules, prefixes and master configs. The master config's t value
     * tags downloads and monitor events.
     */
    ConfigManager configManager;

    public PackageManagerImpl(ConfigManager configManager) {
        this.configManager = configManager;
        try {
            if (mFileCache == null) {
                // The host app's version code is passed as the cache version. The value count of 1
                // matches the single stream index 0 used by every read and write below.
                int cacheVersion = VersionUtils.getAppVersionCode(StaticContext.context());
                mFileCache = DiskLruCache.open(new File(FCacheUtil.getFCacheRootPath(), "combo_cache"), cacheVersion, /* value_count */ 1, MAX_DISK_CACHE_SIZE);
            }
        } catch (Exception e) {
            // A failed open is only logged; combo caching is then skipped, because mFileCache
            // stays null.
            FLog.e("PackageManager", "DiskLruCache init", e);
        }
    }

    public void downloadApp() {
        // Downloads are scheduled only from the main process, so other processes of the app do not
        // queue the same work.
        if (!AndroidUtil.isMainProcess(StaticContext.context())) {
            return;
        }
        FLog.d("downloadApp", "start");
        MonitorUtil.trackFullTaskUpdateStart(configManager.getMasterConfig().t);

        // The checks run off the caller's thread. The class-level lock keeps two overlapping
        // downloadApp calls from scanning configs at once, and packages are always queued before
        // modules.
        GlobalExecutorService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                synchronized (PackageManager.class) {
                    checkPackages();
                    checkModules();
                }
            }
        });
    }

    private void checkPackages() {
        try {
            long startTime = System.currentTimeMillis();
            List<PackageDownloadListener> downloadList = new ArrayList<PackageDownloadListener>();
            PackagesConfig packages = configManager.getPackagesConfig();
            if (packages != null && packages.apps != null) {
                for (App app : packages.apps) {
                    // Only apps whose loadType is at most STARTED are fetched up front. Apps with
                    // a higher loadType are left to loadResource and getCachePackageInfo, which
                    // start their downloads on demand.
                    if (app.flag.loadType <= LoadType.STARTED) {
                        // newDownloadListener returns null when the wanted version is already on
                        // disk or the status is not DOWNLOAD, so only missing packages reach the
                        // queue.
                        PackageDownloadListener downloadListener = newDownloadListener(app, false);
                        if (downloadListener != null) {
                            downloadList.add(downloadListener);
                        }
                    }

                }
            }
            // Listeners are sorted by their own ordering before being handed to DownloadManager,
            // which sets the order in which the downloads are submitted.
            Collections.sort(downloadList);
            if (downloadList.size() > 0) {
                for (FCacheDownloadListener downloadListener : downloadList) {
                    DownloadManager.getInstance().download(downloadListener);
                }
            } else {
                // With nothing queued, the end of the full update task is tracked at once, which
                // pairs with the start tracked in downloadApp.
                MonitorUtil.trackFullTaskUpdateEnd(FCache.getGlobalConfigManager().getMasterConfig().t);
            }
            long useTime = System.currentTimeMillis() - startTime;
            FLog.d("checkPackages", "count: %d, useTime: %d", downloadList.size(), useTime);
        } catch (Throwable e) {
            FLog.e("checkPackages", e.getMessage(), e);
        }
    }

    private void checkModules() {
        try {
            long startTime = System.currentTimeMillis();
            List<ComboDownloadListener> downloadList = new ArrayList<ComboDownloadListener>();
            ModulesConfig modules = configManager.getModulesConfig();
            // A missing modules config ends the check silently, without any monitor event.
            if (modules == null || modules.modules == null) {
                return;
            }
            for (String md5Sign : modules.modules.keySet()) {
                String cdnUrl = null;
                if (md5Sign.startsWith("//")) {
                    cdnUrl = "https:" + md5Sign;
                } else {
                    cdnUrl = "https://assets.example/" + md5Sign;
                }
                Module module = modules.modules.get(md5Sign);
                for (String asset : module.assets) {
                    String url = cdnUrl + asset;
                    // A module marked REMOVE deletes the cached entry of every one of its assets
                    // instead of downloading them.
                    if (module.status == Status.REMOVE) {
                        removeModules(url);
                    } else {
                        if (module.loadType <= LoadType.STARTED) {
                            // Assets already in the disk cache are skipped, so a rerun only
                            // fetches what is missing.
                            if (!isComboResourceExist(url)) {
                                // The priority is a random number from 0 to 29 and is written back
                                // onto the module object, so the order among module downloads
                                // changes from run to run. The download is limited to wifi only
                                // when updateNet is exactly "wifi".
                                module.priority = new Random().nextInt(30);
                                ComboDownloadListener downloadListener = new ComboDownloadListener(url, module.priority, TextUtils.equals("wifi", module.updateNet));
                                downloadList.add(downloadListener);
                            }
                        }
                    }
                }
            }
            Collections.sort(downloadList);
            for (ComboDownloadListener downloadListener : downloadList) {
                DownloadManager.getInstance().download(downloadListener);
            }
            long useTime = System.currentTimeMillis() - startTime;
            FLog.d("checkModules", "count: %d, useTime: %d", downloadList.size(), useTime);
        } catch (Throwable e) {
            FLog.e("checkModules", e.getMessage(), e);
        }

    }

    /**
     * Deletes both the unpacked version folder and its sibling zip. For example, n "shop", v
     * "1.2.0" and type PACKAGE_APP give root/apps/shop/1.2.0 and root/apps/shop/1.2.0.zip. Any
     * type other than PACKAGE_APP maps to the fcaches folder.
     */
    public static void removePackage(String n, String v, int type) {
        String typeDir = type == PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File localAppVersionDir = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s/%s", typeDir, n, v));
        FLog.v("removePackage", localAppVersionDir.getAbsolutePath());
        FileUtil.delete(localAppVersionDir);
        FileUtil.delete(localAppVersionDir.getAbsolutePath() + ".zip");
    }

    /**
     * 删除缓存资源
     */
    public void removeModules(String url) {
        try {
            // The key is built the same way as when the piece was saved, so URLs that differ only
            // in scheme or trailing query remove the same entry. flush makes the removal durable
            // right away.
            if (mFileCache != null) {
                mFileCache.remove(getCacheUrlMd5(url));
                mFileCache.flush();
            }
        } catch (Exception e) {
            FLog.e("removeModules", url, e);
        }
    }

    /**
     * 遍历所有配置的前缀、只返回相对最长的|且url是全包含的
     * @param prefixConfig PrefixesConfig
     * @param url String
     * @return apps map key
     */
    public String checkPrefixes(PrefixesConfig prefixConfig, String url) {
        if (prefixConfig == null || prefixConfig.rules == null || url == null) {
            return null;
        }
        String match = null;
        for (String prefix : prefixConfig.rules.keySet()) {
            // A prefix counts only when it is found after the first character of the URL, as it is
            // when a scheme comes first. When several prefixes match, the longest one wins.
            if (url.indexOf(prefix) > 0 && (match == null || prefix.length() > match.length())) {
                match = prefix;
            }
        }
        if (match != null) {
            // The lookup key is the part of the URL after the first occurrence of the chosen
            // prefix.
            String key = url.substring(url.indexOf(match) + match.length());
            Map<String, String> fileMap = prefixConfig.rules.get(match);
            if (fileMap.containsKey(key)) {
                return fileMap.get(key);
            } else {
                // match is reused for the second pass over file keys, so it must start again from
                // null.
                match = null;
                //遍历尝试找到最长的apps匹配项
                for (String fileKey : fileMap.keySet()) {
                    if (key.startsWith(fileKey) && (match == null || fileKey.length() > match.length())) {
                        match = fileKey;
                    }
                }
                if (match != null) {
                    return fileMap.get(match);
                }
            }
        }
        return null;
    }

    @Override
    public App getPackageApp(String url) {
        // 去掉?及以后的字符串
        String cleanUrl = FCacheUtil.cleanUrlParams(url);
        // The query is removed before matching, so query parameters never affect which package is
        // chosen. n may be null, and then no app name equals it.
        String n = checkPrefixes(configManager.getPrefixesConfig(), cleanUrl);
        if (configManager.getPackagesConfig().apps != null) {
            // The first app in config order whose name matches is returned.
            for (App app : configManager.getPackagesConfig().apps) {
                if (app.n.equals(n)) {
                    return app;
                }
            }
        }
        return null;
    }

    @Override
    public FCachePackageInfo getCachePackageInfo(String appName, boolean save) {
        FCachePackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(appName)) {
            App app = null;
            // The loop does not stop at the first match, so when several apps share a name the
            // last one in the list is used.
            for (App item : configManager.getPackagesConfig().apps) {
                if (item.n.equals(appName)) {
                    FLog.d("getFileCachePath", "匹配到配置 App：%s", appName);
                    app = item;
                }
            }
            if (app != null) {
                if (app.type == PackageType.FILE_CACHE) {
                    String n = app.n;
                    String v = getAppPackageVersion(app);
                    int status = app.flag == null ? 0 : app.flag.status;
                    File localAppVersionDir = new File(FCacheUtil.getFCacheRootPath(), String.format("fcaches/%s/%s", n, v));
                    if (localAppVersionDir.exists() && status == Status.DOWNLOAD) {
                        // 已经 downloads
                        FLog.d("getFileCachePath", "load_success: " + localAppVersionDir);
                        packageInfo = new FCachePackageInfo(localAppVersionDir, app);
                    } else {
                        // getCachePackageInfo 只能同步返回、用 mobile 网络（去除 wifi）
                        app.flag.updateNet = "all";

                        if (app.flag.loadType == LoadType.SILENT) {
                            // Silent mode returns null for this call; a later call finds the
                            // folder once the download has unpacked it.
                            startSilentDownload(app);
                        } else if (app.flag.loadType == LoadType.LAZY || save) {
                            FCacheDownloadListener fCacheDownloadListener = newDownloadListener(app, true);
                            if (fCacheDownloadListener != null) {
                                String downloadUrl = fCacheDownloadListener.getUrl();
                                try {
                                    // 同步下载
                                    File zipFile = new File(StaticContext.context().getCacheDir(), Md5Util.getTextMd5(downloadUrl) + ".zip");
                                    FileUtil.streamToFile(FCacheUtil.download(StaticContext.context(), downloadUrl), zipFile);

                                    // The zip is handed to the listener as if DownloadManager had
                                    // finished it. Afterwards the version folder is checked again
                                    // to decide whether info can be returned.
                                    fCacheDownloadListener.onDownloadFinish(downloadUrl, zipFile.getAbsolutePath());
                                    // load_success
                                    if (localAppVersionDir.exists()) {
                                        FLog.d("getFileCachePath", "lzayload_success: " + localAppVersionDir);
                                        packageInfo = new FCachePackageInfo(localAppVersionDir, app);
                                    }
                                } catch (Exception e) {
                                    // Any failure during the synchronous download is reported to
                                    // the listener with code -1, and the method returns null.
                                    fCacheDownloadListener.onDownloadError(downloadUrl, -1, e.getMessage());
                                }
                            }
                        }
                    }
                } else {
                    FLog.e("getFileCachePath", "app.type != FILE_CACHE");
                }
            }
        }
        return packageInfo;
    }

    /**
     * WEEX 来源的 combo 资源异步加载，结果通过 onLoadListener 返回
     */
    private FCacheResourceResponse loadComboResource(final FCacheRequest fCacheRequest, final OnLoadListener onLoadListener) throws ComboDownloadException {
        // Weex requests are always stopped with ComboDownloadException, even when no listener is
        // given. In that case nothing is loaded. With a listener, the result is delivered later
        // from the global executor. Requests from any other source are loaded and returned on the
        // calling thread.
        if (fCacheRequest.getSource() == FCacheRequest.Source.WEEX) {
            if (onLoadListener != null) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long start = System.currentTimeMillis();
                        // Combo resources belong to no package, so onStart and onFinish receive a
                        // null App.
                        onLoadListener.onStart(null);
                        FCacheResourceResponse fCacheResourceResponse = loadComboResource(fCacheRequest);
                        onLoadListener.onFinish(null, fCacheResourceResponse);
                        long useTime = System.currentTimeMillis() - start;
                        FLog.d("loadComboResource", "load_%s usetime:%d url: %s", fCacheResourceResponse != null ? "success" : "fail", useTime, fCacheRequest.getUrl());
                    }
                });
            }
            // 终止执行，通过 ComboDownloadException 捕获
            throw new ComboDownloadException(fCacheRequest.getUrl());
        } else {
            return loadComboResource(fCacheRequest);
        }
    }

    /**
     * Fills slot pos of the shared result arrays for one piece. It reads the disk cache first and,
     * unless onlyLocal is set, downloads and saves the piece on a cache miss. Each call writes
     * only its own slot, which is why many pool threads can share the same arrays without locking.
     */
    private void loadComboResourceByUrl(final String url, final CountDownLatch countDownLatch, final String[] resTexts, final boolean[] resMatchCache, final int pos, final boolean onlyLocal) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    boolean matchCache = false;

                    String text = null;
                    String cacheUrlmd5 = getCacheUrlMd5(url);

                    if (mFileCache != null) {
                        DiskLruCache.Snapshot snapshot = mFileCache.get(cacheUrlmd5);
                        if (snapshot != null) {
                            // 直接读取本地文件
                            text = FileUtil.getText(snapshot.getInputStream(0));
                            matchCache = true;
                        }
                    }
                    if (onlyLocal) {
                        // 只从本地获取数据，不下载
                    } else if (!matchCache) {
                        // 本地文件没有 - fetchAndSaveComboResource 直接从网络获取
                        text = fetchAndSaveComboResource(url);
                    }

                    // An empty or missing text leaves the slot null, and the merge in
                    // loadComboResource treats that as failure for the whole combo.
                    if (!TextUtils.isEmpty(text)) {
                        resTexts[pos] = text;
                    }
                    // The hit flag is recorded even when the text is empty, but the caller only
                    // counts hits after every slot has text.
                    resMatchCache[pos] = matchCache;

                    // The latch is counted down only on normal completion. If an exception skips
                    // this line, the waiting caller is released only when its await times out.
                    countDownLatch.countDown();
                } catch (Exception e) {
                    FLog.e("loadComboResourceByUrl", e.getMessage(), e);
                } finally {
                    // The cache is flushed after every piece, whether or not it succeeded.
                    try {
                        if (mFileCache != null) {
                            mFileCache.flush();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Checks whether a piece is cached without reading it. The snapshot is closed at once, and a
     * missing cache or any exception counts as not cached.
     */
    public boolean isComboResourceExist(String url) {
        try {
            String cacheUrlmd5 = getCacheUrlMd5(url);
            if (mFileCache != null) {
                // DiskLruCache.Snapshot，Call close() when you are done reading from it.
                DiskLruCache.Snapshot snapshot = mFileCache.get(cacheUrlmd5);
                if (snapshot != null) {
                    // 尽快关闭 Snapshot
                    snapshot.close();
                    return true;
                }
            }
        } catch (Exception e) {
            FLog.e("isComboResourceExist", e.getMessage(), e);
        }
        return false;
    }

    /**
     * 从网络下载 url、并直接保存到本地 DiskLruCache
     * combo 实现相关
     * @param url
     * @return 下载内容
     */
    public String fetchAndSaveComboResource(String url) {
        // Downloads a piece as text and stores it under its cache key. If the entry is being
        // edited elsewhere, edit returns null; the text is then still returned but nothing is
        // saved. A DownloadException is logged as a warning and any other error as an error; in
        // both cases the result is null.
        DiskLruCache.Editor editor = null;
        try {
            // 直接从网络读取
            String text = FileUtil.getText(FCacheUtil.download(StaticContext.context(), url));
            if (mFileCache != null) {
                String cacheUrlmd5 = getCacheUrlMd5(url);
                editor = mFileCache.edit(cacheUrlmd5);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    // getBytes uses the platform default charset, and FileUtil.getText is what
                    // turns the bytes back into text when the piece is read.
                    outputStream.write(text.getBytes());
                    outputStream.close();
                    editor.commit();
                }
            }
            return text;
        } catch (DownloadException e) {
            FLog.w("fetchAndSaveComboResource", "下载失败：" + e.getMessage());
        } catch (Exception e) {
            FLog.e("fetchAndSaveComboResource", e.getMessage(), e);
        } finally {
            if (editor != null) {
                // After a successful commit this does nothing. After a failure partway through the
                // write, it drops the half-written entry so no partial piece is left in the cache.
                editor.abortUnlessCommitted();
            }
        }
        return null;
    }

    /**
     * 把 inputStream 保存到本地 DiskLruCache
     * @param url
     * @param inputStream
     */
    public void saveComboResource(String url, InputStream inputStream) {
        // Stores an already open stream under the URL's cache key as raw bytes, with no text
        // conversion. Failures are only logged and the entry is aborted.
        DiskLruCache.Editor editor = null;
        try {
            if (mFileCache != null) {
                String cacheUrlmd5 = getCacheUrlMd5(url);
                editor = mFileCache.edit(cacheUrlmd5);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    FileUtil.copy(inputStream, outputStream);
                    outputStream.close();
                    editor.commit();
                }
            }
        } catch (Exception e) {
            FLog.e("saveComboResource", e.getMessage(), e);
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    private FCacheResourceResponse loadComboResource(final FCacheRequest fCacheRequest) {
        try {
            // The match and miss counts and the list of missed URLs feed the hit statistics
            // attached to the response.
            int comboMatchCount = 0;
            int comboMissedCount = 0;
            List<String> comboMissedUrls = new ArrayList<String>();

            byte[] resultBytes = null;
            String modeType = null;
            String[] resTexts = null;
            boolean[] resMatchCache;
            CountDownLatch countDownLatch;
            // combo 合并处理
            int comboUrlIndex = fCacheRequest.getUrl().indexOf("??");
            if (comboUrlIndex > 0) {
                String prefix = fCacheRequest.getUrl().substring(0, comboUrlIndex);
                String combo = fCacheRequest.getUrl().substring(comboUrlIndex + 2);
                if (combo.indexOf("?") > 0) {
                    combo = combo.substring(0, combo.lastIndexOf("?"));
                }
                // 去掉 & 之后的参数
                if (combo.indexOf("&") > 0) {
                    combo = combo.substring(0, combo.indexOf("&"));
                }
                String[] resources = combo.split(",");
                String extension = FCacheUtil.getFileExtensionFromUrl(fCacheRequest.getUrl());
                modeType = mFileTypeMap.get(extension);

                // A memory hit counts every piece as matched and reports no misses.
                resultBytes = comboCache.get(fCacheRequest.getUrl());
                if (resultBytes != null) {
                    comboMatchCount = resources.length;
                } else {
                    resTexts = new String[resources.length];
                    resMatchCache = new boolean[resources.length];
                    // The latch starts at one count per piece, so the wait below ends only when
                    // every piece has reported or the time runs out.
                    countDownLatch = new CountDownLatch(resources.length);
                    for (int i = 0; i < resources.length; i++) {
                        loadComboResourceByUrl(prefix + resources[i], countDownLatch, resTexts, resMatchCache, i, fCacheRequest.isLoadComboOnlyLocal());
                    }
                    // 最多等待 15 秒
                    countDownLatch.await(15, TimeUnit.SECONDS);

                    StringBuilder stringBuilder = new StringBuilder();
                    // Pieces are joined in their URL order, not in the order the threads finish. A
                    // slot still empty after the wait makes the whole request return null.
                    for (int i = 0; i < resTexts.length; i ++) {
                        // 只要有一个资源为空则返回 null
                        if (TextUtils.isEmpty(resTexts[i])) {
                            return null;
                        }
                        stringBuilder.append(resTexts[i]);
                    }
                    resultBytes = stringBuilder.toString().getBytes();
                    // Only fully merged bodies are kept in memory, so a partial result is never
                    // served from comboCache.
                    comboCache.put(fCacheRequest.getUrl(), resultBytes);

                    for (int i = 0; i < resMatchCache.length; i++) {
                        if (resMatchCache[i]) {
                            comboMatchCount++;
                        } else {
                            comboMissedCount++;
                            comboMissedUrls.add(resources[i]);
                        }
                    }
                }
            } else {
                String url = fCacheRequest.getUrl();
                String extension = FCacheUtil.getFileExtensionFromUrl(url);
                modeType = mFileTypeMap.get(extension);

                // A plain URL marked as combo goes through the same one-piece path, with a shorter
                // wait of 5 seconds.
                resTexts = new String[1];
                resMatchCache = new boolean[1];
                countDownLatch = new CountDownLatch(1);
                loadComboResourceByUrl(url, countDownLatch, resTexts, resMatchCache, 0, fCacheRequest.isLoadComboOnlyLocal());
                countDownLatch.await(5, TimeUnit.SECONDS);
                resultBytes = resTexts[0].getBytes();
                if (resMatchCache[0]) {
                    comboMatchCount = 1;
                } else {
                    comboMissedCount = 1;
                    comboMissedUrls.add(fCacheRequest.getUrl());
                }
            }
            // The response allows any origin and carries the combo statistics. An empty body
            // returns null so the request can be loaded from the network.
            if (resultBytes != null && resultBytes.length > 0) {
                Map<String, String> responseHeaders = new HashMap<String, String>();
                responseHeaders.put("access-control-allow-origin", "*");

                FCacheResourceResponse response = new FCacheResourceResponse();
                response.setInputStream(new ByteArrayInputStream(resultBytes));
                response.setMimeType(modeType);
                response.setHeaders(responseHeaders);

                // 命中统计
                response.setComboUrl(true);
                response.setComboMatchCount(comboMatchCount);
                response.setComboMissedCount(comboMissedCount);
                response.setComboMissedUrls(comboMissedUrls);

                return response;
            }
        } catch (Exception e) {
            // Any exception, including an interrupted wait, is logged and the method returns null.
            FLog.e("loadComboResource", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public FCacheResourceResponse loadResource(FCacheRequest fCacheRequest, OnLoadListener onLoadListener) throws LazyDownloadException {
        // Tries, in order: the skip list, forced online, the package matched by the referer, the
        // package matched by the URL, and finally combo loading. Monitoring runs afterwards, then
        // onFinish receives the last matched App, which is null when nothing matched.
        FCacheResourceResponse response = null;
        try {
            if (fCacheRequest == null) {
                return response;
            }
            // skipUrls 包含当前 url 时不拦截
            if (FCacheConfig.getInstance().isSkipCacheUrl(fCacheRequest.getUrl())) {
                FLog.d("loadResource", "skip url: %s", fCacheRequest.getUrl());
                return response;
            }

            // url 参数强制溯源
            if (isForceOnline(fCacheRequest)) {
                FLog.d("loadResource", "forceOnline url: %s", fCacheRequest.getUrl());
                return response;
            }

            // apps map key
            App app = null;

            // 优先通过 referer 找
            String referer = fCacheRequest.getReferer();
            // The referer is tried first so that a page's subresources resolve to the page's
            // package even when their own URL would match another one.
            if (!TextUtils.isEmpty(referer)) {
                app = getPackageApp(referer);
                if (app != null) {
                    response = loadResource(app, fCacheRequest, onLoadListener, false);
                }
            }


            if (response == null) {
                // referer 没有命中
                app = getPackageApp(fCacheRequest.getUrl());
                if (app != null) {
                    response = loadResource(app, fCacheRequest, onLoadListener, false);
                }
            }

            boolean isComboUrl = isComboUrl(fCacheRequest.getUrl());
            if (response == null && isComboUrl) {
                response = loadComboResource(fCacheRequest, onLoadListener);
                MonitorUtil.trackResourceLoad(response != null, fCacheRequest, null, null, null, configManager.getMasterConfig().t);
            }

            // For non-combo URLs a load is tracked when something was served, or when a package
            // matched and is not being silently downloaded. Code "0" means served. Code "2" means
            // the configured version exists on disk but the file was not served. Code "1" means
            // the version is not on disk.
            if (!isComboUrl) {
                // app 为 null 表示匹配不到配置、为不支持的离线资源
                if (response != null || app != null && !isSlientDownloading(app)) {
                    if (app != null) {
                        String version = getAppPackageVersion(app);
                        String errorCode = "0";
                        if (response != null) {
                            response.setCachePackageName(app.n);
                            response.setCachePackageVersion(version);
                        } else {
                            if (hasPackageVersion(app.n, version, app.type)) {
                                // 锁版本不匹配
                                errorCode = "2";
                            } else {
                                // 非缓存
                                errorCode = "1";
                            }
                        }
                        MonitorUtil.trackResourceLoad(response != null, fCacheRequest, app.n, version, errorCode, configManager.getMasterConfig().t);
                    }
                } else {
                    FLog.d("loadResource", "skip track res_load: %s", fCacheRequest.getUrl());
                }
            }
            if (onLoadListener != null) {
                onLoadListener.onFinish(app, response);
            }
        } catch (LazyDownloadException e) {
            // 抛出这个异常用于中断加载
            throw e;
        } catch (Throwable throwable) {
            // 报错交由未拦截处理
            FLog.e("load", JSON.toJSONString(fCacheRequest), throwable);
            // Errors other than LazyDownloadException are reported to the listener as "-1" with
            // the exception message, and the response set so far is returned.
            if (onLoadListener != null) {
                onLoadListener.onError("-1", throwable.getMessage());
            }
        }
        return response;
    }

    /**
     * 加载 fCacheRequest 中的 url 对应的缓存资源
     */
    private FCacheResourceResponse loadResource(App app, FCacheRequest fCacheRequest, OnLoadListener onLoadListener, boolean verVerified) throws LazyDownloadException {
        // Serves the URL from one App's package, then checks the mime type. When nothing is found
        // and verVerified is false, it either falls back to the highest local version or starts a
        // lazy download. Recursive calls pass verVerified true, so the fallback runs at most once
        // per request.
        FCacheResourceResponse response = null;
        try {
            FLog.d("loadResource", "App：%s, url: %s", app.n, fCacheRequest.getUrl());
            if (app.type == PackageType.PACKAGE_APP) {
                response = loadResourceByAppPackage(app, fCacheRequest, onLoadListener);
            } else if (app.type == PackageType.FILE_CACHE) {
                response = loadResourceByFileCache(app, fCacheRequest, onLoadListener);
            }

            if (response != null) {
                // 确认加载资源的类型
                String extension = FCacheUtil.getFileExtensionFromUrl(fCacheRequest.getUrl());
                String extensionMimeType = mFileTypeMap.get(extension);

                // Without an extension, WEBVIEW requests accept only text/html and other sources
                // accept only application/javascript. With an extension whose mapped type differs
                // from the file's type, the same two types are still accepted. For example,
                // "page.js" requested by a webview but served as text/html passes, while a webview
                // request for "/page" served as image/png is rejected with an error and null.
                if (TextUtils.isEmpty(extension)) {
                    if (fCacheRequest.getSource() == FCacheRequest.Source.WEBVIEW) {
                        if (!"text/html".equalsIgnoreCase(response.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR;
                            FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), response.getMimeType());
                            if (onLoadListener != null) {
                                onLoadListener.onError(errorType.errorCode, errorType.errorMsg);
                            }
                            return null;
                        }
                    } else {
                        if (!"application/javascript".equalsIgnoreCase(response.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR;
                            FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), response.getMimeType());
                            if (onLoadListener != null) {
                                onLoadListener.onError(errorType.errorCode, errorType.errorMsg);
                            }
                            return null;
                        }
                    }
                } else {
                    if (!TextUtils.equals(extensionMimeType, response.getMimeType())) {
                        if (fCacheRequest.getSource() == FCacheRequest.Source.WEBVIEW) {
                            if (!"text/html".equalsIgnoreCase(response.getMimeType())) {
                                FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR;
                                FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), response.getMimeType());
                                if (onLoadListener != null) {
                                    onLoadListener.onError(errorType.errorCode, errorType.errorMsg);
                                }
                                return null;
                            }
                        } else {
                            if (!"application/javascript".equalsIgnoreCase(response.getMimeType())) {
                                FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_FILE_EXT_ERROR;
                                FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), response.getMimeType());
                                if (onLoadListener != null) {
                                    onLoadListener.onError(errorType.errorCode, errorType.errorMsg);
                                }
                                return null;
                            }
                        }
                    }
                }
            } else if (!verVerified) {
                // A package that should be downloaded and whose loadType is at most SILENT is
                // fetched in the background, and this request may still be served from an older
                // local version.
                if (app.flag.status == Status.DOWNLOAD && app.flag.loadType <= LoadType.SILENT) {
                    startSilentDownload(app);

                    // 使用本地已有的最高版本
                    if (app.flag.updateType <= UpdateType.OLD) {
                        String v = getMaxVersion(app.n, app.type);
                        if (!TextUtils.isEmpty(v)) {
                            App oldApp = JSON.parseObject(JSON.toJSONString(app), App.class);
                            oldApp.v = v;
                            oldApp.appMatch = null;
                            response = loadResource(oldApp, fCacheRequest, onLoadListener, true);
                        }
                    }
                } else if (app.flag.status == Status.DOWNLOAD && app.flag.loadType == LoadType.LAZY) {
                    // A null listener means the version is already present or not marked for
                    // download. In that case nothing is thrown and the method returns null.
                    PackageDownloadListener lazyDownloadListener = newDownloadListener(app, true);
                    if (lazyDownloadListener != null) {
                        if (onLoadListener != null) {
                            FLog.d("startLazyDownload", "app: " + JSON.toJSONString(app));
                            onLoadListener.onStart(app);
                            // The wrapper reports the lazy download's result through
                            // onLoadListener. A failure gives onFinish with null. A success
                            // retries the load with verVerified true, so it cannot start another
                            // download.
                            DownloadManager.getInstance().download(new LazyDownloadListener(lazyDownloadListener) {
                                @Override
                                public void onDownloadError(String url, int errorCode, String errorMessage) {
                                    super.onDownloadError(url, errorCode, errorMessage);
                                    if (onLoadListener != null) {
                                        FLog.d("lazyLoadResource", "load_fail url: %s", fCacheRequest.getUrl());
                                        onLoadListener.onFinish(app, null);
                                    }
                                }

                                @Override
                                public void onDownloadFinish(String url, String filePath) {
                                    super.onDownloadFinish(url, filePath);
                                    try {
                                        if (onLoadListener != null) {
                                            FCacheResourceResponse _response = loadResource(app, fCacheRequest, onLoadListener, true);
                                            FLog.d("lazyLoadResource", "load_%s url: %s", _response != null ? "success" : "fail", fCacheRequest.getUrl());
                                            onLoadListener.onFinish(app, _response);
                                        }
                                    } catch (LazyDownloadException e) {
                                    }
                                }
                            });
                        } else {
                            // Without a listener, the download still runs, but no one is told when
                            // it ends.
                            DownloadManager.getInstance().download(lazyDownloadListener);
                        }

                        // 抛出异常中断正常加载链条流程
                        throw new LazyDownloadException(lazyDownloadListener.getUrl());
                    }
                }
            }
        } catch (LazyDownloadException e) {
            // 抛出这个异常用于中断加载
            throw e;
        } catch (Exception e) {
            FLog.e("load_failed", e.getMessage(), e);
        }
        return response;
    }

    private FCacheResourceResponse loadResourceByAppPackage(App app, FCacheRequest fCacheRequest, OnLoadListener onLoadListener) throws FileNotFoundException {
        // Package file paths in abc.json are absolute, so the URL path is given a leading slash
        // when it lacks one.
        String path = Uri.parse(fCacheRequest.getUrl()).getPath();
        if (path != null && !path.startsWith("/")) {
            path = "/" + path;
        }
        String n = app.n;
        String v = getAppPackageVersion(app);
        File localAppVersionDir = new File(FCacheUtil.getFCacheRootPath(), String.format("apps/%s/%s", n, v));
        if (localAppVersionDir.exists()) {
            FCacheResourceResponse response = null;
            File abcJsonFile = new File(localAppVersionDir, "abc.json");
            // A version folder without abc.json is treated as broken. It is deleted and
            // NOT_FOUND_ABCJSON is reported, so a later download can replace it.
            if (abcJsonFile.exists()) {
                JSONObject abcJson = abcJsonCache.get(abcJsonFile.getAbsolutePath());
                if (abcJson == null) {
                    abcJson = JSON.parseObject(FileUtil.getText(abcJsonFile.getAbsolutePath()));
                    abcJsonCache.put(abcJsonFile.getAbsolutePath(), abcJson);
                }
                String cacheInfoVersion = abcJson.getString("cacheInfoVersion");
                if (TextUtils.isEmpty(cacheInfoVersion)) {
                    // A missing cacheInfoVersion counts as "0.0.1", which selects the older single
                    // "cache" section.
                    cacheInfoVersion = "0.0.1";
                }
                String cacheInfoKey;
                VersionCompare versionCompare = new VersionCompare();
                // From version 1.0.0 on, abc.json holds one section per request source, keyed by
                // the source's value. Older files keep one shared "cache" section.
                if (versionCompare.greaterEquals(cacheInfoVersion, "1.0.0")) {
                    cacheInfoKey = fCacheRequest.getSource().getValue();
                } else {
                    cacheInfoKey = "cache";
                }
                JSONObject abcCaches = abcJson.getJSONObject(cacheInfoKey);
                if (abcCaches != null && abcCaches.containsKey(path)) {
                    Object abcFileJsonValue = abcCaches.get(path);
                    // A string value names one file, which is streamed straight from disk. Its
                    // mime type and encoding come from the file's own extension.
                    if (abcFileJsonValue instanceof String) {
                        String localFileName = abcCaches.getString(path);
                        File localRealFile = new File(localAppVersionDir, localFileName);
                        if (localRealFile.exists()) {
                            String extension = FCacheUtil.getFileExtensionFromUrl(localRealFile.getAbsolutePath());
                            response = new FCacheResourceResponse();
                            // Callers that only want file paths get no stream, so the file is not
                            // opened.
                            if (!fCacheRequest.isOnlyReturnFilePath()) {
                                response.setInputStream(new FileInputStream(localRealFile));
                            }
                            response.setMimeType(mFileTypeMap.get(extension));
                            response.setEncoding(mFileEncodingMap.get(extension));
                            response.setCacheAbsFilePath(Arrays.asList(localFileName));
                        } else {
                            FLog.e("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                            response = null;
                        }
                    } else if (abcFileJsonValue instanceof JSONArray) {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        List<String> localFileList = new ArrayList<>();
                        JSONArray abcFileJsonArray = (JSONArray) abcFileJsonValue;
                        String extension = null;
                        for (int i = 0; i < abcFileJsonArray.size(); i++) {
                            String localFileName = abcFileJsonArray.getString(i);
                            File localRealFile = new File(localAppVersionDir, localFileName);
                            if (localRealFile.exists()) {
                                localFileList.add(localRealFile.getAbsolutePath());
                                if (i == 0) {
                                    extension = FCacheUtil.getFileExtensionFromUrl(localRealFile.getAbsolutePath());
                                }
                            } else {
                                FLog.e("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                                return null;
                            }

                            if (!fCacheRequest.isOnlyReturnFilePath()) {
                                try {
                                    FileUtil.copy(new FileInputStream(localRealFile), outputStream);
                                } catch (IOException e) {
                                    FLog.e("loadResource", "copy error", e);
                                    return null;
                                }
                            }
                        }
                        response = new FCacheResourceResponse();
                        if (!fCacheRequest.isOnlyReturnFilePath()) {
                            response.setInputStream(new ByteArrayInputStream(outputStream.toByteArray()));
                        }
                        response.setMimeType(mFileTypeMap.get(extension));
                        response.setEncoding(mFileEncodingMap.get(extension));
                        response.setCacheAbsFilePath(localFileList);
                    } else {
                        FLog.e("loadResource", "abc.json value == null: %s", path);
                    }
                }
                if (response != null) {
                    FLog.d("loadResourceByAppPackage", "n: %s, v: %s, url: %s", n, v, fCacheRequest.getUrl());
                }
            } else {
                FLog.e("loadResource", abcJsonFile.getAbsolutePath() + " not exist");

                FileUtil.delete(localAppVersionDir);

                if (onLoadListener != null) {
                    FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR;
                    onLoadListener.onError(errorType.errorCode, errorType.errorMsg);
                }
            }
            return response;
        }
        return null;
    }

    private FCacheResourceResponse loadResourceByFileCache(App app, FCacheRequest fCacheRequest, OnLoadListener onLoadListener) throws FileNotFoundException {
        // 尝试去除 params 再进行 prefix 匹配
        String url = FCacheUtil.cleanUrlParams(fCacheRequest.getUrl());
        String n = app.n;
        String v = getAppPackageVersion(app);

        File appVersionDir = new File(FCacheUtil.getFCacheRootPath(), String.format("fcaches/%s/%s", n, v));
        if (appVersionDir.exists()) {
            FCacheResourceResponse response = null;
            File abcJsonFile = new File(appVersionDir, "abc.json");
            if (abcJsonFile.exists()) {
                JSONObject abcJson = abcJsonCache.get(abcJsonFile.getAbsolutePath());
                if (abcJson == null) {
                    String abcJsonStr = FileUtil.getText(abcJsonFile.getAbsolutePath());
                    abcJson = JSON.parseObject(abcJsonStr);

                    // 去除 map 中 key 开头的 /
                    JSONObject map = abcJson.getJSONObject("map");
                    // Leading slashes are stripped from map keys once per parse, so later lookups
                    // by the slash-free file name match. For example, "/js/a.js" is stored as
                    // "js/a.js". The new keys are collected separately and added after the loop,
                    // so the map is not changed while it is being iterated.
                    if (map != null) {
                        JSONObject addMap = new JSONObject();
                        Iterator it = map.keySet().iterator();
                        while (it.hasNext()) {
                            String urlKey = (String) it.next();
                            if (urlKey.startsWith("/")) {
                                Object value = map.get(urlKey);
                                String twoDoublePath = urlKey.substring(1);
                                it.remove();
                                addMap.put(twoDoublePath, value);
                            }
                        }
                        map.putAll(addMap);
                    }

                    abcJsonCache.put(abcJsonFile.getAbsolutePath(), abcJson);
                }
                String prefix = abcJson.getString("prefix");
                int prefixIndex = url.indexOf(prefix);
                if (prefixIndex < 0) {
                    // url 不包含 prefix
                    return null;
                }
                // The file name is whatever follows the first occurrence of the package prefix in
                // the cleaned URL.
                String localFileName = url.substring(prefixIndex + prefix.length());
                if (localFileName.startsWith("/")) {
                    // case，/lite/js/mkc/main.js
                    // 此时 localRealFileName = js/mkc/main.js
                    localFileName = localFileName.substring(1);
                }
                File localRealFile = new File(appVersionDir, localFileName);
                // The path is checked after resolving "..", so a URL such as "prefix/../../other"
                // cannot read files outside the version folder.
                if (!isInsideDirectory(appVersionDir, localRealFile)) {
                    FLog.e("loadResourceByFileCache", "path outside package dir: " + url);
                    return null;
                }
                if (localRealFile.exists()) {
                    response = new FCacheResourceResponse();
                    response.setInputStream(new FileInputStream(localRealFile));
                    FLog.d("loadResourceByFileCache", "n: %s, v: %s, url: %s", n, v, url);
                }
                // The map entry for the file supplies response headers. Its content-type is also
                // split into mime type and charset. For example, "text/html; charset=utf-8" gives
                // mime "text/html" and encoding "utf-8".
                JSONObject map = abcJson.getJSONObject("map");
                if (map != null) {
                    JSONObject resMap = map.getJSONObject(localFileName);
                    if (resMap != null) {
                        // 部分资源没有配置 content-type
                        String contentType = resMap.getString("content-type");
                        if (contentType != null) {
                            int index = contentType.indexOf("charset=");
                            if (index > 0) {
                                String encoding = contentType.substring(index + "charset=".length()).trim();
                                String mimeType = contentType.substring(0, index).trim();
                                if (encoding.endsWith(";")) {
                                    encoding = encoding.substring(0, encoding.length() - 1);
                                }
                                if (mimeType.endsWith(";")) {
                                    mimeType = mimeType.substring(0, mimeType.length() - 1);
                                }
                                response.setMimeType(mimeType);
                                response.setEncoding(encoding);
                            } else {
                                response.setMimeType(contentType);
                            }
                        }
                        // Every key of the entry, content-type included, is copied as a header,
                        // with each value turned into a string.
                        Map<String, String> dstMap = new HashMap<>(resMap.size());
                        for (String resMapKey : resMap.keySet()) {
                            String mapValue = resMap.getString(resMapKey);
                            dstMap.put(resMapKey, mapValue);
                        }
                        response.setHeaders(dstMap);
                    }
                }
            } else {
                FLog.e("loadResourceByFileCache", abcJsonFile.getAbsolutePath() + " not exist");

                FileUtil.delete(appVersionDir);

                if (onLoadListener != null) {
                    FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR;
                    onLoadListener.onError(errorType.errorCode, errorType.errorMsg);
                }
            }
            return response;
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." and links. Appending the separator stops a
     * sibling such as "/a/b2" from passing as inside "/a/b". If either path cannot be resolved,
     * the answer is false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void startSilentDownload(App app) {
        // Downloads started here are marked important, which lifts the wifi-only limit.
        PackageDownloadListener packageDownloadListener = newDownloadListener(app, true);
        if (packageDownloadListener != null) {
            DownloadManager.getInstance().download(packageDownloadListener);
        }
    }

    /**
     * Builds a download listener only when the chosen version is not on disk and the status is
     * DOWNLOAD; otherwise, or on any exception, it returns null. Without a flag, priority defaults
     * to 10 and status to 0. The highest local version is passed along with the wanted version.
     */
    public PackageDownloadListener newDownloadListener(App app, boolean importance) {
        PackageDownloadListener downloadListener = null;
        try {
            // The wifi check applies only to downloads that are not important, so user-triggered
            // loads may use mobile data.
            boolean checkNet = app.flag != null && TextUtils.equals("wifi", app.flag.updateNet) && !importance;
            int priority = app.flag == null ? 10 : app.flag.priority;
            int status = app.flag == null ? 0 : app.flag.status;
            String n = app.n;
            String v = app.v;
            String minv = app.minv;
            String md5 = app.md5;
            int type = app.type;
            String maxV = getMaxVersion(n, type);

            // When betweenVersions accepts the host version range in appMatch, appMatch's version
            // and md5 replace the package's own.
            if (app.appMatch != null && betweenVersions(app.appMatch.appv)) {
                //根据宿主生成对应版本
                v = app.appMatch.v;
                minv = app.appMatch.minv;
                md5 = app.appMatch.md5;
            }

            if (!hasPackageVersion(n, v, app.type) && status == Status.DOWNLOAD) {
                // 静默下载
                String t = configManager.getMasterConfig().t;
                downloadListener = new PackageDownloadListener(t, n, maxV, v, checkNet, priority, md5, type);
            }
        } catch (Exception e) {
            FLog.e("newDownloadListener", e.getMessage(), e);
        }
        return downloadListener;
    }

    /**
     * Returns the MD5 of the package zip for app.v, or null when that zip is missing. appMatch is
     * not used here.
     */
    public static String getPackageMd5(App app) {
        String typeDir = app.type == PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File appVersionZip = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s/%s.zip", typeDir, app.n, app.v));
        if (appVersionZip.exists()) {
            return FileUtil.getFileMD5(appVersionZip.getAbsolutePath());
        }
        return null;
    }

    /**
     * Scans the package folder for version subfolders and keeps the greatest name according to
     * VersionCompare.less. Plain files such as zips are ignored. A missing or empty folder gives
     * null.
     */
    public static String getMaxVersion(String n, int type) {
        String v = null;
        String typeDir = type == PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File appVersionDir = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s", typeDir, n));
        File[] versionDirs = appVersionDir.listFiles();
        VersionCompare vc = new VersionCompare();
        if (versionDirs != null) {
            for (int idx = 0; idx < versionDirs.length; idx++) {
                File versionDir = versionDirs[idx];
                if (!versionDir.isFile()) {
                    if (v == null) {
                        v = versionDir.getName();
                    } else {
                        if (vc.less(v, versionDir.getName())) {
                            v = versionDir.getName();
                        }
                    }
                }
            }
        }
        return v;
    }

    public static String getAppVersion(Context appContext) {
        String appVersion = null;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            String[] split = appVersion.split("\\.");
            if (split.length > 3) {
                appVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            FLog.w("getAppVersion", e.getMessage(), e);
        } catch (Exception e) {
            FLog.w("getAppVersion", e.getMessage(), e);
        }
        return appVersion;
    }

    /**
     * 获取目录结构
     */
    public static JSONObject getPackageDirectoryStructure(String n, String v, int type) {
        // Builds the version folder path the same way as removePackage and returns its tree as
        // JSON.
        String typeDir = type == PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File packageDir = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s/%s", typeDir, n, v));
        return getDirectoryStructure(packageDir);
    }

    /**
     * 递归获取目录结构
     */
    private static JSONObject getDirectoryStructure(File file) {
        // Each node has a name. Folders also have a subdir array, which is empty when the folder
        // cannot be listed; files have no subdir key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", file.getName());

        if (file.isDirectory()) {
            JSONArray subdirectories = new JSONArray();
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                JSONObject subDirectoryStructure = getDirectoryStructure(files[i]);
                subdirectories.add(subDirectoryStructure);
            }
            jsonObject.put("subdir", subdirectories);
        }
        return jsonObject;
    }

    /**
     * Removes outdated packages from both the apps and fcaches folders. A package folder whose
     * name matches no configured app is deleted whole. Otherwise only one version folder is kept:
     * the configured one, or the highest local one if the configured version is missing. Other
     * version folders are deleted together with their zips.
     */
    public void removeInvalidPackages() {
        try {
            PackagesConfig packagesConfig = configManager.getPackagesConfig();
            String[] pathDirs = {"apps", "fcaches"};
            for (String pathDir : pathDirs) {
                File packagesDir = new File(FCacheUtil.getFCacheRootPath(), pathDir);
                File[] packageDirs = packagesDir.listFiles();
                for (int i = 0; packageDirs != null && i < packageDirs.length; i++) {
                    File packageDir = packageDirs[i];
                    if (packageDir.isDirectory()) {
                        String packageKey = packageDir.getName();
                        String appBuildDirName = null;
                        if (packagesConfig.apps != null) {
                            for (App app : packagesConfig.apps) {
                                // If several apps share a name, the version of the last one in the
                                // list is kept.
                                if (TextUtils.equals(packageKey, app.n)) {
                                    appBuildDirName = getAppPackageVersion(app);
                                }
                            }
                        }
                        if (appBuildDirName == null) {
                            FLog.d("removeInvalidPackages", "应用不在总控，全版本删除：" + packageDir);
                            FileUtil.delete(packageDir);
                            continue;
                        }
                        File lastAppBuildDir = new File(packageDir, appBuildDirName);
                        // For example, if the config wants 1.3.0 but the disk holds only 1.1.0 and
                        // 1.2.0, the method keeps 1.2.0 and deletes 1.1.0 and 1.1.0.zip.
                        if (!lastAppBuildDir.exists()) {
                            // 配置的版本不存在时，保留本地最高版本
                            appBuildDirName = getMaxVersion(packageKey, pathDir.equals("apps") ? PackageType.PACKAGE_APP : PackageType.FILE_CACHE);
                        }
                        File[] appBuildDirs = packageDir.listFiles();
                        if (appBuildDirName != null && appBuildDirs != null) {
                            for (File excludeAppBuildDir : appBuildDirs) {
                                if (excludeAppBuildDir.isDirectory() && !TextUtils.equals(excludeAppBuildDir.getName(), appBuildDirName)) {
                                    FileUtil.delete(excludeAppBuildDir);
                                    FileUtil.delete(excludeAppBuildDir.getAbsolutePath() + ".zip");
                                    FLog.d("removeInvalidPackages", "版本过期，删除：" + excludeAppBuildDir);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure is logged and ends the cleanup early. Folders not yet reached are left
            // as they are.
            FLog.e("removeInvalidPackages", throwable.getMessage());
        }
    }

    private boolean isComboUrl(String url) {
        // The combo marker counts only when found after the first character of the URL.
        return url == null ? false : url.indexOf("_fli_mod=true") > 0;
    }

    /**
     * 计算 combo 资源在 DiskLruCache 中的 key
     * @param url String
     * @return String
     */
    private String getCacheUrlMd5(String url) {
        int indexParam = url.lastIndexOf("?");
        if (indexParam > 0 && url.charAt(indexParam - 1) != '?') {
            url = url.substring(0, indexParam);
        }
        // 从 // 开始
        int indexFir = url.indexOf("//");
        String cacheUrl = indexFir > 0 ? url.substring(indexFir, url.length()) : url;
        String md5 = SignWorker.md5Signature(cacheUrl);
        String cacheUrlmd5 = md5.toLowerCase();
        return cacheUrlmd5;
    }

    /**
     * App 是否正在静默下载
     */
    public boolean isSlientDownloading(App app) {
        // Only loadTypes of SILENT or higher are checked. The listener is built just to learn its
        // URL. When the version is already present, no listener is built and the answer is false.
        boolean isDownloading = false;
        if (app != null && app.flag != null && app.flag.loadType >= LoadType.SILENT) {
            PackageDownloadListener downloadListener = newDownloadListener(app, true);
            String url = downloadListener != null ? downloadListener.getUrl() : null;
            if (url != null) {
                isDownloading = DownloadManager.getInstance().isDownloading(url);
            }
        }
        return isDownloading;
    }

    /**
     * url 或 referer 带 _fli_online=true 时强制走线上
     * @param fCacheRequest fCacheRequest
     * @return boolean
     */
    private boolean isForceOnline(FCacheRequest fCacheRequest) {
        // Each parameter defaults to false when absent, so the cache is bypassed only when at
        // least one URL carries the flag set to true.
        boolean url = FCacheUtil.getBooleanQueryParameter(fCacheRequest.getUrl(), "_fli_online", false);
        boolean referer = FCacheUtil.getBooleanQueryParameter(fCacheRequest.getReferer(), "_fli_online", false);
        return url || referer;
    }
}
