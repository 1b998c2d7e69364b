/*
 * Collects timings, errors, cache details and tracking data for one web page, and reports them
 * through monitor alarms and the user tracker. Lifecycle callbacks store timestamps, and some of
 * them keep only their first value. trackAPlusData parses tracking requests, and for one host it
 * stores their fields in a shared map. trackPageLeave flushes this state in order: page
 * properties, then performance and cache info, then lifecycle durations, so it belongs after the
 * other callbacks.
 */
package mivevan.android.unicorn.adapter.track;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackAdapterImpl implements ITrackAdapter {
    private static final String PAGE_KEYWORD = "Page";
    protected Context mContext;
    protected String mCurrentUrl;
    protected Bundle mArguments;
    /**
     * Wall-clock milliseconds set by the lifecycle callbacks; trackPageLifecycle subtracts
     * neighbouring ones to get each phase's duration.
     */
    protected long createTime;
    protected long newWebViewTime;
    /**
     * Navigation start read from the _fli_nav_time argument in onCreate; stays 0 when the argument
     * is absent.
     */
    protected long originalNavTime;
    protected long loadUrlTime;
    protected long pageFinishTime;
    /**
     * When true, trackPageLifecycle treats the load as starting when the web view was created.
     */
    protected boolean preRender;
    //是否有请求mtop
    protected boolean isRecvMtop = false;
    //首次请求mtop的时间戳
    protected long firstRecvMtopTime;

    /**
     * Debug notes where the first value set for a key is kept; sent as JSON on page leave.
     */
    protected JSONObject debugInfo = new JSONObject();
    protected int phenixCacheImage = 0;
    protected List<String> cacheComboList = new ArrayList<>();

    /**
     * Page-receive timestamps from the callbacks at the end of the class; 0 means not received.
     */
    protected long statusStart = 0;
    protected long t0 = 0;
    protected long t1 = 0;
    protected long t2 = 0;

    protected String cachePackageName;
    protected String cachePackageVersion;

    String APP_MONITOR_SPM_CALL = "h5_spm_call";
    String APP_MONITOR_NON_SPMCNT = "non_spmcnt";
    String APP_MONITOR_NON_SPMCNT_INTERECPT = "non_spmcnt_interecpt";

    public TrackAdapterImpl(Context context, String url, Bundle args) {
        mContext = context;
        mCurrentUrl = url;
        mArguments = args;
    }

    @Override
    public void callBridge(String apiName, int callBackId, String params) {

    }

    @Override
    public void onCreate() {
        createTime = System.currentTimeMillis();
        calcPerformanceNavTime(mArguments);
    }

    @Override
    public void onNewWebview() {
        newWebViewTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadUrl() {
        loadUrlTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinish() {
        // Only the first call sets the time, so repeated finishes do not move it.
        if (pageFinishTime == 0) {
            pageFinishTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRecvMtop() {
        // Only the first response is timed; trackPageLifecycle measures the data phase up to it.
        if (!isRecvMtop) {
            isRecvMtop = true;
            firstRecvMtopTime = System.currentTimeMillis();
        }

    }

    @Override
    public void setPreRender(boolean preRender) {
        this.preRender = preRender;
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void addJsError(String url, String errorCode, String errorDesc) {
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("pageUrl", mCurrentUrl);
        errorInfo.put("url", url);
        errorInfo.put("errorMsg", errorDesc);
        // The record names both the page and the failing URL, passes through MonitorUtils.addSpm
        // with the context, and is committed as a jserror failure with the given code.
        MonitorUtils.addSpm(mContext, errorInfo);
        AppMonitor.Alarm.commitFail("h5container", "jserror", errorInfo.toJSONString(), errorCode, "");
    }

    @Override
    public void addNetworkError(String url, String errorCode) {
        // URLs longer than 500 characters are cut to their first 500; a null URL is still
        // reported.
        if (url != null && url.length() > 500) {
            url = url.substring(0, 500);//避免字符串太长
        }
        if (url != null && url.endsWith("favicon.ico")) {
            return;
        }
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("pageUrl", mCurrentUrl);
        errorInfo.put("url", url);
        MonitorUtils.addSpm(mContext, errorInfo);

        AppMonitor.Alarm.commitFail("h5container", "network", errorInfo.toJSONString(), String.valueOf(errorCode), "");
    }

    private void calcPerformanceNavTime(Bundle args) {
        if (args != null && args.containsKey("_fli_nav_time")) {
            originalNavTime = args.getLong("_fli_nav_time");
        }
    }

    private void trackPageLifecycle() {
        String pageName = CacheKeyHelper.getKey(mCurrentUrl, false);

        // A pre-rendered page gets a zero loadUrl phase, and its finish time is raised to at least
        // the load start so the page phase is never negative.
        if (preRender) {
            loadUrlTime = newWebViewTime;
            if (pageFinishTime < loadUrlTime) {
                pageFinishTime = loadUrlTime;
            }
        } else {
            // A normal page that never finished loading reports nothing.
            if (pageFinishTime == 0) {
                LogHelper.d("trackPageLifecycle", "skip lifecycle track");
                return;
            }

        }
        // Example: nav 900, create 1000, web view 1050, load 1100 and finish 1600 give init 100,
        // create 50, loadUrl 50 and page 500. The local loadUrlTime shadows the field, so the
        // field is read through this.
        long initTime = createTime - originalNavTime;
        long createWebviewTime = newWebViewTime - createTime;
        long loadUrlTime = this.loadUrlTime - newWebViewTime;
        long loadPageTime = pageFinishTime - this.loadUrlTime;

        long mtopPageTime;
        // The data phase runs from load start to the first response, or equals the page phase if
        // no response came. A response at 1400 in the example gives 300, which the check below
        // raises to 500.
        if (isRecvMtop) {
            mtopPageTime = (firstRecvMtopTime - this.loadUrlTime);
        } else {
            mtopPageTime = loadPageTime;
        }

        //mtop时长如果小于h5时长，则使用h5时长
        if (mtopPageTime < loadPageTime) {
            mtopPageTime = loadPageTime;
        }

        // The total runs from load start until now, so it also covers the time the page stayed
        // open.
        long totalPageTime = System.currentTimeMillis() - this.loadUrlTime;
        MonitorUtils.pageLifecycle(pageName, preRender, initTime, createWebviewTime, loadUrlTime, loadPageTime, mtopPageTime, totalPageTime);
    }

    @Override
    public void addMtop(FusionMessage message, long sendTime, boolean isSucceed) {

    }

    @Override
    public void setDebugInfo(String key, String value) {
        if (!debugInfo.containsKey(key)) {
            debugInfo.put(key, value);
        }
    }

    @Override
    public void incrementPhenixCacheImage() {
        this.phenixCacheImage++;
    }

    @Override
    public void callFCacheLoad(String url, long loadTime, String packageName, String packageVersion, String comboName) {
        // Only the first call that brings a package name sets name and version. Combo names are
        // appended from every call, in order, with repeats kept.
        if (TextUtils.isEmpty(cachePackageName) && !TextUtils.isEmpty(packageName)) {
            cachePackageName = packageName;
            cachePackageVersion = packageVersion;
        }

        if (!TextUtils.isEmpty(comboName)) {
            cacheComboList.add(comboName);
        }
    }

    @Override
    public void trackAPlusData(String currentUrl, String h5Url) {
        trackAPlusData(currentUrl, h5Url, H5Utils.getCookie(mContext, currentUrl));
    }


    public void trackAPlusData(String currentUrl, String h5Url, String[] cookie) {
        // currentUrl is parsed for its host, path and query, while h5Url is the page being
        // tracked. Both must be non-empty.
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(h5Url)) {
            return;
        }
        try {
            URL url = new URL(currentUrl);
            String host = url.getHost();
            String query = url.getQuery();
            String path = url.getPath();
            HashMap<String, String> queryParams = H5Utils.getUrlParams(query);//获取currentUrl 参数
            HashMap<String, String> cookieParams = H5Utils.getCookieMap(cookie); //获cookies参数
            String formattedUrl = H5Utils.formatUrl(h5Url);
            HashMap<String, String> trackinfo = new HashMap<>();
            trackinfo.put("_h5url", h5Url);
            trackinfo.put("url", H5Utils.getUrlWithoutQuery(h5Url));
            // Chosen query values are first copied under underscored names, and putAll then adds
            // every query parameter as it is. The _ish5 and _toUT flags are written afterwards, so
            // a query parameter with the same name cannot replace them.
            if (queryParams.containsKey("spm-cnt")) {
                trackinfo.put("_spmcnt", queryParams.get("spm-cnt"));
                trackinfo.put("spm-cnt", queryParams.get("spm-cnt"));
            }
            if (queryParams.containsKey("spm-pre")) {
                trackinfo.put("spm-pre", queryParams.get("spm-pre"));
            }
            if (queryParams.containsKey("pre")) {
                trackinfo.put("_pre", queryParams.get("pre"));
            }
            if (cookieParams != null && cookieParams.size() > 0) {
                if (cookieParams.containsKey("cna")) {
                    trackinfo.put("_cna", cookieParams.get("cna"));
                }
                if (cookieParams.containsKey("lzsid")) {
                    trackinfo.put("_lzsid", cookieParams.get("lzsid"));
                }
            }

            trackinfo.putAll(queryParams);

            trackinfo.put("_ish5", "1");
            trackinfo.put("_toUT", "2");
            // Each of the three logging hosts is handled differently, and requests to any other
            // host are ignored. The first host hands only the raw query map to the tracker.
            if (host.equals("log.m.taobao.com")) {
                UniApi.getUserTracker().trackAPlusData(mContext, queryParams);
            } else if (host.equals("log.mmstat.com")) {
                LogHelper.d("H5CacheManage.PAGE_STAT_HOST", currentUrl);
                // A keepword of 1 stops here, before anything is stored or the next page is
                // updated.
                if (queryParams.containsKey("keepword")) {
                    String keepword = queryParams.get("keepword");
                    if (!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                        return;
                    }
                }
                //log.mmstat.com 的埋点注入isInterecptCall字段
                trackinfo.put("isInterecptCall", "1");
                // Tagged as intercepted, and with the formatted page URL under Page, the map is
                // merged into mWebHostContent, where trackPageLeave later picks it up.
                trackinfo.put(PAGE_KEYWORD, formattedUrl);
                dumpTrackData(trackinfo);
                if (queryParams != null) {
                    // A request that names spm-cnt passes the cookie fields to the tracker for the
                    // next page.
                    if (queryParams.containsKey("spm-cnt")) {
                        UniApi.getUserTracker().updateNextPageProperties(cookieParams);
                    }
                }
            } else if (host.equals("wgo.mmstat.com")) {
                // Here the keepword sits inside the gokey parameter, which is URL-decoded and
                // parsed as a query string of its own. A keepword of 1 there skips the click.
                if (queryParams.containsKey("gokey")) {
                    String gokey = queryParams.get("gokey");
                    gokey = URLDecoder.decode(gokey, "UTF-8");
                    HashMap<String, String> gokeyParams = H5Utils.getUrlParams(gokey);
                    if (gokeyParams.containsKey("keepword")) {
                        String keepword = gokeyParams.get("keepword");
                        if (!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                            return;
                        }
                    }
                }
                if (queryParams != null) {
                    if (queryParams.containsKey("spm-cnt")) {
                        UniApi.getUserTracker().updateNextPageProperties(cookieParams);
                    }
                }
                // The click is sent with the page URL minus its query as page name, together with
                // the tracking request's path.
                UniApi.getUserTracker().trackCtrlClickWithoutSpmCache(getPageName(), path, trackinfo);
            }
        } catch (Exception e) {
            LogHelper.e("trackAPlusData", e.getMessage(), e);
        }
    }

    //hashmap 线程不安全
    private HashMap<String, String> mWebHostContent = new HashMap<>(); //存trackinfo.

    /**
     * Later keys replace earlier ones of the same name.
     */
    public void dumpTrackData(HashMap<String, String> trackinfo) {
        if (trackinfo != null) {
            mWebHostContent.putAll(trackinfo);
        }
    }

    @Override
    public String getWebHostContent(String key) {
        if (mWebHostContent != null) {
            return mWebHostContent.get(key);
        }
        return null;
    }

    @Override
    public void setWebHostContent(String key, String value) {
        if (mWebHostContent != null) {
            mWebHostContent.put(key, value);
        }
    }

    @Override
    public void trackPageLeave() {
        try {
            //将spm-pre、spm-url 转存到ut-map
            if (mWebHostContent != null) {
                UniApi.getUserTracker().updatePageProperties(mContext, mWebHostContent);
                if (mArguments != null) {
                    if (mArguments.containsKey("ut-map")) {
                        HashMap<String, String> mUTmap = (HashMap<String, String>) mArguments.get("ut-map");
                        if (mWebHostContent.containsKey("spm-pre")) {
                            mUTmap.put("spm-pre", mWebHostContent.get("spm-pre"));
                            mWebHostContent.remove("spm-pre");
                        }
                        if (mWebHostContent.containsKey("spm-url")) {
                            mUTmap.put("spm-url", mWebHostContent.get("spm-url"));
                            mWebHostContent.remove("spm-url");
                        }
                    }
                }
            }
            HashMap<String, String> trackinfo = new HashMap<>();
            trackinfo.put("_ish5", "1");
            trackinfo.put("debug_info", debugInfo.toJSONString());
            trackinfo.put("cache_image_count", String.valueOf(phenixCacheImage));

            // Example: statusStart 2000 and t0 2150 report t0 as 150. A stage left at 0 is
            // omitted, and with no statusStart the performance JSON is skipped.
            if (statusStart > 0) {
                JSONObject h5Perf = new JSONObject();
                if (t0 > 0) {
                    h5Perf.put("t0", (t0 - statusStart));
                }
                if (t1 > 0) {
                    h5Perf.put("t1", (t1 - statusStart));
                }
                if (t2 > 0) {
                    h5Perf.put("t2", (t2 - statusStart));
                }

                String h5PerfJson = h5Perf.toJSONString();
                trackinfo.put("h5performance", h5PerfJson);
                LogHelper.d("h5performance", h5PerfJson);
            }

            JSONObject cacheInfo = new JSONObject();
            // app
            if (!TextUtils.isEmpty(cachePackageName)) {
                // The cached app is written as name,version, and fcache is added only when an app
                // or combo was recorded.
                cacheInfo.put("app", String.format("%s,%s", cachePackageName, cachePackageVersion));
            }
            // combo
            if (cacheComboList.size() > 0) {
                cacheInfo.put("combo", cacheComboList);
            }
            if (cacheInfo.size() > 0) {
                trackinfo.put("fcache", cacheInfo.toJSONString());
            }

            UniApi.getUserTracker().updatePageProperties(mContext, trackinfo);
            // Lifecycle durations go last. Any error on the way, including a failed ut-map cast,
            // is logged and ends the leave tracking.
            trackPageLifecycle();
        } catch (Throwable e) {
            LogHelper.e("trackPageLeave", mCurrentUrl, e);
        }
    }

    private String getPageName() {
        return H5Utils.getUrlWithoutQuery(mCurrentUrl);
    }

    @Override
    public void onPageReceivedStatusStart(long timestamp) {
        statusStart = timestamp;
    }

    @Override
    public void onPageReceivedT0(long timestamp) {
        t0 = timestamp;
    }

    @Override
    public void onPageReceivedT1(long timestamp) {
        t1 = timestamp;
    }

    @Override
    public void onPageReceivedT2(long timestamp) {
        t2 = timestamp;
    }
}
