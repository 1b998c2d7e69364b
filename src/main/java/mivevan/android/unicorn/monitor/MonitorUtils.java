/*
 * Reports web container health and page timings to AppMonitor and to the user tracker.
 * appMonitorInit registers the performance point whose dimensions and measures pagePerformance
 * later fills in. pageLifecycle sends its timings through the same monitorStatCommit path under a
 * separate point. Failure and success alarms go to AppMonitor and also, as a flat string map under
 * event H5containerMonitor, to the user tracker. The empty-screen helpers build a JSON payload
 * from the page URL and the current page's spm values, then send it as a failure alarm.
 */
package mivevan.android.unicorn.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class MonitorUtils {

    /**
     * Module name for every alarm and for the points this class registers and commits, and sent as
     * the page value in tracker events.
     */
    static final String MODULE = "h5container";

    public static void appMonitorInit() {
        // Registers the performance point with two dimensions and seven measures, the same names
        // pagePerformance puts in its maps.
        registerAppMonitor(MODULE, "performance", new String[]{"url", "cacheType"}, new String[]{"navDuration", "pageInit", "pageAppear", "pageAvailable", "navPageInit", "navPageAppear", "navPageAvailable"});

    }

    /**
     * Adds every dimension name to one set and, when measures exist, every measure name to
     * another, then registers the point under the module. An empty point name or no dimensions
     * skips registration entirely.
     */
    public static void registerAppMonitor(String module, String monitorPoint, String[] dimensions, String[] measures) {
        if (TextUtils.isEmpty(monitorPoint) || dimensions == null || dimensions.length == 0) {
            return;
        }

        DimensionSet ds = DimensionSet.create();
        for (int i = 0; i < dimensions.length; i++) {
            ds.addDimension(dimensions[i]);
        }

        // Null or empty measures still register the point, with a null measure set.
        if (measures != null && measures.length > 0) {
            MeasureSet ms = MeasureSet.create();
            for (int i = 0; i < measures.length; i++) {
                ms.addMeasure(measures[i]);
            }
            LogHelper.i("registerAppMonitor", monitorPoint);
            AppMonitor.register(module, monitorPoint, ms, ds);
        } else {
            LogHelper.i("registerAppMonitor", monitorPoint);
            AppMonitor.register(module, monitorPoint, null, ds);
        }
    }

    /**
     * Sends one failure to AppMonitor and to the user tracker, tagged with counts 0 successes and
     * 1 failure plus the error code and message.
     */
    public static void monitorAlarmCommitFailed(String monitorPoint, String errorCode,
                                                String errorMsg, Map extra) {
        Map<String, String> map = new HashMap<>();
        map.put("bizType", "base");
        map.put("page", MODULE);
        map.put("monitorPoint", monitorPoint);
        map.put("successCount", "0");
        map.put("failCount", "1");
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);

        // Extra entries are turned into strings and merged after the fixed keys, so an extra key
        // such as errorCode replaces the fixed value in the tracker map. AppMonitor gets extra
        // separately, as one JSON string.
        if (extra != null) {
            map.putAll(ConvertUtils.convertObjectMapToStringMap(extra));
            AppMonitor.Alarm.commitFail(MODULE, monitorPoint, JSON.toJSONString(extra), errorCode, errorMsg);
        } else {
            // Without extra, the commitFail overload with no argument string is used.
            AppMonitor.Alarm.commitFail(MODULE, monitorPoint, errorCode, errorMsg);
        }
        UniApi.getUserTracker().trackCommitEvent("H5containerMonitor", null, map);
        LogHelper.d("monitorAlarmCommitFailed", JSON.toJSONString(map));
    }

    /**
     * Success counterpart of monitorAlarmCommitFailed: same tracker event and fixed keys, counts 1
     * and 0, no error fields, and the same extra merge rule.
     */
    public static void monitorAlarmCommitSuccess(String monitorPoint, Map extra) {
        Map<String, String> map = new HashMap<>();
        map.put("bizType", "base");
        map.put("page", MODULE);
        map.put("monitorPoint", monitorPoint);
        map.put("successCount", "1");
        map.put("failCount", "0");
        if (extra != null) {
            map.putAll(ConvertUtils.convertObjectMapToStringMap(extra));
            AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, JSON.toJSONString(extra));
        } else {
            AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint);
        }

        UniApi.getUserTracker().trackCommitEvent("H5containerMonitor", null, map);

        LogHelper.d("monitorAlarmCommitSuccess", JSON.toJSONString(map));
    }

    /**
     * Commits one stat record. The dimension map goes into a DimensionValueSet as given, and each
     * measure becomes a long in a MeasureValueSet. An empty point name or null dimension drops the
     * record.
     */
    public static void monitorStatCommit(String module, String monitorPoint, HashMap<String, String> dimension, HashMap<String, Long> measure) {
        if (TextUtils.isEmpty(monitorPoint) || dimension == null) {
            return;
        }

        DimensionValueSet dps = DimensionValueSet.create();
        dps.setMap(dimension);

        // Null or empty measures commit the dimensions alone, with a null measure set.
        if (measure != null && measure.size() > 0) {
            MeasureValueSet mps = MeasureValueSet.create();
            for (String name : measure.keySet()) {
                // A key mapped to a null value throws NullPointerException here when unboxed.
                mps.setValue(name, measure.get(name).longValue());
            }
            LogHelper.d("monitorStatCommit", "key: %s, dimension: %s, measure: %s", monitorPoint,
                    JSON.toJSONString(dimension), JSON.toJSONString(measure));
            AppMonitor.Stat.commit(module, monitorPoint, dps, mps);
        } else {
            LogHelper.d("monitorStatCommit", "key: %s", monitorPoint);
            AppMonitor.Stat.commit(module, monitorPoint, dps, null);
        }

    }

    /**
     * Commits page timings under the performance point; the seven measures match those
     * registered at init.
     */
    public static void pagePerformance(String url, String cacheType, long navDuration,
                                       long pageInit, long pageAppear, long pageAvailable,
                                       long navPageInit, long navPageAppear, long navPageAvailable) {

        HashMap<String, String> dimension = new HashMap<>();
        dimension.put("url", url);
        dimension.put("cacheType", cacheType);

        HashMap<String, Long> measure = new HashMap<>();
        // Primitive longs are boxed, so no measure reaching monitorStatCommit is null.
        measure.put("navDuration", navDuration);
        measure.put("pageInit", pageInit);
        measure.put("pageAppear", pageAppear);
        measure.put("pageAvailable", pageAvailable);
        measure.put("navPageInit", navPageInit);
        measure.put("navPageAppear", navPageAppear);
        measure.put("navPageAvailable", navPageAvailable);

        MonitorUtils.monitorStatCommit(MODULE, "performance", dimension, measure);
    }

    /**
     * Commits how long each stage of one web page took, in ms, under the pageLifecycle point:
     * container set-up, web view creation, url load start, page load, first mtop answer, and the
     * whole time the page was open.
     */
    public static void pageLifecycle(String pageName, boolean preRender, long initTime, long createWebviewTime,
                                     long loadUrlTime, long loadPageTime, long mtopPageTime, long totalPageTime) {
        HashMap<String, String> dimension = new HashMap<>();
        dimension.put("pageName", pageName);
        // preRender is sent as the text "true" or "false", because dimension values are strings.
        dimension.put("preRender", String.valueOf(preRender));

        HashMap<String, Long> measure = new HashMap<>();
        measure.put("initTime", initTime);
        measure.put("createWebviewTime", createWebviewTime);
        measure.put("loadUrlTime", loadUrlTime);
        measure.put("loadPageTime", loadPageTime);
        measure.put("mtopPageTime", mtopPageTime);
        measure.put("totalPageTime", totalPageTime);

        MonitorUtils.monitorStatCommit(MODULE, "pageLifecycle", dimension, measure);
    }

    /**
     * Copies spm-url and spm-cnt from the UT default tracker's page properties for this context
     * into object. Absent or empty values are skipped, and null properties leave object unchanged.
     */
    public static void addSpm(Context context, JSONObject object) {
        Map<String, String> properties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (properties != null) {
            String spmUrl = properties.get("spm-url");
            if (!TextUtils.isEmpty(spmUrl)) {
                object.put("spm-url", spmUrl);
            }

            String spmCnt = properties.get("spm-cnt");
            if (!TextUtils.isEmpty(spmCnt)) {
                object.put("spm-cnt", spmCnt);
            }
        }
    }

    /**
     * Reports an empty_page failure with code "-1" and an empty message. A null or empty URL
     * reports nothing.
     */
    public static void emptyScreen(Context context, String url, Object time) {
        if (!TextUtils.isEmpty(url)) {
            JSONObject data = new JSONObject();
            data.put("pageUrl", url);
            addSpm(context, data);
            // time is an Object and is stored as given, so its own type decides how it serialises
            // to JSON.
            data.put("time", time);

            // Payload keys such as pageUrl, spm-url and time also become fields of the tracker map
            // through the extra merge.
            MonitorUtils.monitorAlarmCommitFailed("empty_page", "-1", "", data);
        }
    }

    /**
     * Sends an empty_page_new failure carrying URL, spm values and ratio, but only above 0.95. For
     * example, 0.96 reports while 0.95 does not, and an empty URL never reports.
     */
    public static void emptyScreenNew(Context context, String url, float ratio) {
        if (!TextUtils.isEmpty(url) && (ratio > 0.95)) {
            JSONObject data = new JSONObject();
            data.put("pageUrl", url);
            addSpm(context, data);
            data.put("ratio", ratio);

            MonitorUtils.monitorAlarmCommitFailed("empty_page_new", "-1", "", data);
        }
    }
}
