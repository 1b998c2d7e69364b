/*
 * Collects debug data for one page: the URL and title, resource timings, headers, sizes and cache
 * state keyed by URL, bridge calls and errors. Resource callbacks create an entry on start and
 * later fill that same entry on finish or on cache info. Errors go to a list, and the new count is
 * pushed to observers. On destory the helper shuts its page debugger, summarizes the collected
 * resources into performance reports sent through a reflectively loaded receiver, and later
 * removes itself from the manager's map.
 */
package mivevan.android.h5inspector;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.coeus.CoeusWebViewDebuger;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * Debug辅助器
 * 用于收集调试，性能信息
 */
public class DebugHelperImpl extends DebugHelper {

    /**
     * These are the cache states passed to onResourceReceivedCacheInfo: in analyzeResources, state
     * 1 counts as used, state 2 as used and hit, and state 0 as neither.
     */
    public static final int WVZCacheStateNotUseZCache = 0; // 未使用ZCache
    public static final int WVZCacheStateNotHitZCache = 1; // 使用了ZCache但未命中
    public static final int WVZCacheStateHitZCache = 2;    // 使用了ZCache且命中

    private CoeusWebViewDebuger coeusDebuger;

    public DebugHelperImpl() {
        errorInfos = new LinkedList<>();
        bridges = new LinkedList<>();
        // A LinkedHashMap keeps resources in request order, which analyzeResources relies on when
        // it walks them by index.
        resources = new LinkedHashMap<>();
        errorListener = new ErrorListener();
        consoleLogs = new ArrayList<>();
        coeusDebuger = new CoeusWebViewDebuger(this);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void loadUrl(String url) {
        // isPage and getParams read the stored URL, so resources that start before loadUrl is
        // called are not marked as HTML.
        this.url = url;

        if (coeusDebuger != null) {
            coeusDebuger.updateAccessPageMessage(url, "");
        }

    }

    @Override
    public void setPageTitle(String title) {

        // This reports the stored URL with the new title; once destory has run the debugger is
        // null and the call is skipped.
        if (coeusDebuger != null) {
            coeusDebuger.updateAccessPageMessage(url, title);
        }

    }

    public void setPerformanceData(String data) {
        performanceData = data;
    }

    @Override
    public void destory() {
        // The debugger is shut and cleared first so that later URL or title updates are skipped;
        // then the resources are summarized. The map entry is dropped only after two seconds on
        // the main thread, so lookups by hash code still find this helper during that window.
        if (coeusDebuger != null) {
            coeusDebuger.destory();
            coeusDebuger = null;
        }

        analyzeResources();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWebviewRef();
            }
        }, 2000);

    }

    private void removeWebviewRef() {
        // 清理DebugHelper对此webview的引用
        if (ZenvelixInspectorManager.getInstance() instanceof ZenvelixInspectorManagerImpl) {
            Map<Object, DebugHelper> debugMap = ((ZenvelixInspectorManagerImpl)ZenvelixInspectorManager.getInstance()).mDebugMap;
            // Iterator.remove avoids a ConcurrentModificationException from changing the map while
            // walking its keys, and every key that maps to this helper is dropped, not just the
            // first.
            for (Iterator<Object> it = debugMap.keySet().iterator(); it.hasNext();) {
                Object webview = it.next();
                if (debugMap.get(webview) == DebugHelperImpl.this) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public Bridge callBridge(String bridge, String param) {
        // Every call is appended, even when the name and parameter repeat, and the returned object
        // is the same one held in the list.
        Bridge b = new Bridge(bridge, param);
        bridges.add(b);
        return b;
    }

    private boolean isPage(String url) {
        if (TextUtils.equals(clearQuery(url), clearQuery(this.url))) {
            return true;
        }
        return false;
    }

    private void addResource(String url, AtsResource resource) {
        if (url == null) { return; }

        synchronized (resources) {
            // The first start for a URL wins: a repeated request keeps the original entry and its
            // start time, and finish callbacks then update that entry.
            if (resources.get(url) != null) {
                // already exists
                return;
            }
            resources.put(url, resource);
        }
    }

    @Override
    public AtsResource takeResource(String url) {
        if (url == null) { return null; }

        synchronized (resources) {
            // This is a plain lookup under the same lock; the entry stays in the map, so the
            // finish and cache callbacks for one URL update the same object.
            AtsResource resource = resources.get(url);
            return resource;
        }
    }

    @Override
    public void onResourceStarted(String url, WebResourceRequest webResourceRequest) {
        try {
            AtsResource resource = new AtsResource();
            resource.loadingStartTime = System.currentTimeMillis();
            resource.url = url;
            if (isPage(url)) {
                resource.isHTML = true;
            }
            if (resource.requestHeader == null) {
                resource.requestHeader = new HashMap<>();
            }
            if (webResourceRequest != null &&
                    webResourceRequest.getRequestHeaders() != null) {
                resource.requestHeader.putAll(webResourceRequest.getRequestHeaders());
            }
            addResource(url, resource);

        } catch (Exception e) {
            UniApi.getLogger().e("h5inspector", e.getMessage(), e);
        }
    }

    @Override
    public void onResourceFinished(String url, WebResourceResponse webResourceResponse) {
        try {
            AtsResource resource = takeResource(url);
            // Finishes for URLs that never started, or that were null, are ignored.
            if (resource == null) { return; }

            resource.loadingEndTime = System.currentTimeMillis();

            if (webResourceResponse != null) {

                if (webResourceResponse.getData() != null) {
                    // available() gives the bytes that can be read from the data stream without
                    // blocking at this moment, and that figure is taken as the size.
                    resource.dataSize = webResourceResponse.getData().available();
                } else {
                    resource.dataSize = 0;
                }
                resource.statusCode = webResourceResponse.getStatusCode();
                if (resource.responseHeader == null) {
                    resource.responseHeader = new HashMap<>();
                }
                if (webResourceResponse.getResponseHeaders() != null) {
                    resource.responseHeader.putAll(webResourceResponse.getResponseHeaders());
                }
            }

        } catch (Throwable e) {
            UniApi.getLogger().e("h5inspector", e.getMessage(), e);
        }

    }

    @Override
    public void onResourceReceivedCacheInfo(String url, int zcacheState, String zcacheInfo) {
        AtsResource resource = takeResource(url);
        if (resource == null) { return; }

        resource.zcacheState = zcacheState;
        resource.zcacheInfo = zcacheInfo;
    }

    @Override
    public void onError(String url, String errorCode, String message) {

        // For message "timeout" and url "a.js" the stored text is "timeout\nurl: a.js"; an empty
        // or null url leaves the message unchanged.
        String msg = !TextUtils.isEmpty(url) ? (message + "\nurl: " + url) : message;


        ErrorInfo ei = new ErrorInfo();
        ei.errorCode = errorCode;
        ei.errorMsg = msg;

        errorInfos.add(ei);
        // Observers receive the new list size, for example 3 after the third error.
        errorListener.notifyError(errorInfos.size());
    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {

    }

    public void onPageFinish() {

    }

    @Override
    public void registerErrorListener(Observer observer) {
        errorListener.addObserver(observer);
    }

    @Override
    public String getParams() {
        StringBuilder sb = new StringBuilder();
        try {
            // For a URL ending in "?a=1&b=2" the result is "a: 1\n\nb: 2". getQueryParameter
            // returns only the first value of a repeated name, and any exception ends the loop,
            // leaving whatever was built so far.
            Uri uri = Uri.parse(getUrl());
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                String values = uri.getQueryParameter(name);
                sb.append(name).append(": ").append(values);
            }
        } catch (Exception t) {
            // ignore it
        }
        return sb.toString();
    }

    @Override
    public long countOnlineDataSize() {
        long count = 0;
        synchronized(resources) {
            // Adds up dataSize for every resource whose isSuccess() returns false; if there are
            // none the result is 0.
            Iterator<AtsResource> it = resources.values().iterator();
            while (it.hasNext()) {
                AtsResource resource = it.next();
                if (!resource.isSuccess()) {
                    count += resource.dataSize;
                }
            }
            return count;
        }
    }

    private static boolean tryConstructorAboat = true;
    private static Object aboat;

    private void initAboatObject() {
        // The receiver is looked up at most once per process: finally clears the flag even when
        // loading fails, which leaves aboat null and turns every later report into a no-op.
        if (tryConstructorAboat) {
            try {
                Constructor constructor = Class.forName("com.taobao.aboat.ReceivePerformance").getDeclaredConstructor(Context.class);
                aboat = constructor.newInstance(StaticContext.context());

            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                tryConstructorAboat = false;
            }
        }
    }

    /* 点位上报 */
    private void sendAtsPerformanceLog(String key, Object value) {
        try {
            if (TextUtils.isEmpty(key) || value == null) { return; }

            UniApi.getLogger().d("sendAtsPerformanceLog", String.format("%s = %s", key, value.toString()));

            initAboatObject();

            if (aboat != null) {
                JSONObject data = new JSONObject();
                data.put(key, value);

                Class aboatClass = aboat.getClass();
                // The method gets a fixed first string and a one-entry JSON text, for example
                // {"T1":120} for key T1 and value 120.
                Method m = aboatClass.getDeclaredMethod("onReceiveWindmillPerformanceLog", String.class, String.class);
                if (m != null) {
                    m.invoke(aboat, new Object[]{"windvane_performance_statistics", data.toJSONString()});
                }
            }

        } catch (Throwable e) {
            UniApi.getLogger().e("sendAtsPerformanceLog", e.getMessage(), e);
        }
    }

    /* 页面资源分析上报 */
    private void analyzeResources() {
        try {

            long totalCost = 0;
            long okConnected = 0;
            long successCount = 0;
            long failCount = 0;
            long useZCacheCount = 0;
            long hitZCacheCount = 0;
            String htmlZCacheInfo = "";
            int htmlZCacheState = 0;

            for (int i=0; i<resources.size(); i++) {

                AtsResource item = new ArrayList<>(resources.values()).get(i);
                if (item == null) {
                    continue;
                }

                // Only entries whose end time is later than their start time count toward the
                // average.
                if (item.loadingStartTime < item.loadingEndTime) {
                    long cost = item.loadingEndTime - item.loadingStartTime;
                    totalCost += cost;
                    okConnected++;
                }

                int statusCode = item.statusCode;
                String statusCodeStr = String.valueOf(statusCode);
                // Status codes are classed by their first decimal digit: 200 or 204 count as
                // success, 404 or 503 as failure, and 0 or 304 as neither.
                if (statusCodeStr.startsWith("2")) { // 成功 + 命中ZCache
                    successCount++;

                } else if (statusCodeStr.startsWith("4") || statusCodeStr.startsWith("5")){
                    failCount++;
                }

                // HTML entries report their cache state and info separately instead of being
                // counted; if there are several, the last one in order wins, and a null info keeps
                // the earlier value.
                if (item.isHTML) {
                    htmlZCacheState = item.zcacheState;
                    if (item.zcacheInfo != null) {
                        htmlZCacheInfo = item.zcacheInfo;
                    }
                } else {
                    if (item.zcacheState == WVZCacheStateNotHitZCache) { // 有使用但未命中
                        useZCacheCount++;

                    } else if (item.zcacheState == WVZCacheStateHitZCache) { // 命中
                        useZCacheCount++;
                        hitZCacheCount++;
                    }
                }

            }

            // 平均耗时
            long resourceAverageTime = okConnected > 0 ? totalCost / okConnected : 0;

            // The average uses integer division, so costs of 300 and 500 ms give 400, and with no
            // timed entries it is 0. Each figure is sent as its own report, and page-resources
            // passes the whole map as its value.
            sendAtsPerformanceLog("T1", t1);
            sendAtsPerformanceLog("T2", t2);
            sendAtsPerformanceLog("startLoad", statusStart);
            sendAtsPerformanceLog("resourceTotalCount", (long) resources.size());
            sendAtsPerformanceLog("resourceSuccessfulCount", successCount);
            sendAtsPerformanceLog("resourceFailedCount", failCount);
            sendAtsPerformanceLog("resourceAverageTime", resourceAverageTime);
            sendAtsPerformanceLog("zcacheUsageCount", useZCacheCount);
            sendAtsPerformanceLog("zcacheHitCount", hitZCacheCount);
            sendAtsPerformanceLog("htmlZCacheState", htmlZCacheState);
            sendAtsPerformanceLog("htmlZCacheInfo", htmlZCacheInfo);
            sendAtsPerformanceLog("page-resources", resources);

        } catch (Throwable t) {
            UniApi.getLogger().e("analyzeResources", t.getMessage(), t);
        }
    }


    /**
     * Cuts at the first '?' and then at the first '#', but only when the mark is past index 0, so
     * "a.html?x#y" becomes "a.html" while "?x" is returned unchanged; null stays null.
     */
    public static String clearQuery(String url) {
        if (url == null) return null;
        int pos = url.indexOf("?");
        if (pos > 0) {
            url = url.substring(0, pos);
        }
        pos = url.indexOf("#");
        if (pos > 0) {
            url = url.substring(0, pos);
        }
        return url;
    }
}
