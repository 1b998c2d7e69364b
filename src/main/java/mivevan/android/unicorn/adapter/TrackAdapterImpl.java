/*
 * Gathers timing, error and analytics data for one hosted web page and reports it to monitoring
 * and user-tracking services. Lifecycle callbacks stamp timestamps into fields; onDestory later
 * turns them into page-performance durations, and trackPageLeave pushes page properties, debug
 * info and cache-package data, then sends a one-time cache-hit event. trackAPlusData parses
 * intercepted tracking-beacon URLs and routes them by host, storing some parameters in
 * mWebHostContent. getWebHostContent and setWebHostContent also read and write that map, and
 * trackPageLeave flushes it. addJsError and addNetworkError raise alarm failures immediately.
 */
package mivevan.android.unicorn.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackAdapterImpl implements ITrackAdapter {
    protected Context mContext;
    /**
     * Set once by onRecvMtop; decides whether firstRecvMtopTime is used or the page-finish time
     * stands in for it.
     */
    protected boolean isRecvMtop = false;
    protected String mCurrentUrl;

    protected long firstRecvMtopTime;
    /**
     * Zero means the page never reported finishing; both the performance and hit reports then skip
     * their timing.
     */
    protected long pageFinishTime;

    protected long loadUrlTime;
    protected long createTime;

    /**
     * One-shot guard so trackURCHit reports at most once per instance.
     */
    protected boolean trackURCHit = false;

    /**
     * First write per key wins (see setDebugInfo). "urc_cache_type" and "urc_cache_manifest" are
     * read back for reporting, and the whole object goes out as the debug_info page property.
     */
    protected JSONObject debugInfo = new JSONObject();
    protected Bundle mArguments;

    /**
     * Name and version come from the first callFCacheLoad that carries a non-empty package name.
     */
    protected String cachePackageName;
    protected String cachePackageVersion;
    /**
     * Every non-empty combo name is appended, duplicates included.
     */
    protected List<String> cacheComboList = new ArrayList<>();

    /**
     * Raw timestamps from the onPageReceived* callbacks; trackPageLeave reports t0 to t2 as
     * offsets from statusStart, and zero means not received.
     */
    protected long statusStart = 0L;
    protected long t0 = 0L, t1 = 0L, t2 = 0L;

    /**
     * Merged from dumpTrackData and setWebHostContent, where a later value for a key overwrites an
     * earlier one; sent as page properties on page leave.
     */
    private HashMap<String, String> mWebHostContent = new HashMap<>();

    /**
     * Key under which the formatted jump URL is stored in the beacon map.
     */
    private static final String PAGE_KEYWORD = "Page";

    public TrackAdapterImpl(Context context, String currentUrl, Bundle arguments) {
        mContext = context;
        mCurrentUrl = currentUrl;
        mArguments = arguments;
    }

    @Override
    public void onCreate() {
        createTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinish() {
        // Keeps the first finish time; later calls leave it unchanged.
        if (pageFinishTime == 0) {
            pageFinishTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRecvMtop() {
        // Only the first response is timed; later calls do nothing.
        if (!isRecvMtop) {
            isRecvMtop = true;
            firstRecvMtopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void addMtop(FusionMessage fusionMessage, long retCode, boolean isPrefetch) {

    }

    @Override
    public void addJsError(String requestId, String apiName, String errorMsg) {
        JSONObject dimAs = new JSONObject();
        // requestId is recorded under "url" next to the page URL, and SPM fields are appended
        // before the alarm is committed.
        dimAs.put("pageUrl", mCurrentUrl);
        dimAs.put("url", requestId);
        dimAs.put("errorMsg", errorMsg);
        // add spm params
        MonitorUtils.addSpm(mContext, dimAs);
        AppMonitor.Alarm.commitFail("h5container", "jserror", dimAs.toJSONString(), apiName, "");
    }

    @Override
    public void addNetworkError(String apiName, String errorMsg) {
        // 只取url的前500
        if (apiName != null && apiName.length() > 500) {
            // Long request URLs are cut to their first 500 characters, e.g. a 700-character URL
            // keeps characters 0 to 499.
            apiName = apiName.substring(0, 500);
        }

        // 忽略favicon.ico
        if (apiName != null && apiName.endsWith("favicon.ico")) {
            return;
        }

        JSONObject dimAs = new JSONObject();
        dimAs.put("pageUrl", mCurrentUrl);
        dimAs.put("url", apiName);
        // add spm params
        MonitorUtils.addSpm(mContext, dimAs);
        // String.valueOf turns a null errorMsg into the text "null" instead of failing.
        AppMonitor.Alarm.commitFail("h5container", "network", dimAs.toJSONString(), String.valueOf(errorMsg), "");
    }

    @Override
    public void onDestory() {
        // Any throwable from the performance report is logged, so destroy never propagates it.
        // This includes the cast of mContext to Activity, which requires the context to be an
        // Activity for a report to be sent.
        try {
            trackPagePerformance();
        } catch (Throwable e) {
            LogHelper.e("onDestory", mCurrentUrl, e);
        }
    }

    @Override
    public void onLoadUrl() {
        loadUrlTime = System.currentTimeMillis();
    }

    @Override
    public void onNewWebview() {

    }

    private void trackPagePerformance() {
        final String pageKey = UrlKey.generateKey(mCurrentUrl, false);

        // The navigation start time comes from the launching intent's "_fli_nav_time" extra; the
        // default 0 means it was not supplied.
        long navTime = ((Activity) mContext).getIntent().getLongExtra("_fli_nav_time", 0);

        // Without both a finish time and a navigation time no duration can be formed, so nothing
        // is reported.
        if (pageFinishTime == 0 || navTime == 0) {
            LogHelper.d("trackPagePerformance", "skip pagePerformance track");
            return;
        }

        final long navDuration = createTime - navTime;

        // A gap over one second between navigation and creation skips the report, e.g. nav at
        // 10000 and create at 11200 gives 1200.
        if (navDuration > 1000) {
            LogHelper.d("trackPagePerformance", "navDuration > 1000, skip pagePerformance track");
            return;
        }
        // duration1 to duration3 are measured from creation; duration4 to duration6 below use the
        // same steps measured from navigation.
        final long duration1 = loadUrlTime - createTime;
        final long duration2 = pageFinishTime - createTime;
        final long duration3;
        if (isRecvMtop) {// 是否访问到接口
            duration3 = firstRecvMtopTime - createTime;
        } else {// 如果没有访问到接口，那么，duration2=duration3
            duration3 = duration2;
        }
        // Takes the later of page finish and first response. With create 0 and finish 800, a
        // response at 600 gives 800, and one at 1100 gives 1100.
        final long diffDuration = duration3 < duration2 ? duration2 : duration3;// 兼容，可能接口比load快，取大值;如果接口没有访问到，那么，还是和duration2相等

        final long duration4 = loadUrlTime - navTime;
        final long duration5 = pageFinishTime - navTime;
        final long duration6;
        if (isRecvMtop) {// 是否访问到接口
            duration6 = firstRecvMtopTime - navTime;
        } else {// 如果没有访问到接口，那么，duration5=duration6
            duration6 = duration5;
        }
        final long diffDuration2 = duration6 < duration5 ? duration5 : duration6;// 兼容，可能接口比load快，取大值;如果接口没有访问到，那么，还是和duration5相等

        MonitorUtils.pagePerformance(pageKey, debugInfo.getString("urc_cache_type"), navDuration, duration1, duration2, diffDuration, duration4, duration5,
                diffDuration2);
        
    }

    private void trackURCHit() {
        // The flag is set before the finish-time check, so a call that skips because the page
        // never finished still uses up the one report.
        if (trackURCHit) {
            return;
        }

        trackURCHit = true;

        if (pageFinishTime == 0) {
            LogHelper.d("trackPagePerformance", "skip pagePerformance track");
            return;
        }

        String simpleUrl = H5Utils.getUrlWithoutQuery(mCurrentUrl);

        JSONObject performance = new JSONObject();
        // Time from creation to page finish, in milliseconds.
        performance.put("visibilityTime", (pageFinishTime - createTime));

        boolean isHit = false;

        String cacheType = debugInfo.getString("urc_cache_type");
        String cacheManifest = debugInfo.getString("urc_cache_manifest");

        String eventType;
        // Only "urc_cache" counts as a hit. "urc_prefetch" and any other or missing type are
        // misses, so successCount and failCount are always "1"/"0" or "0"/"1".
        if ("urc_cache".equals(cacheType)) {
            isHit = true;
            eventType = "cache";
        } else if ("urc_prefetch".equals(cacheType)) {
            eventType = "prefetch";
        } else {
            eventType = "online";
        }

        Map<String, String> params = new HashMap<>();
        params.put("bizType", "base");
        params.put("page", "h5container");
        params.put("monitorPoint", "hitURC");
        params.put("successCount", isHit ? "1" : "0");
        params.put("failCount", isHit ? "0" : "1");
        params.put("url", mCurrentUrl);
        params.put("simpleUrl", simpleUrl);
        params.put("eventType", eventType);
        params.put("rule", cacheManifest);
        params.put("performance", performance.toJSONString());

        // The tracker's current spm-cnt is added only when present and non-empty.
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(mContext);
        if (pageProperties != null) {
            String spmNew = pageProperties.get("spm-cnt");
            if (!TextUtils.isEmpty(spmNew)) {
                params.put("spm", spmNew);
            }
        }

        UniApi.getUserTracker().trackCommitEvent("H5containerMonitor", null, params);

        LogHelper.d("trackURCHit", JSON.toJSONString(params));
    }

    @Override
    public void setPreRender(boolean isPreRender) {

    }

    @Override
    public void setDebugInfo(String key, String value) {
        // Keeps the first value per key and ignores later writes with the same key.
        if (!debugInfo.containsKey(key)) {
            debugInfo.put(key, value);
        }
    }

    @Override
    public void callFCacheLoad(String key, long cost, String packageName, String packageVersion, String comboName) {
        // The version is captured together with the first non-empty name, even if the version
        // itself is empty, and is never replaced afterwards.
        if (TextUtils.isEmpty(cachePackageName) && !TextUtils.isEmpty(packageName)) {
            this.cachePackageName = packageName;
            this.cachePackageVersion = packageVersion;
        }

        if (!TextUtils.isEmpty(comboName)) {
            this.cacheComboList.add(comboName);
        }
    }

    @Override
    public void trackAPlusData(String tzUrl, String url) {
        // Reads the cookies stored for the beacon URL and hands them to the three-argument
        // overload.
        trackAPlusData(tzUrl, url, H5Utils.getCookie(mContext, tzUrl));
    }

    public void trackAPlusData(String tzUrl, String url, String[] cookies) {
        try {
            // An empty beacon or page URL reports nothing. A malformed beacon URL throws on
            // parsing and ends in the catch below.
            if (TextUtils.isEmpty(tzUrl) || TextUtils.isEmpty(url)) {
                return;
            }
            URL tzURL = new URL(tzUrl);

            String host = tzURL.getHost();
            String query = tzURL.getQuery();
            String path = tzURL.getPath();

            HashMap<String, String> params = H5Utils.getUrlParams(query);
            HashMap<String, String> cookieParams = H5Utils.getCookieMap(cookies);

            String jumpUrl = H5Utils.formatUrl(url);

            // Specific keys are set first, then putAll(params) lets raw query parameters overwrite
            // any entries of the same name. "_ish5" and "_toUT" are written last, so they win over
            // query parameters with those names.
            HashMap<String, String> utMap = new HashMap<>();
            utMap.put("_h5url", url);
            String urlWithoutKey = H5Utils.getUrlWithoutQuery(url);
            utMap.put("url", urlWithoutKey);
            if (params.containsKey("spm-cnt")) {
                utMap.put("_spmcnt", params.get("spm-cnt"));
                utMap.put("spm-cnt", params.get("spm-cnt"));
            }
            if (params.containsKey("spm-pre")) {
                utMap.put("spm-pre", params.get("spm-pre"));
            }
            if (params.containsKey("pre")) {
                utMap.put("_pre", params.get("pre"));
            }

            if (cookieParams != null && cookieParams.size() > 0) {
                if (cookieParams.containsKey("cna")) {
                    utMap.put("_cna", cookieParams.get("cna"));
                }
                if (cookieParams.containsKey("lzsid")) {
                    utMap.put("_lzsid", cookieParams.get("lzsid"));
                }
            }
            utMap.putAll(params);
            utMap.put("_ish5", "1");
            utMap.put("_toUT", "2");

            // Routes by beacon host. The first host forwards only the raw query parameters. The
            // second is stored for page leave. The third is sent at once as a control click. Any
            // other host is ignored.
            if (host.equals("log.m.taobao.com")) {
                UniApi.getUserTracker().trackAPlusData(mContext, params);
            } else if (host.equals("log.mmstat.com")) {
                LogHelper.d("H5CacheManage.PAGE_STAT_HOST", tzUrl);
                if (params.containsKey("keepword")) {
                    String keep = params.get("keepword");
                    // keepword=1 marks a beacon that must not be recorded, so it is dropped before
                    // anything is stored.
                    if (!TextUtils.isEmpty(keep) && "1".equals(keep)) {
                        return;
                    }
                }

                utMap.put("isInterecptCall", "1");

                utMap.put(PAGE_KEYWORD, jumpUrl);
                // The map is merged into mWebHostContent and reaches the tracker only when
                // trackPageLeave runs.
                dumpTrackData(utMap);

                if (params != null && params.containsKey("spm-cnt")) {
                    // Only beacons that carry spm-cnt push the cookie values into the next page's
                    // properties.
                    UniApi.getUserTracker().updateNextPageProperties(cookieParams);
                }
            } else if (host.equals("wgo.mmstat.com")) {
                if (params.containsKey("gokey")) {
                    // For this host the keepword flag sits inside the gokey parameter, which is
                    // URL-decoded as UTF-8 and then parsed as a query string.
                    HashMap<String, String> tmpgokeyParams = H5Utils.getUrlParams(URLDecoder.decode(params.get("gokey"), "UTF-8"));
                    if (tmpgokeyParams.containsKey("keepword")) {
                        String keep = tmpgokeyParams.get("keepword");
                        if (!TextUtils.isEmpty(keep) && "1".equals(keep)) {
                            return;
                        }
                    }
                }
                if (params != null && params.containsKey("spm-cnt")) {
                    UniApi.getUserTracker().updateNextPageProperties(cookieParams);
                }
                // The page name is the current URL without its query, and the event name is the
                // beacon's path.
                UniApi.getUserTracker().trackCtrlClickWithoutSpmCache(getPageName(), path, utMap);
            }
        } catch (Exception e) {
            // Parsing, decoding or tracker failures are logged, and whatever was not yet sent is
            // dropped.
            LogHelper.e("trackAPlusData", e.getMessage(), e);
        }
    }

    /**
     * A null map is ignored; keys already present are overwritten.
     */
    public void dumpTrackData(HashMap<String, String> utMap) {
        if (utMap != null) {
            mWebHostContent.putAll(utMap);
        }
    }

    @Override
    public String getWebHostContent(String key) {
        return mWebHostContent != null ? mWebHostContent.get(key) : null;
    }

    @Override
    public void setWebHostContent(String key, String value) {
        if (mWebHostContent != null) {
            mWebHostContent.put(key, value);
        }
    }

    @Override
    public void incrementPhenixCacheImage() {

    }

    @Override
    public void callBridge(String action, int bridgeType, String bridgeResult) {

    }

    @Override
    public void trackPageLeave() {
        try {
            if (mWebHostContent != null) {
                // The collected content is sent first; the spm-pre and spm-url entries moved below
                // were therefore already sent once, and later page leaves no longer carry them.
                UniApi.getUserTracker().updatePageProperties(mContext, mWebHostContent);

                // move spm-pre / spm-url from the collected content into the passed-in ut-map
                if (mArguments != null && mArguments.containsKey("ut-map")) {
                    // The "ut-map" argument is cast unchecked and must be a HashMap of strings.
                    HashMap<String, String> utMap = (HashMap<String, String>) mArguments.get("ut-map");
                    if (mWebHostContent.containsKey("spm-pre")) {
                        utMap.put("spm-pre", mWebHostContent.get("spm-pre"));
                        mWebHostContent.remove("spm-pre");
                    }

                    if (mWebHostContent.containsKey("spm-url")) {
                        utMap.put("spm-url", mWebHostContent.get("spm-url"));
                        mWebHostContent.remove("spm-url");
                    }
                }
            }

            HashMap<String, String> pageProperties = new HashMap<>();
            pageProperties.put("_ish5", "1");
            pageProperties.put("debug_info", debugInfo.toJSONString());
            // Timings are sent only after a status start was received, and each t only when
            // non-zero. With statusStart 1000, t0 1150 and t2 0, the result is {"t0":150}.
            if (statusStart > 0) {
                JSONObject performanceObject = new JSONObject();
                if (t0 > 0) {
                    performanceObject.put("t0", t0 - statusStart);
                }

                if (t1 > 0) {
                    performanceObject.put("t1", t1 - statusStart);
                }

                if (t2 > 0) {
                    performanceObject.put("t2", t2 - statusStart);
                }

                String h5Performance = performanceObject.toJSONString();
                pageProperties.put("h5performance", h5Performance);
                LogHelper.d("h5performance", h5Performance);
            }

            JSONObject fcacheObject = new JSONObject();
            if (!TextUtils.isEmpty(cachePackageName)) {
                // Gives "name,version" from the first captured package.
                fcacheObject.put("app", String.format("%s,%s", cachePackageName, cachePackageVersion));
            }

            if (cacheComboList.size() > 0) {
                fcacheObject.put("combo", cacheComboList);
            }

            // The fcache property is added only when a package or at least one combo was recorded.
            if (fcacheObject.size() > 0) {
                pageProperties.put("fcache", fcacheObject.toJSONString());
            }

            UniApi.getUserTracker().updatePageProperties(mContext, pageProperties);
            // Sent after the page properties are updated; it runs at most once even if page leave
            // is tracked again.
            trackURCHit();
        } catch (Throwable e) {
            LogHelper.e("trackPageLeave", mCurrentUrl, e);
        }

    }

    /**
     * The current URL without its query string serves as the page name for control clicks.
     */
    private String getPageName() {
        return H5Utils.getUrlWithoutQuery(mCurrentUrl);
    }

    @Override
    public void onPageReceivedStatusStart(long statusStart) {
        // This and the t0 to t2 setters overwrite on every call, so the last value received is
        // what trackPageLeave reports.
        this.statusStart = statusStart;
    }

    @Override
    public void onPageReceivedT0(long t0) {
        this.t0 = t0;
    }

    @Override
    public void onPageReceivedT1(long t1) {
        this.t1 = t1;
    }

    @Override
    public void onPageReceivedT2(long t2) {
        this.t2 = t2;
    }
}
