/*
 * Fetches pop layer configuration for a page and hands it back as a CompletableFuture. It answers
 * from a per-spm file cache when that file still holds entries inside their client cache window.
 * Otherwise it sends an MTop request through FusionBus and completes the future in the callback. A
 * successful response is written back to the cache, pushes its disablePages list into PoplayerImpl
 * and starts image preloading on a background executor. prefetchHomeData runs the same path early
 * for the home page and keeps the future in prefetchHomeFuture. The class is used through its
 * single lazily created instance.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;

/**
 * poplayer请求管理
 */
public class PoplayerRequestManager {

    /**
     * Created by getInstance on its first call; the private constructor keeps other code from
     * making more.
     */
    private static PoplayerRequestManager mInstance;
    //pop配置响应数据
    private List<PopResourceConfigNet.PopResource.PopResult> popResults = null;
    /**
     * Holds the future from the last prefetchHomeData call that got past its checks, or null
     * otherwise; volatile, so a write made on one thread is seen by readers on others.
     */
    volatile CompletableFuture<PopPopResourceResult> prefetchHomeFuture = null;
    private Context appContext = StaticContext.application();

    /**
     * Read from the config center once, when the singleton is built, so a later config change does
     * not affect this instance; defaults to true.
     */
    private boolean prefetchSwitch = UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "prefetch_home_data", true);

    public static PoplayerRequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new PoplayerRequestManager();
        }
        return mInstance;
    }

    /**
     * 预请求首页crm
     */
    public void prefetchHomeData() {
        PoplayerLogger.d("prefetchHomeData", "start: " + prefetchSwitch);
        if (!prefetchSwitch) {
            return;
        }
        String userId = UniApi.getLogin().getUserId();
        String loginToken = UniApi.getLogin().getLoginToken();
        boolean hasLogin = UniApi.getLogin().hasLogin();
        // Skips prefetch only when both user id and login token are present yet hasLogin reports
        // false; a logged-in user, or one missing either value, still prefetches.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(loginToken) && !hasLogin) {
            return;
        }
        boolean isH5Launch = false;
        // Asks a launcher class, loaded by name through reflection, whether the app was started as
        // an H5 launch. If the class or method is missing or returns null, the Throwable is caught
        // and isH5Launch stays false, so prefetch goes ahead.
        try {
            Class cls = getClass().getClassLoader().loadClass("android.taobao.safemode.LauncherRuntime");
            isH5Launch = (Boolean) ReflectionUtils.invoke(cls, "isH5Launch");
        } catch (Throwable e) {
            PoplayerLogger.e("prefetchHomeData", e.getMessage(), e);
        }
        if (isH5Launch) {
            PoplayerLogger.d("prefetchHomeData", "唤端场景不预请求首页crm!");
            return;
        }
        // Passes a fixed spm and the home page URL with no extra params; the result reports mode
        // "prefetch" unless the cache answers, in which case the mode is "cache".
        prefetchHomeFuture = requestPopResource("181.9476855", null, "page://home_main", null, "prefetch");
    }

    /**
     * 获取CRM活动信息
     *
     * @param spmAB spm auto exposure event
     * @param spmUrl spm auto page enter
     * @param extraParams 透传参数
     */
    public CompletableFuture<PopPopResourceResult> requestPopResource(String spmAB, String spmUrl, String pageUrl, Map<String, String> extraParams, String mode) {
        PoplayerLogger.d("requestPopResource", "spmAB: %s, mode: %s, spmUrl: %s, pageUrl: %s", spmAB, mode, spmUrl, pageUrl);
        // A cache hit means no network request is made at all; the spm doubles as the cache file
        // name.
        final PopResourceConfigNet.PopResource cacheResource = loadCacheConfig(spmAB);
        // newMode only feeds the extras sent for tracking and the request; the result's mode is
        // set separately on each path below.
        String newMode = cacheResource != null ? "cache" : mode;
        String extra = getExtraParams(spmUrl, newMode, extraParams);
        {//mtop发送打点
            Map<String, String> params = new HashMap<>();
            params.put("spm", spmAB);
            params.put("url", pageUrl);
            params.put("extraParams", extra);
            SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopSend", params);
        }
        // Completed either right here from the cache or later in onFinish or onFailed. Failures
        // also complete normally with isSuccess false, so callers must check that flag rather than
        // expect an exceptional completion.
        final CompletableFuture<PopPopResourceResult> completableFuture = new CompletableFuture<>();
        if (cacheResource != null) {
            PopPopResourceResult popPopResourceResult = new PopPopResourceResult();
            popPopResourceResult.isSuccess = true;
            popPopResourceResult.popResource = cacheResource;
            popPopResourceResult.mode = "cache";
            completableFuture.complete(popPopResourceResult);
            return completableFuture;
        }
        PopResourceConfigNet.PopResourceRequest popNetRequest = new PopResourceConfigNet.PopResourceRequest();
        popNetRequest.spm = spmAB;
        popNetRequest.extraParams = extra;
        popNetRequest.url = pageUrl;
        // Unwraps the typed response to its data object; any other content type is logged and
        // yields null.
        MTopNetTaskMessage taskMessage = new MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest>(popNetRequest, PopResourceConfigNet.PopResourceResponse.class) {
            @Override
            public Object convertToNeedObject(Object contentObject) {
                if (contentObject instanceof PopResourceConfigNet.PopResourceResponse) {
                    return ((PopResourceConfigNet.PopResourceResponse) contentObject).getData();
                }
                PoplayerLogger.e("requestPopResource", "contentObject != PopResourceResponse");
                return null;
            }
        };
        taskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(final FusionMessage message) {
                super.onFinish(message);
                // The data may be null. saveCacheConfig, updateDisablePagesConfig and preloadImage
                // each return early on a null resource, and the result is still marked successful.
                PopResourceConfigNet.PopResource popResource = (PopResourceConfigNet.PopResource) message.getResponseData();
                // Caching runs before the future completes, so a later call for the same spm can
                // already be answered from disk.
                saveCacheConfig(spmAB, popResource);
                updateDisablePagesConfig(popResource);
                preloadImage(spmAB, popResource);
                PopPopResourceResult popPopResourceResult = new PopPopResourceResult();
                popPopResourceResult.isSuccess = true;
                popPopResourceResult.popResource = popResource;
                // Reports the caller's mode, since this path only runs when there was no cache
                // hit.
                popPopResourceResult.mode = mode;
                completableFuture.complete(popPopResourceResult);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                PoplayerLogger.e("requestPopResource", String.format("onFailed: %s, %s", message.getErrorCode(), message.getErrorDesp()));
                PopPopResourceResult popPopResourceResult = new PopPopResourceResult();
                popPopResourceResult.isSuccess = false;
                popPopResourceResult.errorCode = message.getErrorCode();
                popPopResourceResult.errorMsg = message.getErrorDesp();
                completableFuture.complete(popPopResourceResult);
            }
        });
        // Sending is asynchronous; the future returned below is completed later by one of the
        // callbacks.
        FusionBus.getInstance(StaticContext.context()).sendMessage(taskMessage);
        return completableFuture;
    }

    /**
     * 更新disablePages配置
     */
    private void updateDisablePagesConfig(PopResourceConfigNet.PopResource popResource) {
        // Leaves the previous PoplayerImpl.disablePages in place when the response carries none,
        // so a missing list never clears it.
        if (popResource==null || popResource.getDisablePages() == null) {
            PoplayerLogger.e("updateDisablePagesConfig", "disablePages == null || popResource.getDisablePages() == null");
            return;
        }
        // Replaces the static list held by PoplayerImpl, which is shared by all of its users.
        PoplayerImpl.disablePages = popResource.getDisablePages();
        PoplayerLogger.d("updateDisablePagesConfig", "disablePages: " + JSON.toJSONString(PoplayerImpl.disablePages));
    }

    /**
     * 获取本地缓存的配置数据
     */
    public PopResourceConfigNet.PopResource loadCacheConfig(String spm) {
        // Reads the JSON array saved by saveCacheConfig from crm_mtop_cache/<spm> and keeps only
        // entries with clientCacheEnabled whose window contains now. The start is inclusive and
        // the end exclusive: with start 1000 and end 5000, now 4999 keeps the entry and now 5000
        // drops it. Any exception, including an entry without a resource object, is logged and
        // returns null.
        try {
            File cacheDir = new File(appContext.getCacheDir(), "crm_mtop_cache");
            if (!cacheDir.exists()) {
                return null;
            }
            // With the cache switch off the file is ignored but left on disk.
            if (!UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "crm_mtop_cache_switch", true)) {
                return null;
            }
            File file = new File(cacheDir, spm);
            if (!file.exists()) {
                return null;
            }
            String cachedJson = FileUtil.getText(file.getAbsolutePath());
            List<PopResourceConfigNet.PopResource.PopResult> list = JSON.parseArray(cachedJson, PopResourceConfigNet.PopResource.PopResult.class);
            if (list != null && list.size() > 0) {
                List<PopResourceConfigNet.PopResource.PopResult> result = new ArrayList<>();
                PopResourceConfigNet.PopResource.PopResult popResult;
                for (int i = 0, s = list.size(); i < s; i++) {
                    popResult = list.get(i);
                    JSONObject jsonObject = popResult.getResource();
                    if (jsonObject.getBooleanValue("clientCacheEnabled")) {
                        long now = System.currentTimeMillis();
                        long clientCacheStartTime = jsonObject.getLongValue("clientCacheStartTime");
                        long clientCacheEndTime = jsonObject.getLongValue("clientCacheEndTime");
                        if (now >= clientCacheStartTime && now < clientCacheEndTime) {
                            result.add(popResult);
                        }
                    }
                }
                // Wraps the surviving entries in a new PopResource marked success "true", the same
                // shape a network result has.
                if (result.size() > 0) {
                    PopResourceConfigNet.PopResource popResource = new PopResourceConfigNet.PopResource();
                    popResource.setSuccess("true");
                    popResource.setResult(result);
                    return popResource;
                }
                // No entry is still valid, so the file is removed and later lookups stop at the
                // exists check.
                file.delete();
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            PoplayerLogger.e("loadCacheConfig", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 保存配置本地
     */
    public void saveCacheConfig(String spm, final PopResourceConfigNet.PopResource popResource) {
        // Only successful responses are cached, and only while the cache switch is on; otherwise
        // any file already saved for this spm is left untouched.
        try {
            if (popResource == null) {
                return;
            }
            if (!"true".equals(popResource.getSuccess())) {
                return;
            }
            if (!UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "crm_mtop_cache_switch", true)) {
                return;
            }
            // Caps how long an entry may stay cached, counted from its clientCacheStartTime;
            // default 72 hours.
            int cacheHours = UniApi.getConfigCenter().getInt("trip_crm_pop_config", "crm_cache_hours", 24 * 3);
            List<PopResourceConfigNet.PopResource.PopResult> result = new ArrayList<>();

            // A null result list or an entry without a resource object throws here and is caught
            // below, leaving the existing file as it was.
            for (PopResourceConfigNet.PopResource.PopResult popResult : popResource.getResult()) {
                JSONObject jsonObject = popResult.getResource();
                if (jsonObject.getBooleanValue("clientCacheEnabled")) {
                    long now = System.currentTimeMillis();
                    long clientCacheStartTime = jsonObject.getLongValue("clientCacheStartTime");
                    long clientCacheEndTime = jsonObject.getLongValue("clientCacheEndTime");
                    // Example: with 72 hours the cap is start + 259,200,000 ms. An entry running
                    // from start to start + 300,000,000 ms is treated as ending at the cap, so it
                    // is saved only while now falls inside that shorter window.
                    long latestCacheEndTime = clientCacheStartTime + cacheHours * 60 * 60 * 1000;
                    if (latestCacheEndTime < clientCacheEndTime) {
                        PoplayerLogger.d("saveCacheConfig", "重置缓存时间 clientCacheEndTime=" + latestCacheEndTime);
                        clientCacheEndTime = latestCacheEndTime;
                    }
                    if (now >= clientCacheStartTime && now < clientCacheEndTime) {
                        result.add(popResult);
                    }
                }
            }

            File cacheDir = new File(appContext.getCacheDir(), "crm_mtop_cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File file = new File(cacheDir, spm);
            // The file is overwritten with the filtered list, or deleted when nothing qualifies,
            // so a response with no cacheable entries also clears an old cache for this spm.
            if (result.size() > 0) {
                String resultJson = JSON.toJSONString(result);
                // A failed write deletes the file, so loadCacheConfig does not read what that
                // write left behind.
                if (!FileUtil.byteToFile(resultJson.getBytes(), file)) {
                    PoplayerLogger.d("saveCacheConfig", "write error: " + file.getAbsolutePath());
                    file.delete();
                }
            } else {
                file.delete();
            }
        } catch (Exception e) {
            PoplayerLogger.e("saveCacheConfig", e.getMessage(), e);
        }
    }

    /**
     * 数据上传自动打点+自定义数据
     *
     */
    public String getExtraParams(String preSpm, String mode, Map<String, String> args) {
        // Builds the extraParams JSON sent with the request and with tracking. Entries in args are
        // added last, so a caller key such as "mode" or "client" replaces the automatic value.
        Map<String, String> autoTrackParam = new HashMap<>();
        autoTrackParam.put("client", MetaData.getMetaData("poplayer_appkey"));
        autoTrackParam.put("preSpm", preSpm);
        autoTrackParam.put("deviceUid", UniApi.getLogin().getUserId());
        if (mode != null) {
            autoTrackParam.put("mode", mode);
        }
        boolean enabled = NotificationManagerCompat.from(StaticContext.context()).areNotificationsEnabled();
        autoTrackParam.put("pushOpened", String.valueOf(enabled));
        if (args != null) {
            autoTrackParam.putAll(args);
        }
        return JSON.toJSONString(autoTrackParam);
    }

    /**
     * 清除mtop缓存
     */
    public boolean cleanCacheConfig(String spm, String crmId) {
        // Works only on entries that are still valid, because loadCacheConfig already dropped
        // expired ones; the rewrite below therefore also prunes those from the file.
        PopResourceConfigNet.PopResource popResource = loadCacheConfig(spm);
        if (popResource == null) {
            return false;
        }
        if (!"true".equals(popResource.getSuccess())) {
            return false;
        }
        List<PopResourceConfigNet.PopResource.PopResult> list = popResource.getResult();
        // Removes only the first entry whose crmId matches. The list is saved back even when
        // nothing matched, and the method still returns true.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(crmId, list.get(i).getResource().getString("crmId"))) {
                list.remove(i);
                break;
            }
        }
        // saveCacheConfig re-applies the time filter and deletes the file if the list is now
        // empty.
        saveCacheConfig(spm, popResource);
        return true;
    }

    /**
     * 图片预加载
     */
    private void preloadImage(final String spmAB, final PopResourceConfigNet.PopResource popResource) {
        // Preloading is skipped when this switch is off or the response is not successful; the
        // work itself runs on the shared executor, off the caller's thread.
        if (!UniApi.getConfigCenter().getBoolean("trip_crm_pop_config", "crm_preload_image_switch", true)) {
            return;
        }
        if (popResource==null || !"true".equals(popResource.getSuccess())) {
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    List<String> urlList = new ArrayList<>();
                    // Scans the whole serialized result list, so image URLs anywhere inside the
                    // resources are found, not just in known fields.
                    String jsonString = JSON.toJSONString(popResource.getResult());
                    // The pattern comes from config; the default matches http, https or
                    // protocol-relative URLs on a few CDN hosts ending in gif, jpg, png, webp or
                    // jpeg.
                    String regex = UniApi.getConfigCenter().getString("trip_crm_pop_config", "crm_preload_image_regex", "(https?:)?//(gw|img|gjusp).alicdn.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|].(gif|jpg|png|webp|jpeg)");
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(jsonString);
                    // At most 10 distinct URLs are kept; repeats are skipped before the size
                    // check, so they do not count toward the limit.
                    int count = 10;
                    while (matcher.find()) {
                        // Each match passes through H5Utils.fixUrl before the duplicate check, so
                        // duplicates are compared after that step.
                        String url = H5Utils.fixUrl(jsonString.substring(matcher.start(), matcher.end()));
                        if (!urlList.contains(url)) {
                            urlList.add(url);
                            if (urlList.size() >= count) {
                                break;
                            }
                        }
                    }
                    if (!urlList.isEmpty()) {
                        //图片预加载
                        Phenix.instance().preload(null, urlList).fetch();
                    }
                    LogHelper.d("preloadImage", "useTime=%d, %s, %s", (System.currentTimeMillis() - start), spmAB, JSON.toJSONString(urlList));
                } catch (Exception e) {
                    PoplayerLogger.e("preloadImage", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Value carried by the future from requestPopResource. On success it holds isSuccess,
     * popResource and a mode of "cache" or the caller's mode; on failure it holds errorCode and
     * errorMsg. The fields are package-private.
     */
    public static class PopPopResourceResult {
        boolean isSuccess;
        PopResourceConfigNet.PopResource popResource;
        String mode;
        int errorCode;
        String errorMsg;
    }

    private PoplayerRequestManager() {
    }
}
