/*
 * Records visible intervals and errors for one Activity and uploads a summary of them when the
 * Activity is destroyed. The Builder fills in the page identifiers and the Activity. Setting the
 * Activity registers this controller with the singleton page and network event handlers, which
 * then call onResume, onPaused, onDestroyed and onTargetMtopResponse. Each resume/pause pair fills
 * one JSON record in pitInfos with entry time, leave time and duration, and error or custom fields
 * are merged into the latest record. On destroy, submit folds all records into counts, durations
 * and the most frequent error, and commits them as one tracking event.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.text.TextUtils;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PIController implements PIPageEventHandler.PageEventListener, PIMtopEventHandler.PageMtopListener {

    private static String TAG = "PIController";

    private String page; //页面标识

    private String biz;//业务线

    private String spmCnt;//页面编码

    private String spmUrl;//页面埋点地址

    private Activity context; //页面生命周期

    /**
     * One JSONObject per visible interval, in order, holding keys such as TS_PE, TS_PL, DUR,
     * FST_PI, ERR and any custom keys. Every method writes only to the last element, so that
     * element is the open or most recent interval.
     */
    private JSONArray pitInfos = new JSONArray();

    private String TS_PG_DY;//页面消失

    /**
     * Taken when the controller object is constructed, not when the page appears; submit uses it
     * as the start of the whole page lifetime.
     */
    private String TS_PG_CT = String.valueOf(System.currentTimeMillis());//页面出现的时间戳（ms）

    private String pageInTS; //页面出现时间戳

    private String pageEndTS; //页面消失时间戳



    public static class Builder {
        private Activity context;
        private String page;
        private String biz;
        private String spmCnt;
        private String spmUrl;


        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }


        public Builder setBiz(String biz) {
            this.biz = biz;
            return this;
        }

        public Builder setSpmCnt(String spmCnt) {
            this.spmCnt = spmCnt;
            return this;
        }

        public Builder setSpmUrl(String spmUrl) {
            this.spmUrl = spmUrl;
            return this;
        }

        /**
         * The context is set first, so registration with both event handlers happens before the
         * string fields are assigned.
         */
        public PIController build() {
            PIController controller = new PIController();
            controller.setContext(context);
            controller.setPage(page);
            controller.setSpmCnt(spmCnt);
            controller.setBiz(biz);
            controller.setSpmUrl(spmUrl);
            return controller;
        }
    }

    public void setPage(String page) {
        this.page = page;
    }


    public void setBiz(String biz) {
        this.biz = biz;
    }


    public void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }

    public void setSpmUrl(String spmUrl) {
        this.spmUrl = spmUrl;
    }

    /**
     * Both handlers key the registration by the Activity's hashCode, and each checks its own
     * config switch. As a result, this controller may receive only page events, only network
     * events, or none. Registering again for the same Activity replaces the earlier controller.
     */
    private void setContext(Activity context) {
        this.context = context;
        if (this.context != null) {
            PIPageEventHandler.getInstance().registerPageListener(context, this);
            PIMtopEventHandler.getInstance().registerMtopListener(context, this);
        }
    }


    @Override
    public void onResume(Activity instantPage) {
        try {
            trackPageIn();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a new interval. Example: if the last record has TS_PE but no TS_PL because no pause
     * arrived, trackPageEnd closes it first; a second record is then appended with FST_PI 0. A
     * record without TS_PE, created by reportError or reportCustomInfo before the first resume, is
     * reused rather than appended, so early errors land in the first interval.
     */
    private void trackPageIn() {
        //上次出现后没有调用pagePaused时，先补记结束
        if (pitInfos.size() > 0) {
            JSONObject itObj =
                    pitInfos.getJSONObject(pitInfos.size() - 1);
            if (!TextUtils.isEmpty(itObj.getString("TS_PE")) &&
                    TextUtils.isEmpty(itObj.getString("TS_PL"))) {
                trackPageEnd();
            }
        }
        pageInTS = String.valueOf(System.currentTimeMillis());
        JSONObject peObj = null;
        if (pitInfos.size() <= 0) {
            peObj = new JSONObject();
            pitInfos.add(peObj);
        } else {
            peObj = pitInfos.getJSONObject(pitInfos.size() - 1);
            if (!TextUtils.isEmpty(peObj.getString("TS_PE"))) {
                peObj = new JSONObject();
                pitInfos.add(peObj);
            }
        }
        // FST_PI is 1 only when the record being filled is the first one in the list.
        if (pitInfos.size() == 1) {
            peObj.put("FST_PI", "1");   //首次出现
        } else {
            peObj.put("FST_PI", "0");   // 再次出现
        }
        peObj.put("TS_PE", pageInTS);  //出现时间戳
    }

    @Override
    public void onPaused(Activity instantPage) {
        try {
            trackPageEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the last record by stamping TS_PL and setting DUR to TS_PL minus TS_PE; for example,
     * TS_PE 1000 and TS_PL 4500 give DUR 3500. If TS_PE is missing, safeParse yields 0, so DUR
     * becomes the raw leave timestamp. A repeated pause overwrites TS_PL and DUR on the same
     * record.
     */
    private void trackPageEnd() {
        pageEndTS = String.valueOf(System.currentTimeMillis());
        if (pitInfos.size() > 0) {
            JSONObject pitObj =
                    pitInfos.getJSONObject(pitInfos.size() - 1);
            pitObj.put("TS_PL", pageEndTS);
            long plv_dur = safeParse(pitObj.getString("TS_PL")) - safeParse(pitObj.getString("TS_PE"));
            pitObj.put("DUR", String.valueOf(plv_dur));
        }
    }

    /**
     * Puts the error type on the latest record, or creates a record if none exists. An existing
     * ERR is overwritten, so each record counts at most one error. Does nothing when the Activity
     * is null or finishing.
     */
    public void reportError(String type) {
        if (context == null || context.isFinishing()) {
            return;
        }
        if (pitInfos.size() > 0) {
            JSONObject pitObj =
                    pitInfos.getJSONObject(pitInfos.size() - 1);
            pitObj.put("ERR", type);
        } else {
            JSONObject pitObj = new JSONObject();
            pitObj.put("ERR", type);
            pitInfos.add(pitObj);
        }
    }

    /**
     * Builds an ERR string such as Hotel-HotelList-net-desc and a code such as 101102101, and
     * stores the string on the latest record as the other overload does. It then also commits an
     * immediate monitor event. That event is sent even when the Activity is finishing; only the
     * record update is skipped in that case.
     */
    public void reportError(PIErrorFactory.PointA pointA, PIErrorFactory.PointB pointB, PIErrorFactory.PointC pointC, String errorDesc) {
        if (pointA == null || pointB == null || pointC == null || TextUtils.isEmpty(errorDesc)) {
            return;
        }
        String errorMark = PIErrorFactory.create(pointA, pointB, pointC, errorDesc);
        String errorCode = PIErrorFactory.createErrorCode(pointA, pointB, pointC);
        if (context != null && !context.isFinishing()) {
            JSONObject pitObj = null;
            if (pitInfos.size() > 0) {
                pitObj = pitInfos.getJSONObject(pitInfos.size() - 1);
                pitObj.put("ERR", errorMark);
            } else {
                pitObj = new JSONObject();
                pitObj.put("ERR", errorMark);
                pitInfos.add(pitObj);
            }
        }
        HashMap<String, String> trackInfo = new HashMap<>();
        trackInfo.put("pi_page", page);
        trackInfo.put("err", errorMark);
        trackInfo.put("biz", biz);
        trackInfo.put("spmCnt", spmCnt);
        trackInfo.put("spmUrl", spmUrl);
        trackInfo.put("errDesc", errorDesc);
        trackInfo.put("page", "ZenvelixHotelModule");
        trackInfo.put("monitorPoint", "failureMonitor");
        trackInfo.put("pageUrl", "");
        trackInfo.put("successCount", "0");
        trackInfo.put("failCount", "1");
        trackInfo.put("errorMsg", errorDesc);
        trackInfo.put("errorCode", errorCode);
        trackInfo.put("spm-cnt", spmCnt);
        trackInfo.put("spm-url", spmUrl);
        trackInfo.put("bizType", "Hotel");
        UniApi.getUserTracker().trackCommitEvent("HotelMonitor", null, trackInfo);
    }

    /**
     * Merges every entry into the latest record, so custom keys can overwrite ERR, TS_PE or any
     * other key. A FIT_VALID_TS entry placed on the first record this way is what submit reads for
     * FIT_VALID_DUR.
     */
    public void reportCustomInfo(HashMap<String, String> customInfo) {
        if (context == null || context.isFinishing()) {
            return;
        }
        JSONObject pitObj = null;
        if (pitInfos.size() > 0) {
            pitObj = pitInfos.getJSONObject(pitInfos.size() - 1);
            pitObj.putAll(customInfo);
        } else {
            pitObj = new JSONObject();
            pitObj.putAll(customInfo);
            pitInfos.add(pitObj);
        }
    }

    @Override
    public void onDestroyed(Activity instantPage) {
        try {
            // The destroy time must be stamped before submit runs, because submit computes PLV_DUR
            // and FIT_VALID_DUR from it.
            TS_PG_DY = String.valueOf(System.currentTimeMillis());
            submit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTargetMtopResponse(DefaultFinishEvent event) {
        try {
            // Any HTTP status other than 200 on a request tagged for this page is reported as a
            // net error at the list point, with the event description as the message. An empty
            // description is dropped by reportError's guard.
            if (event != null && event.getHttpCode() != 200) {
                reportError(PIErrorFactory.PointA.HOTEL, PIErrorFactory.PointB.LIST, PIErrorFactory.PointC.NET, event.getDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums DUR over all records, counts the records that carry ERR, and tallies errors both by the
     * full string and by the getABR prefix. Example: ERR values a-b-c-x, a-b-c-x and a-b-c-y give
     * PIT_ERR_TIMES 3, PIT_ERR_ABR a-b-c with 3 occurrences, and PIT_ERR a-b-c-x. Timestamps that
     * fail to parse count as 0.
     */
    private void submit() {
        HashMap<String, String> monitorInfo = new HashMap<>();
        monitorInfo.put("PI_PAGE", page);
        monitorInfo.put("BIZ", biz);
        monitorInfo.put("SPMCNT", spmCnt);
        monitorInfo.put("SPMURL", spmUrl);
        monitorInfo.put("TS_PG_CT", TS_PG_CT);
        monitorInfo.put("TS_PG_DY", TS_PG_DY);
        // Covers the whole page lifetime from controller construction to destroy, unlike PIT_DUR,
        // which sums only the visible intervals.
        monitorInfo.put("PLV_DUR", String.valueOf(safeParse(TS_PG_DY) - safeParse(TS_PG_CT)));

        HashMap<String, Integer> pitAbrCountMap = new HashMap<>();
        HashMap<String, Integer> pitErrCountMap = new HashMap<>();
        String PIT_SUC = "1";
        long PIT_DUR = 0;
        int PIT_ERR_TIMES = 0;
        for (int i = 0; i < pitInfos.size(); i++) {
            JSONObject pitObj =
                    pitInfos.getJSONObject(i);
            // A record without DUR, such as one never paused or one holding only an error, adds 0.
            PIT_DUR = PIT_DUR + safeParse(pitObj.getString("DUR"));
            if (!TextUtils.isEmpty(pitObj.getString("ERR"))) {
                PIT_ERR_TIMES++;
                // getABR can return null; HashMap accepts a null key, so such errors are still
                // tallied under null.
                String abr = getABR(pitObj.getString("ERR"));
                if (pitAbrCountMap.containsKey(abr)) {
                    pitAbrCountMap.put(abr, pitAbrCountMap.get(abr) + 1);
                } else {
                    pitAbrCountMap.put(abr, 1);
                }
                String err = pitObj.getString("ERR");
                if (pitErrCountMap.containsKey(err)) {
                    pitErrCountMap.put(err, pitErrCountMap.get(err) + 1);
                } else {
                    pitErrCountMap.put(err, 1);
                }
                PIT_SUC = "0";
            }
        }
        //交互时长（多次交互时长相加，单位ms）
        monitorInfo.put("PIT_DUR", String.valueOf(PIT_DUR));
        //交互次数
        monitorInfo.put("PIT_TIMES", String.valueOf(pitInfos.size()));
        //是否有交互失败
        monitorInfo.put("PIT_SUC", PIT_SUC);
        //交互失败次数
        monitorInfo.put("PIT_ERR_TIMES", String.valueOf(PIT_ERR_TIMES));
        //交互失败页面
        monitorInfo.put("PIT_ERR_SPMURL", spmUrl);
        //交互失败code，占比最高的code
        if (pitAbrCountMap.size() > 0) {
            Map.Entry<String, Integer> maxEntry = null;
            Iterator it = (Iterator) pitAbrCountMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> temp = (Map.Entry) it.next();
                // The strict greater-than keeps the first entry seen among ties. Because HashMap
                // iteration order is unspecified, which tied entry wins is arbitrary.
                if (temp != null && (maxEntry == null||temp.getValue() >maxEntry.getValue())) {
                    maxEntry = temp;
                }
            }
            if (maxEntry != null) {
                //交互失败code，占比最高的code
                monitorInfo.put("PIT_ERR_ABR", maxEntry.getKey());
                //交互失败占比最高code的次数
                monitorInfo.put("PIT_ERR_ABR_TIMES", String.valueOf(maxEntry.getValue()));
            }
        } else {
            //交互失败code，占比最高的code
            monitorInfo.put("PIT_ERR_ABR", "");
            //交互失败占比最高code的次数
            monitorInfo.put("PIT_ERR_ABR_TIMES", "");
        }
        //交互失败errMsg，占比最高的errMsg
        if (pitErrCountMap.size() > 0) {
            Map.Entry<String, Integer> maxEntry = null;
            Iterator it = (Iterator) pitErrCountMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> temp = (Map.Entry) it.next();
                if (temp != null && (maxEntry == null||temp.getValue() >maxEntry.getValue())) {
                    maxEntry = temp;
                }
            }
            if (maxEntry != null) {
                monitorInfo.put("PIT_ERR", maxEntry.getKey());
            }
        }else{
            monitorInfo.put("PIT_ERR", "");
        }
        //平均交互时长
        if (pitInfos.size() > 0) {
            // Integer division over all records, including those without a duration; for example,
            // PIT_DUR 7000 over 3 records gives 2333.
            monitorInfo.put("PIT_AVG_DUR", String.valueOf((PIT_DUR / pitInfos.size())));
        }
        if (pitInfos.size() > 0) {
            JSONObject fitObj =
                    pitInfos.getJSONObject(0);
            //首次交互是否失败
            monitorInfo.put("FIT_SUC",
                    TextUtils.isEmpty(fitObj.getString("ERR")) ? "1" : "0");
            //首次交互失败errMsg
            monitorInfo.put("FIT_ERR", fitObj.getString("ERR"));
            if (!TextUtils.isEmpty(fitObj.getString("ERR"))) {
                //首次交互失败页面
                monitorInfo.put("FIT_ERR_SPMURL", spmUrl);
                //首次交互失败code
                monitorInfo.put("FIT_ERR_ABR", getABR(fitObj.getString("ERR")));
            } else {
                //首次交互失败页面
                monitorInfo.put("FIT_ERR_SPMURL", "");
                //首次交互失败code
                monitorInfo.put("FIT_ERR_ABR", "");
            }
            //首次交互时长
            monitorInfo.put("FIT_DUR", fitObj.getString("DUR"));
            // Measured from the custom FIT_VALID_TS value to the destroy time, not to the end of
            // the first interval.
            if (!TextUtils.isEmpty(fitObj.getString("FIT_VALID_TS"))) {
                //首次关键交互时长
                monitorInfo.put("FIT_VALID_DUR",
                        String.valueOf(safeParse(TS_PG_DY) - safeParse(fitObj.getString("FIT_VALID_TS"))));
            }
        }
        monitorInfo.put("PIT_INFOS", pitInfos.toJSONString());
        UniApi.getUserTracker().trackCommitEvent("page_interact_data_record", "page_zenvelix_pageInteract", monitorInfo);
    }

    /**
     * Returns the text before the last hyphen; for example, Hotel-HotelList-net-timeout gives
     * Hotel-HotelList-net. If the message itself contains a hyphen, the prefix includes part of
     * the message. Returns null for empty input or when no hyphen appears after index 0.
     */
    private String getABR(String err) {
        if (!TextUtils.isEmpty(err)) {
            int position = err.lastIndexOf("-");
            if (position > 0) {
                return err.substring(0, position);
            }
        }
        return null;
    }

    /**
     * Tags the request with this Activity's hashCode under IDENTIFY_KEY. PIMtopEventHandler uses
     * that header to route the finished response back to onTargetMtopResponse. Skipped unless
     * CONTROLLER_ENABLE is 1.
     */
    public void addPiIdentifyKey(MTopNetTaskMessage message) {
        if (!enable() | message == null) {
            return;
        }
        if (context != null) {
            message.addHeader(PIMtopEventHandler.IDENTIFY_KEY, String.valueOf(context.hashCode()));
        }
    }

    /**
     * Same tagging as the overload above, but it returns the same instance so calls can be
     * chained. The input is returned unchanged when tagging is off or the context is null.
     */
    public RemoteBusiness addPiIdentifyKey(RemoteBusiness remoteBusiness) {
        if (!enable() | remoteBusiness == null) {
            return remoteBusiness;
        }
        if (context != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put(PIMtopEventHandler.IDENTIFY_KEY, String.valueOf(context.hashCode()));
            remoteBusiness.headers(headers);
        }
        return remoteBusiness;
    }

    /**
     * Returns 0 for null or non-numeric input instead of throwing, so missing timestamps count as
     * zero in every duration.
     */
    private long safeParse(String timestamp) {
        try {
            return Long.parseLong(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The config value is read on every call, so the switch can change at runtime.
     */
    private boolean enable() {
        return "1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "CONTROLLER_ENABLE", null));
    }
}
