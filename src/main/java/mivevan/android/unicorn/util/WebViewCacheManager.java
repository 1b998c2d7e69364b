/*
 * Renders configured H5 pages in the background into TripWebview instances, so that a page opened
 * later can take a view that is already loaded. The config key prerender_urls_v2 holds a JSON
 * array of entries. Each non-empty config update, and each call to checkPreRender, posts work to
 * the main thread that walks the array and passes every entry to preRender. preRender normalises
 * the URL and skips pages already cached or already open. It then checks the entry's time window,
 * device score, memory and page-stack limits, and only then creates a view, loads it and stores it
 * in mCacheWebView. getWebView takes a view out of that map, and onTrimMemory destroys all of them
 * under memory pressure.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.appcompat.utils.DeviceScoreUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 通过预配置，在后台进行WebView的渲染
 */
public class WebViewCacheManager {
    private static final String TAG = "preRender";
    private static WebViewCacheManager mInstance;

    /**
     * Bound to the main looper, so every pre-render pass, including the view creation it does,
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a cache key to its pre-rendered view, at most one view per key. getWebView removes the
     * entry when it hands the view out, so each view is returned once.
     */
    private Map<String, TripWebview> mCacheWebView = new HashMap<>();

    /**
     * Guards the map in getWebView and onTrimMemory.
     */
    private Object mLock = new Object();

    private WebViewCacheManager() {
        UniApi.getConfigCenter().register("h5container", "prerender_urls_v2", "", new ConfigUpdateCallback() {
            @Override
            public void update(String json) {
                if (!TextUtils.isEmpty(json)) {
                    // An empty update triggers nothing; any other update starts a pass with no
                    // delay.
                    checkPreRender(0);
                }
            }
        });
    }

    public static WebViewCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewCacheManager();
        }
        return mInstance;
    }

    public TripWebview getWebView(String url) {
        try {
            // A view held by PagePerformanceKit takes precedence over this manager's map. Any
            // Throwable, such as the kit not being present, falls through to the local lookup.
            Object cache =  PagePerformanceKit.getInstance().getCacheByUrl(url);
            if (cache instanceof TripWebview) {
                return (TripWebview) cache;
            }
        } catch (Throwable e) {
            LogHelper.d("getWebView", "未接入PerformanceKit");
        }

        // Uses the same key form (second argument false) as preRender, which builds its key from
        // the URL after the ttid substitution and the appended _fli_prerender flag.
        String key = CacheKeyHelper.getKey(url, false);
        synchronized (mLock) {
            TripWebview webView = mCacheWebView.get(key);
            if (webView != null) {
                mCacheWebView.remove(key);
                return webView;
            }
        }
        return null;
    }

    public void checkPreRender(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String configValue = UniApi.getConfigCenter().getString("h5container", "prerender_urls_v2", "");
                    JSONArray jsonArray = JSON.parseArray(configValue);
                    // A null array ends the pass. Parse errors throw and are caught below.
                    if (jsonArray != null) {
                        List<String> pageList = new ArrayList<>();
                        // Collects cache keys for pages that are already open. Only activities
                        // whose intent data uses the zenvelix scheme with one of the three web
                        // authorities count, keyed by their url extra, so a page already on the
                        // stack is not rendered again.
                        for (Activity activity : RunningPageStack.getActivityStack()) {
                            Uri uri = activity.getIntent().getData();
                            if (uri != null && "zenvelix".equals(uri.getScheme())
                                && StringUtils.multiEquals(uri.getAuthority(), "act_webview", "webview", "weex_view")) {

                                String url = activity.getIntent().getStringExtra("url");
                                pageList.add(CacheKeyHelper.getKey(url, false));
                            }
                        }

                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject prerender = jsonArray.getJSONObject(i);
                            // An exception in one entry, for example a missing url making indexOf
                            // throw, ends the loop through the catch below, and later entries are
                            // skipped in that pass.
                            preRender(prerender, pageList);
                        }
                    }
                } catch (Throwable e) {
                    LogHelper.e("checkPreRender", e.getMessage(), e);
                }
            }
        }, delay);
    }

    private boolean betweenTime(JSONObject item) {
        try {
            String startTime = item.getString("start_time");
            String finishTime = item.getString("finish_time");
            // Both bounds are required; a missing bound, or one that fails to parse, gives false.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(finishTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = sdf.parse(startTime);
                Date finishDate = sdf.parse(finishTime);

                long time = System.currentTimeMillis();
                // Half-open window: for an entry from 10:00:00 to 12:00:00 on the same day, the
                // check passes at exactly 10:00:00 but fails at 12:00:00.
                if (time >= startDate.getTime() && time < finishDate.getTime()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkPreload", e.getMessage(), e);
        }
        LogHelper.w(TAG, "不在活动时间内");
        return false;
    }

    // 内存分配阈值
    private boolean memoryHealth(JSONObject item) {
        try {
            if (item.containsKey("mem_threshold")) {
                int pssThreshold = item.getIntValue("mem_threshold");
                ActivityManager activityManager = (ActivityManager) StaticContext.application().getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                // getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives megabytes. For
                // example, 307200 KB becomes 300, which fails a mem_threshold of 250. Entries
                // without the key, and any error, count as healthy.
                int pss = memoryInfo[0].getTotalPrivateDirty() / 1024;
                LogHelper.d(TAG, "totalMem: " + pss);
                if (pss > pssThreshold) {
                    LogHelper.w(TAG, "内存健康度超阈值: " + pss);
                    return false;
                }
            }
        } catch (Throwable e) {
            LogHelper.e("memoryHealth", e.getMessage(), e);
        }
        return true;
    }

    // 页面栈深度阈值
    private boolean pageStackHealth(JSONObject item) {
        if (item.containsKey("page_threshold")) {
            int threshold = item.getIntValue("page_threshold");
            Stack activityStack = RunningPageStack.getActivityStack();
            // Fails only when the stack is strictly deeper than the threshold: with page_threshold
            // 5, five open activities pass and six fail.
            if (activityStack.size() > threshold) {
                LogHelper.w(TAG, "页面健康度超阈值: " + activityStack.size());
                return false;
            }
        }
        return true;
    }

    // 设备评分阈值
    private boolean deviceScore(JSONObject item) {
        if (item.containsKey("device_score_threshold")) {
            int thresholdScore = item.getIntValue("device_score_threshold");
            int currentScore = DeviceScoreUtils.getDeviceScore();
            // Fails only when the score is strictly below the threshold; a score equal to it
            // passes.
            if (currentScore < thresholdScore) {
                LogHelper.w(TAG, "设备评分低于阈值: " + currentScore);
                return false;
            }
        }
        return true;
    }

    private void preRender(JSONObject item, List<String> pageList) {
        String url = item.getString("url");

        // replace substitutes the current ttid for every occurrence of the placeholder. The guard
        // needs the placeholder to appear after the first character.
        if (url.indexOf("&ttid=$ttid") > 0) {
            // 对一些需要通过&ttid=$ttid区分ttid的链接进行替换
            url = url.replace("&ttid=$ttid", "&ttid=" + UniApi.getEnv().getTtid());
        }

        // The flag is added only when the URL lacks it, so a configured URL that already carries
        // it does not get a second one.
        if (url.indexOf("_fli_prerender=true") < 0) {
            // 追加_fli_prerender=true参数，标记为预渲染链接
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("_fli_prerender", "true");
            url = builder.toString();
        }

        String cacheKey = CacheKeyHelper.getKey(url, false);

        // The checks short-circuit from left to right, so the memory query and its warning run
        // only after the cache, open-page, time and score checks have passed.
        if (!mCacheWebView.containsKey(cacheKey) && !pageList.contains(cacheKey) && betweenTime(item) &&
            deviceScore(item) && memoryHealth(item) && pageStackHealth(item)) {

            LogHelper.i(TAG, "preRender: " + url);

            TripWebview webView = new TripWebview(StaticContext.context());
            webView.setPreRender(true);
            DisplayMetrics dm = StaticContext.application().getResources().getDisplayMetrics();
            View v = webView.getCoreView();
            // Gives the core view a full-display frame even though it is not attached to a window.
            // This happens before measuring and loading, so the page lays out at screen size in
            // the background.
            v.setTop(0);
            v.setBottom(dm.heightPixels);
            v.setLeft(0);
            v.setRight(dm.widthPixels);
            v.measure(dm.widthPixels, dm.heightPixels);
            webView.loadUrl(url);

            // Stored under the key of the normalised URL, which is what later passes and
            // getWebView compare against.
            mCacheWebView.put(cacheKey, webView);
        } else {
            LogHelper.d(TAG, "mCacheWebView.contains=%b, pageList.contains=%b", mCacheWebView.containsKey(cacheKey), pageList.contains(cacheKey));
        }
    }

    public void onTrimMemory(int level) {
        // Only levels above 5, the value of ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
        // clear the cache; for example, RUNNING_LOW (10) or UI_HIDDEN (20) clears it.
        if (level > 5) {
            synchronized (mLock) {
                try {
                    Iterator<String> keys = mCacheWebView.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        LogHelper.w(TAG, "onTrimMemory clear cache: " + key);
                        mCacheWebView.get(key).destroy();
                        // Removing through the iterator keeps the loop valid while the map
                        // shrinks. Each cleared key is reported to AppMonitor along with the trim
                        // level. If anything throws, the loop stops and the remaining views stay
                        // cached.
                        keys.remove();
                        AppMonitor.Alarm.commitFail("h5container", "low_menory_clear_cache", key, String.valueOf(level), "");
                    }
                } catch (Throwable e) {
                    LogHelper.e("onTrimMemory", e.getMessage(), e);
                }
            }
        }
    }
}
