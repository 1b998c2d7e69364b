/*
 * Times the stages of a page load (page init, data request, render and an overall total) and
 * reports them once rendering finishes. pageInitStart clears earlier timings and opens total and
 * page init. The combined helpers close one stage and open the next at the same instant. Each
 * stage keeps raw start/end timestamps, and durations are computed only at report time. The
 * renderEnd overloads that take a success flag close render and total, then report. A report
 * clears the timings and marks later reports as not first renders.
 */
package com.zenvelix.android.performance.statistics;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class PageLoadTimeTrackRecorder {

    private static final String TAG = "PageLoadTimeTrackUtils";

    private static final String CUSTOM_EVENT_ARG1 = "page_load_time_record";
    private static final String CUSTOM_EVENT_PAGE = "page_zenvelix_common";
    private static final String SPM_CNT_KEY = "spmCnt";
    private static final String SPM_URL_KEY = "spm-url";

    private String mSpmCnt;
    private String mSpmUrl;

    /**
     * Keyed by STAGE_TYPE value strings; holds raw timestamps only.
     */
    private final Map<String, PageLoadStageTime> mTimeMillisMap = new HashMap<>();

    /**
     * Starts true and is set false by the first reportPageLoadTime call.
     */
    private boolean mIsFirstRender = true;


    public enum STAGE_TYPE {
        PAGE_INIT("pageInit"),
        GET_DATA("getData"),
        RENDER("render"),
        TOTAL("total");

        private String mValue;

        STAGE_TYPE(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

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

    public static class PageLoadStageTime {
        public long start;
        public long end;

        // 用时大于0，等于0，小于0
        public long getPeriodTime() {
            long periodTime = 0;
            if (end > start) {
                periodTime = end - start;
            } else if (end == start) {
                periodTime = 1;
            } else {
                periodTime = -1;
            }
            return periodTime;
        }

    }



    public PageLoadTimeTrackRecorder(String spmCnt,String spmUrl) {
        this.mSpmCnt = spmCnt;
        this.mSpmUrl = spmUrl;
    }

    public void setSpmUrl(String mSpmUrl) {
        this.mSpmUrl = mSpmUrl;
    }

    public void setSpmCnt(String mSpmCnt) {
        this.mSpmCnt = mSpmCnt;
    }

    public void pageInitStart() {
        pageInitStart(0);
    }

    /**
     * 开始总计时和pageInit计时
     *
     * @param startTime 开始时间，不大于0时取当前时间
     */
    public void pageInitStart(long startTime) {
        // Clearing first drops any timings not yet reported, so each load is measured from
        // scratch.
        mTimeMillisMap.clear();
        timeTrackStart(STAGE_TYPE.TOTAL, startTime);
        timeTrackStart(STAGE_TYPE.PAGE_INIT, startTime);
    }

    public void pageInitEnd() {
        pageInitEnd(0);
    }

    public void pageInitEnd(long endTime) {
        timeTrackEnd(STAGE_TYPE.PAGE_INIT, endTime);
    }

    public void pageInitEndAndStartGetData() {
        pageInitEnd();
        getDataStart();
    }

    /**
     * One timestamp both ends page init and starts getData, leaving no gap between them.
     */
    public void pageInitEndAndStartGetData(long endTime) {
        pageInitEnd(endTime);
        getDataStart(endTime);
    }

    public void getDataStart() {
        getDataStart(0);
    }

    public void getDataStart(long startTime) {
        timeTrackStart(STAGE_TYPE.GET_DATA, startTime);
    }

    public void getDataEnd() {
        getDataEnd(0);
    }

    public void getDataEnd(long endTime) {
        timeTrackEnd(STAGE_TYPE.GET_DATA, endTime);
    }

    public void getDataEndAndStartRender() {
        getDataEnd();
        renderStart();
    }

    public void getDataEndAndStartRender(long endTime) {
        getDataEnd(endTime);
        renderStart(endTime);
    }

    public void renderStart() {
        renderStart(0);
    }

    public void renderStart(long startTime) {
        timeTrackStart(STAGE_TYPE.RENDER, startTime);
    }

    public void renderEnd(boolean success) {
        renderEnd(0, success, CACHE_TYPE.CACHE_TYPE_NO, null);
    }

    public void renderEnd(boolean success, CACHE_TYPE cacheType) {
        renderEnd(0, success, cacheType, null);
    }

    public void renderEnd(boolean success, CACHE_TYPE cacheType, HashMap<String, String> args) {
        renderEnd(0, success, cacheType, args);
    }

    /**
     * Ends render and total at the same instant, then reports straight away.
     */
    public void renderEnd(long endTime, boolean success, CACHE_TYPE cacheType, HashMap<String, String> args) {
        timeTrackEnd(STAGE_TYPE.RENDER, endTime);
        // render 结束后也同时把总计时结束了
        timeTrackEnd(STAGE_TYPE.TOTAL, endTime);
        // 调用打点上报
        reportPageLoadTime(success, cacheType, args);
    }

    public void renderEnd() {
        renderEnd(0);
    }

    /**
     * Ends the timers without reporting; the caller must call reportPageLoadTime itself.
     */
    public void renderEnd(long endTime) {
        timeTrackEnd(STAGE_TYPE.RENDER, endTime);
        timeTrackEnd(STAGE_TYPE.TOTAL, endTime);
    }

    /**
     * Caller args go in last, so they can overwrite spmCnt, success or isFirstRender. reportResult
     * still drops the report if no spmCnt ends up in the map.
     */
    public void reportPageLoadTime(boolean success, CACHE_TYPE cacheType,
                                   HashMap<String, String> args) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mSpmCnt)) {
            params.put(SPM_CNT_KEY, mSpmCnt);
        }
        if (!TextUtils.isEmpty(mSpmUrl)) {
            params.put(SPM_URL_KEY,mSpmUrl);
        }
        if (cacheType != null) {
            params.put("isCache", String.valueOf(cacheType.getValue()));
        }
        // isFirstRender是内部逻辑控制，不开放外参。
        params.put("isFirstRender", mIsFirstRender ? "1" : "0");

        // success是外参，success一定要指定。
        params.put("success", String.valueOf(success));

        if (args != null && args.size() > 0) {
            params.putAll(args);
        }

        reportResult(params);
        // Flips even when reportResult returned without sending, so later reports say "0".
        if (mIsFirstRender) {
            mIsFirstRender = false;
        }

    }

    public void timeTrackStart(STAGE_TYPE type, long startTime) {
        try {
            // A null type throws here, and the catch below only prints the exception.
            if (TextUtils.isEmpty(type.getValue())) {
                return;
            }
            PageLoadStageTime pageLoadStageTime = new PageLoadStageTime();
            // A non-positive time means "now". Restarting a stage replaces its earlier record.
            pageLoadStageTime.start = startTime > 0 ? startTime : System.currentTimeMillis();
            mTimeMillisMap.put(type.getValue(), pageLoadStageTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void timeTrackEnd(STAGE_TYPE type, long endTime) {
        try {
            String key = type.getValue();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            PageLoadStageTime pageLoadStageTime = mTimeMillisMap.get(key);
            // Ending a stage that was never started does nothing. Ending it again overwrites the
            // earlier end.
            if (pageLoadStageTime != null && pageLoadStageTime.start > 0) {
                pageLoadStageTime.end = endTime > 0 ? endTime : System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportResult(HashMap<String, String> args) {
        HashMap<String, String> params = new HashMap<>();
        // Without spmCnt nothing is sent, and the timings stay in the map for a later report.
        if (args == null || args.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(args.get(SPM_CNT_KEY))) {
            return;
        }

        try {
            params.putAll(args);
            if (mTimeMillisMap.size() > 0) {
                long total = 0;
                PageLoadStageTime stageTime;
                for (String key : mTimeMillisMap.keySet()) {
                    stageTime = mTimeMillisMap.get(key);
                    if (stageTime == null) {
                        continue;
                    }
                    // The sum covers every stage in the map. It is only used when neither the
                    // stages nor args supplied "total", e.g. pageInit 100, getData 300 and render
                    // 200 with no total stage give 600.
                    total += stageTime.getPeriodTime();
                    params.put(key, String.valueOf(stageTime.getPeriodTime()));
                    params.put(key + "Start", String.valueOf(stageTime.start));
                    params.put(key + "End", String.valueOf(stageTime.end));
                }
                if (!params.containsKey(STAGE_TYPE.TOTAL.getValue())) {
                    params.put(STAGE_TYPE.TOTAL.getValue(), String.valueOf(total));
                }
            }

            // 清空，以便可以二次刷新
            mTimeMillisMap.clear();

            // 上报耗时细分及耗时总和
            UniApi.getUserTracker().trackCommitEvent(CUSTOM_EVENT_ARG1,
                    CUSTOM_EVENT_PAGE, params);
            String jsonStr = JSONObject.toJSONString(params);
            UniApi.getLogger().d(TAG, "report args = " + jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
