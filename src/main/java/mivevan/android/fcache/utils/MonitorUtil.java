/*
 * Reports fcache monitoring events to AppMonitor: full-task update timing, main-control and
 * per-app update results, resource loads, config fetches, main-file updates and combo download
 * failures. Stat points are registered lazily: each private track method registers its dimension
 * and measure set once, guarded by a static flag, before its first commit. Alarm helpers and
 * failed update stats are also sent to the user tracker as an "FCacheMonitor" event carrying
 * bizType, page and monitorPoint. Full-task timing needs trackFullTaskUpdateStart before
 * trackFullTaskUpdateEnd with the same v, and a second start replaces the first.
 */
package mivevan.android.fcache.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.download.FullTaskUpdateCallback;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控相关
 */
public class MonitorUtil {

    /**
     * Register-once flags for the three stat points; each is set to true right before its register
     * call, so every later commit skips registration.
     */
    private static boolean hasRegisterAppUpdate = false;
    private static boolean hasRegisterMainControlUpdate = false;
    private static boolean hasRegisterFullTaskUpdate = false;

    /**
     * Version passed to trackFullTaskUpdateStart and its wall-clock start in milliseconds; it is
     * not cleared after an end, so a repeated end with the same v reports again, measured from the
     * same start.
     */
    private static Pair<String, Long> fullTaskUpdateStartTime;

    /**
     * Invoked at most once per set: a matching end calls onFinish and then drops it.
     */
    private static FullTaskUpdateCallback fullTaskUpdateCallback;

    public static FullTaskUpdateCallback getFullTaskUpdateCallback() {
        return fullTaskUpdateCallback;
    }

    public static void setFullTaskUpdateCallback(FullTaskUpdateCallback callback) {
        fullTaskUpdateCallback = callback;
    }

    /**
     * Commits one full_task_update sample with dimension v and measure t, the elapsed
     * milliseconds.
     */
    private static void trackFullTaskUpdate(String v, long t) {
        if (!hasRegisterFullTaskUpdate) {
            hasRegisterFullTaskUpdate = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("v");
            MeasureSet measureSet = MeasureSet.create().addMeasure("t");
            AppMonitor.register("fcache", "full_task_update", measureSet, dimensionSet);
        }
        FLog.d("trackFullTaskUpdate", "全链路埋点 v：%s, 耗时：%d", v, t);
        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue("v", v);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("t", t);
        AppMonitor.Stat.commit("fcache", "full_task_update", valueSet, measureValueSet);
    }

    public static void trackFullTaskUpdateStart(String v) {
        fullTaskUpdateStartTime = new Pair<>(v, System.currentTimeMillis());
    }

    public static void trackFullTaskUpdateEnd(String v) {
        // The end only counts when a start was recorded with an equal v; TextUtils.equals treats
        // two nulls as equal. Example: start("3") at 1000 and end("3") at 1450 commit t = 450.
        if (fullTaskUpdateStartTime != null && TextUtils.equals(v, fullTaskUpdateStartTime.first)) {
            trackFullTaskUpdate(v, System.currentTimeMillis() - fullTaskUpdateStartTime.second);
            if (fullTaskUpdateCallback != null) {
                fullTaskUpdateCallback.onFinish();
                fullTaskUpdateCallback = null;
            }
        }
    }

    /**
     * A null errorCode means success, giving successCount 1 and failCount 0; any non-null code
     * gives the reverse.
     */
    private static void trackMainControlUpdate(String v, String errorCode, long t, String channel) {
        if (!hasRegisterMainControlUpdate) {
            hasRegisterMainControlUpdate = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("v").addDimension("errorCode").addDimension("channel");
            MeasureSet measureSet = MeasureSet.create().addMeasure("successCount").addMeasure("failCount").addMeasure("t");
            AppMonitor.register("fcache", "main_control_update", measureSet, dimensionSet);
        }
        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue("v", v);
        valueSet.setValue("errorCode", errorCode);
        valueSet.setValue("channel", channel);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("successCount", errorCode == null ? 1 : 0);
        measureValueSet.setValue("failCount", errorCode == null ? 0 : 1);
        measureValueSet.setValue("t", t);
        AppMonitor.Stat.commit("fcache", "main_control_update", valueSet, measureValueSet);

        // 报警
        if (errorCode != null) {
            // Failures are also flattened through trackStat so the same dimension and measure
            // values reach the user tracker.
            trackStat("main_control_update", valueSet, measureValueSet);
        }
    }

    public static void trackMainControlUpdateFailed(String v, String errorCode, String channel) {
        // No duration is known for a failure, so t is committed as 0.
        trackMainControlUpdate(v, errorCode, 0, channel);
    }

    public static void trackMainControlUpdateSuccess(String v, long startTime, String channel) {
        // t is the time since the caller's startTime; startTime 2000 with a current time of 2600
        // gives t = 600.
        trackMainControlUpdate(v, null, System.currentTimeMillis() - startTime, channel);
    }

    private static void trackAppUpdate(
            String master_v,
            String appName,
            String appFromV,
            String appToV,
            String errorCode,
            long t,
            long qt) {
        // Same success and fail scheme as the main-control point, plus app name, from and to
        // versions, and a second duration qt.
        if (!hasRegisterAppUpdate) {
            hasRegisterAppUpdate = true;
            DimensionSet dimensionSet = DimensionSet.create()
                    .addDimension("v")
                    .addDimension("name")
                    .addDimension("errorCode")
                    .addDimension("fromv")
                    .addDimension("tov");
            MeasureSet measureSet = MeasureSet.create().addMeasure("successCount").addMeasure("failCount").addMeasure("t").addMeasure("qt");
            AppMonitor.register("fcache", "app_update", measureSet, dimensionSet);
        }
        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue("v", master_v);
        valueSet.setValue("name", appName);
        valueSet.setValue("errorCode", errorCode);
        valueSet.setValue("fromv", appFromV);
        valueSet.setValue("tov",appToV);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("successCount", errorCode == null ? 1 : 0);
        measureValueSet.setValue("failCount", errorCode != null ? 1 : 0);
        measureValueSet.setValue("t", t);
        measureValueSet.setValue("qt", qt);
        // Logs only; the commit below runs for both outcomes.
        if (errorCode == null) {
            FLog.d("trackAppUpdate", "应用 %s 下载成功, 耗时：%d, 总耗时：%d, from = %s, to = %s", appName, t, qt, appFromV, appToV);
        } else {
            FLog.d("trackAppUpdate", "应用 %s 下载失败, errorcode: %s", appName, errorCode);
        }
        AppMonitor.Stat.commit("fcache", "app_update", valueSet, measureValueSet);

        // 报警
        if (errorCode != null) {
            trackStat("app_update", valueSet, measureValueSet);
        }
    }

    public static void trackAppUpdateFailed( String master_v, String appName, String appFromV, String appToV, String errorCode) {
        // Failures commit both t and qt as 0.
        trackAppUpdate(master_v, appName, appFromV, appToV, errorCode, 0, 0);
    }

    public static void trackAppUpdateSuccess( String master_v, String appName, String appFromV, String appToV, long startTime, long startTimeTotal) {
        // t runs from startTime and qt from startTimeTotal. With startTime 5000, startTimeTotal
        // 3000 and a current time of 5800, t = 800 and qt = 2800; the two clock reads may differ
        // slightly.
        trackAppUpdate(master_v, appName, appFromV, appToV, null, System.currentTimeMillis() - startTime, System.currentTimeMillis() - startTimeTotal);
    }

    /**
     * 资源加载监控
     */
    public static void trackResourceLoad(boolean isSuccess, FCacheRequest request, String appName, String v, String errorCode, String masterV) {
        JSONObject data = new JSONObject();
        // The referer is reduced by getTrackUrl before being stored as pageUrl.
        if (!TextUtils.isEmpty(request.getReferer())) {
            data.put("pageUrl", getTrackUrl(request.getReferer()));
        }
        if (!TextUtils.isEmpty(request.getSpm())) {
            // Only the first two dot-separated segments are kept, so "a.b.c.d" becomes "a.b",
            // while a value with no dot is stored whole. split takes a regex, hence the escaped
            // dot.
            String[] splits = request.getSpm().split("\\.");
            if (splits.length > 1) {
                data.put("spm", splits[0] + "." + splits[1]);
            } else {
                data.put("spm", request.getSpm());
            }
        }
        // getSource() must not return null here, since name() is called on its result.
        data.put("source", request.getSource().name());
        data.put("url", getTrackUrl(request.getUrl()));
        if (!TextUtils.isEmpty(appName)) {
            data.put("app", appName);
        }
        if (!TextUtils.isEmpty(v)) {
            data.put("v", v);
        }
        // Unlike app and v, master_v is added without an emptiness check.
        data.put("master_v", masterV);

        FLog.d("loadResource", "load_%s %s", isSuccess ? "success" : "fail", data.toJSONString());
        if (isSuccess) {
            commitSuccess("res_load", data);
        } else {
            // A failed load sends the same data as points, with an empty error message.
            commitFail("res_load", errorCode, "", data);
        }
    }

    /**
     * 未初始化时监控
     */
    public static void trackNoInitialize(String coreMonitorUrl) {
        if (coreMonitorUrl != null && coreMonitorUrl.indexOf("?") > 0) {
            coreMonitorUrl = coreMonitorUrl.substring(0, coreMonitorUrl.indexOf("?"));
        }
        AppMonitor.Counter.commit("fcache", "no_initialize", coreMonitorUrl, 1);
    }

    public static void trackFetchMasterConfig(boolean isSuccess, String type, String rule) {
        // A success carries only the non-empty type and rule; a failure sends the fixed code "-1"
        // with no points.
        if (isSuccess) {
            JSONObject extras = new JSONObject();
            if (!TextUtils.isEmpty(type)) {
                extras.put("t", type);
            }
            if (!TextUtils.isEmpty(rule)) {
                extras.put("rule", rule);
            }
            commitSuccess("fetch_master_config", extras);
        } else {
            commitFail("fetch_master_config", "-1", "", null);
        }
    }

    public static void trackFetchBundleConfig(boolean isSuccess) {
        if (isSuccess) {
            commitSuccess("fetch_bundle_config", null);
        } else {
            commitFail("fetch_bundle_config", "-1", "", null);
        }
    }

    /**
     * Goes straight to AppMonitor.Alarm instead of commitSuccess or commitFail, so no user-tracker
     * event is sent for this point.
     */
    public static void trackMainFileUpdate(boolean isSuccess, String name, String version) {
        if (isSuccess) {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(name)) {
                data.put("name", name);
            }
            if (!TextUtils.isEmpty(version)) {
                data.put("v", version);
            }
            AppMonitor.Alarm.commitSuccess("fcache", "main_file_update", data.toJSONString());
        } else {
            // 失败，需要告警
            AppMonitor.Alarm.commitFail("fcache", "main_file_update", "-1", "");
        }
    }

    public static void trackComboDownloadFail(String url, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        // Always carries the url as its only point, together with the caller's code and message.
        commitFail("combo_download", errorCode, errorMsg, params);
    }

    public static String getTrackUrl(String url) {
        if (url != null) {
            url = FCacheUtil.cleanUrlParams(url);
            if (url.indexOf("//") > 0) {
                url = url.substring(url.indexOf("//"));
            }
        }
        return url;
    }

    /**
     * 失败/警报监控，并会触发埋点
     */
    public static void commitFail(String monitorPoint, String errorCode, String errorMsg, Map points) {
        // The fixed keys go in first and the converted points are copied over them, so a point
        // named like a fixed key, such as errorCode, overwrites it in the tracker event. The alarm
        // receives the points as a JSON string, and is called without them when points is null.
        Map<String, String> properties = new HashMap<>();
        properties.put("bizType", "base");
        properties.put("page", "fcache");
        properties.put("monitorPoint", monitorPoint);
        properties.put("successCount", "0");
        properties.put("failCount", "1");
        properties.put("errorCode", errorCode);
        properties.put("errorMsg", errorMsg);
        if (points != null) {
            properties.putAll(ConvertUtils.convertObjectMapToStringMap(points));
            AppMonitor.Alarm.commitFail("fcache", monitorPoint, JSON.toJSONString(points), errorCode, errorMsg);
        } else {
            AppMonitor.Alarm.commitFail("fcache", monitorPoint, errorCode, errorMsg);
        }
        UniApi.getUserTracker().trackCommitEvent("FCacheMonitor", null, properties);
        FLog.d("monitorAlarmCommitFailed", JSON.toJSONString(properties));
    }

    /**
     * 成功监控
     */
    public static void commitSuccess(String monitorPoint, Map points) {
        // Mirrors commitFail with the counts reversed and no error fields; points override the
        // fixed keys in the same way.
        Map<String, String> properties = new HashMap<>();
        properties.put("bizType", "base");
        properties.put("page", "fcache");
        properties.put("monitorPoint", monitorPoint);
        properties.put("successCount", "1");
        properties.put("failCount", "0");
        if (points != null) {
            properties.putAll(ConvertUtils.convertObjectMapToStringMap(points));
            AppMonitor.Alarm.commitSuccess("fcache", monitorPoint, JSON.toJSONString(points));
        } else {
            AppMonitor.Alarm.commitSuccess("fcache", monitorPoint);
        }
        UniApi.getUserTracker().trackCommitEvent("FCacheMonitor", null, properties);
        FLog.d("monitorAlarmCommitSuccess", JSON.toJSONString(properties));
    }

    /**
     * 统计监控
     */
    public static void trackStat(String monitorPoint, DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        // Flattens a stat commit into one string map for the user tracker. Dimension values are
        // added first and measure values, turned into text with String.valueOf, after them, so a
        // measure replaces a dimension that has the same key.
        Map<String, String> map = new HashMap<>();
        map.put("bizType", "base");
        map.put("page", "fcache");
        map.put("monitorPoint", monitorPoint);

        map.putAll(dimensionValueSet.getMap());
        Map<String, MeasureValue> measureMap = measureValueSet.getMap();
        for (String key : measureMap.keySet()) {
            MeasureValue measureValue = measureMap.get(key);
            map.put(key, String.valueOf(measureValue.getValue()));
        }

        UniApi.getUserTracker().trackCommitEvent("FCacheMonitor", null, map);
        FLog.d("trackStat", JSON.toJSONString(map));
    }
}
