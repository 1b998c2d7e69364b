/*
 * Times the stages of a page load (router, page init, data request, render and an overall total)
 * and reports them as one tracking event. Each stage's start and end timestamps go into one map,
 * and each finished stage's duration goes into another as a decimal string. pageInitStart and
 * renderEnd also open and close the total stage, so total runs from page-init start to render end.
 * reportPageLoadTime or reportStage then merges caller entries, page identifiers and the timings
 * into a parameter map and sends it. A full report clears both maps, so stages must be started
 * again before the next report.
 */
package com.zenvelix.android.performance.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * desc:Record page load
 */
public class PageLoadTimeRecordManager {

    private static final String TAG = "PageLoadTimeRecordManager";

    /**
     * Event argument and page name passed to trackCommitEvent on every report from this class.
     */
    private static final String CUSTOM_EVENT_ARG1_PAGE_LOAD_TIME_RECORD = "page_load_time_record";
    private static final String CUSTOM_EVENT_PAGE_NAME_ZENVELIX_COMMON = "page_zenvelix_common";

    /**
     * 路由阶段
     */
    public static final String STAGE_ROUTER = "router";

    /**
     * pageInit阶段
     */
    public static final String STAGE_PAGE_INIT = "pageInit";

    /**
     * 请求数据阶段
     */
    public static final String STAGE_GET_DATA = "getData";

    /**
     * 请求数据中的请求后台数据阶段
     */
    public static final String STAGE_REQUEST_SERVER_DATA = "requestServerData";

    /**
     * 请求数据中的解析数据阶段
     */
    public static final String STAGE_DATA_PARSE = "dataParse";

    /**
     * 渲染阶段
     */
    public static final String STAGE_RENDER = "render";

    /**
     * 总阶段
     */
    private static final String STAGE_TOTAL = "total";

    /**
     * stage后缀
     */
    public static final String STAGE_PRE_START = "Start";
    /**
     * Appended to a stage key to form the raw-timestamp keys, e.g. "router" gives "routerStart"
     * and "routerEnd".
     */
    public static final String STAGE_PRE_END = "End";

    private Activity mActivity;
    private String mSpmCnt;
    private String mSpmUrl;

    public PageLoadTimeRecordManager(Activity activity, String spmCnt, String spmUrl) {
        this.mActivity = activity;
        this.mSpmCnt = spmCnt;
        this.mSpmUrl = spmUrl;
    }

    /**
     * Raw start/end timestamps per stage name, while mTimeMap below holds the computed durations
     * as strings and is filled only by stageEnd.
     */
    private Map<String, StageTime> mTimeMillisMap = new HashMap<>();
    private Map<String, String> mTimeMap = new HashMap<>();


    /**
     * 路由start
     */
    public void routerStart(long routerStartTime) {
        stageStart(STAGE_ROUTER, routerStartTime);
    }

    /**
     * 路由end
     */
    public void routerEnd(long routerEndTime) {
        stageEnd(STAGE_ROUTER, routerEndTime);
    }

    /**
     * 页面初始化start
     */
    public void pageInitStart(long pageInitStartTime) {
        // Total starts at the same instant as page init, so the total stage only exists if this
        // method ran after the last clear.
        stageStart(STAGE_PAGE_INIT, pageInitStartTime);
        //总阶段start
        stageStart(STAGE_TOTAL, pageInitStartTime);
    }

    /**
     * 页面初始化end
     */
    public void pageInitEnd(long pageInitEndTime) {
        stageEnd(STAGE_PAGE_INIT, pageInitEndTime);
    }

    /**
     * 请求数据start
     */
    public void getDataStart(long getDataStartTime) {
        stageStart(STAGE_GET_DATA, getDataStartTime);
    }

    /**
     * 请求数据end
     */
    public void getDataEnd(long getDataEndTime) {
        stageEnd(STAGE_GET_DATA, getDataEndTime);
    }

    /**
     * 渲染start
     */
    public void renderStart(long renderStartTime) {
        stageStart(STAGE_RENDER, renderStartTime);
    }

    /**
     * 渲染end
     */
    public void renderEnd(long renderEndTime) {
        // Closing total here pairs with the start in pageInitStart; without that start, stageEnd
        // finds no total entry and records nothing for it.
        stageEnd(STAGE_RENDER, renderEndTime);
        //总阶段end
        stageEnd(STAGE_TOTAL, renderEndTime);
    }

    public void stageStart(String stage, long startTime) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        StageTime stageTime = new StageTime();
        // A non-positive time means "now". Starting a stage again replaces its earlier record,
        // discarding any end time it had.
        stageTime.start = startTime <= 0 ? System.currentTimeMillis() : startTime;
        mTimeMillisMap.put(stage, stageTime);
    }

    public void stageEnd(String stage, long endTime) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        StageTime stageTime = mTimeMillisMap.get(stage);
        // An end with no matching start is ignored, so no duration appears for that stage.
        if (stageTime != null && stageTime.start > 0) {
            stageTime.end = endTime <= 0 ? System.currentTimeMillis() : endTime;
            long periodTime;
            // Example: start 1000 and end 1300 give "300". Equal times give "1", so a zero-length
            // stage still shows as recorded. An end before the start gives "-1". Ending twice
            // overwrites the earlier duration.
            if (stageTime.end > stageTime.start) {
                periodTime = stageTime.end - stageTime.start;
                mTimeMap.put(stage, String.valueOf(periodTime));
            } else if (stageTime.end == stageTime.start) {
                mTimeMap.put(stage, String.valueOf(1));
            } else {
                mTimeMap.put(stage, String.valueOf(-1));
            }

        }

    }

    /**
     * Builds the parameters in layers: caller entries first, then fixed identity and status keys,
     * then stage durations, then raw timestamps. A later layer overwrites any same-named key from
     * an earlier one.
     */
    public void reportPageLoadTime(boolean success, boolean isFirstRender, CACHE_TYPE isCache, HashMap<String, String> custom) {
        HashMap<String, String> params = new HashMap<>();

        if (custom != null) {
            params.putAll(custom);
        }
        params.put("spmCnt", mSpmCnt);
        // 是否加载成功
        params.put("success", String.valueOf(success));
        params.put("spm-url", mSpmUrl);
        params.put("isFirstRender", isFirstRender ? "1" : "0");
        // 是否使用了Cache，取值0|1|2
        params.put("isCache", isCache == null ? "0" : String.valueOf(isCache.getValue()));
        if (!mTimeMap.isEmpty()) {
            params.putAll(mTimeMap);
            // 非首次渲染且没有total时，用getData和render的耗时计算total
            if (!isFirstRender && !params.containsKey(STAGE_TOTAL)) {
                long total = 0;
                for (String key : mTimeMap.keySet()) {
                    if (STAGE_GET_DATA.equals(key) || STAGE_RENDER.equals(key)) {
                        total += (parseLong(mTimeMap.get(key)));
                    }
                }
                params.put(STAGE_TOTAL, String.valueOf(total));
            }
        }

        // Raw timestamps for every started stage; a stage that never ended reports an end of 0.
        for (String key : mTimeMillisMap.keySet()) {
            StageTime stageTime = mTimeMillisMap.get(key);
            if (stageTime != null) {
                params.put(key + STAGE_PRE_START, String.valueOf(stageTime.start));
                params.put(key + STAGE_PRE_END, String.valueOf(stageTime.end));
            }
        }

        UniApi.getUserTracker().trackCommitEvent(CUSTOM_EVENT_ARG1_PAGE_LOAD_TIME_RECORD,
                CUSTOM_EVENT_PAGE_NAME_ZENVELIX_COMMON, params);

        if (PagePerformanceKit.getInstance().isPreReqEnable("h5_perf_data_monitor", false)
                && !TextUtils.isEmpty(mSpmCnt)) {
            // Example: spmCnt "a.b.c" uploads under "a.b.performance.timeTrace". With fewer than
            // two dot-separated parts, this extra upload is skipped.
            String[] cnt = mSpmCnt.split("\\.");
            if (cnt.length > 1) {
                UniApi.getUserTracker().uploadClickProps(null, "H5PerformanceTimeTrace", params, cnt[0]
                        + "." + cnt[1] + ".performance.timeTrace");
            }
        }

        String jsonStr = JSONObject.toJSONString(params);
        UniApi.getLogger().d(TAG, "report args = " + jsonStr);

        // After the report the manager holds no stages, so a later report sends only stages timed
        // after this point.
        clearStageTime();
    }

    public void reportStage(String stage, HashMap<String, String> custom) {
        HashMap<String, String> params = new HashMap<>();

        if (custom != null) {
            params.putAll(custom);
        }
        params.put("spmCnt", mSpmCnt);

        if (!TextUtils.isEmpty(stage)) {
            // String.valueOf turns a missing duration (stage never ended) into the text "null".
            params.put(stage, String.valueOf(mTimeMap.get(stage)));

            StageTime stageTime = mTimeMillisMap.get(stage);
            if (stageTime != null) {
                params.put(stage + STAGE_PRE_START, String.valueOf(stageTime.start));
                params.put(stage + STAGE_PRE_END, String.valueOf(stageTime.end));
            }

            // Only the named stage is dropped; other stages stay for later reports.
            mTimeMap.remove(stage);
            mTimeMillisMap.remove(stage);
        } else {
            if (!mTimeMap.isEmpty()) {
                params.putAll(mTimeMap);
            }
            for (String key : mTimeMillisMap.keySet()) {
                StageTime stageTime = mTimeMillisMap.get(key);
                if (stageTime != null) {
                    params.put(key + STAGE_PRE_START, String.valueOf(stageTime.start));
                    params.put(key + STAGE_PRE_END, String.valueOf(stageTime.end));
                }
            }

            // With no stage named, everything recorded is sent and then cleared, as in
            // reportPageLoadTime.
            clearStageTime();

        }

        UniApi.getUserTracker().trackCommitEvent(CUSTOM_EVENT_ARG1_PAGE_LOAD_TIME_RECORD,
                CUSTOM_EVENT_PAGE_NAME_ZENVELIX_COMMON, params);
        String jsonStr = JSONObject.toJSONString(params);
        UniApi.getLogger().d(TAG, "report args = " + jsonStr);
    }

    private void clearStageTime() {
        mTimeMillisMap.clear();
        mTimeMap.clear();
    }

    public static class StageTime {
        public long start;
        public long end;
    }

    /**
     * Empty or non-numeric input yields 0, so a bad duration adds nothing to the fallback total.
     */
    private long parseLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Cache state sent as the "isCache" value: 0, 1 or 2.
     */
    public enum CACHE_TYPE {
        CACHE_TYPE_NO(0),
        CACHE_TYPE_ING(1),
        CACHE_TYPE_DONE(2);

        CACHE_TYPE(int value) {
            mValue = value;
        }

        private int mValue;

        public int getValue() {
            return mValue;
        }
    }

}
