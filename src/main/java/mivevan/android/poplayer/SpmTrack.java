/*
 * Sends pop tracking events through the shared user tracker as commit events, with gmkey OTHER and
 * the log key repeated in the parameters. Each method leaves out the moduleConfig and data keys
 * before sending. spmTrackTiming builds a timing record and hands it to spmTrackOther under a
 * fixed log key.
 */
package mivevan.android.poplayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SpmTrack统计打点性能指标
 */
public class SpmTrack {
    /**
     * Timing type names passed as the type argument of spmTrackTiming; only
     * HOST_PAGE_ENTER_2_OPEN_WEBVIEW changes what is sent.
     */
    public static final String SEND_MTOP_2_MTOP_COMPLETE = "SEND_MTOP_2_MTOP_COMPLETE";
    public static final String PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE = "PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE";
    public final static String OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE = "OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE";
    public final static String HOST_PAGE_ENTER_2_SEND_MTOP = "HOST_PAGE_ENTER_2_SEND_MTOP";
    public final static String HOST_PAGE_ENTER_2_MTOP_COMPLETE = "HOST_PAGE_ENTER_2_MTOP_COMPLETE";
    public final static String HOST_PAGE_ENTER_2_OPEN_WEBVIEW = "HOST_PAGE_ENTER_2_OPEN_WEBVIEW";
    public final static String HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE = "HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE";
    public final static String HOST_PAGE_ENTER_2_CLOSE_POP = "HOST_PAGE_ENTER_2_CLOSE_POP";
    public final static String HOST_PAGE_ENTER_2_HOST_PAGE_LEAVE = "HOST_PAGE_ENTER_2_HOST_PAGE_LEAVE";
    public final static String HOST_PAGE_ENTER_2_DX_TEMPLATE_DOWNLOADED = "HOST_PAGE_ENTER_2_DX_TEMPLATE_DOWNLOADED";
    public final static String HOST_PAGE_ENTER_2_STRATEGY_EXPOSE = "HOST_PAGE_ENTER_2_STRATEGY_EXPOSE";


    /**
     * 打点
     */
    public static void spmTrackOther(String logkey, Map<String, String> params) {
        // Tracking errors are logged and swallowed, so a failed event never reaches the caller.
        try {
            Map<String, String> map = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                List<String> list = Arrays.asList("moduleConfig", "data");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!list.contains(entry.getKey())) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Set after the copy, so these values replace any logkey or gmkey keys that came in
            // params.
            map.put("logkey", logkey);
            map.put("gmkey", "OTHER");
            UniApi.getUserTracker().trackCommitEvent(logkey, null, map);
            PoplayerLogger.d("SpmTrack", JSON.toJSONString(map));
        } catch (Exception e) {
            PoplayerLogger.e("spmTrackOther", e.getMessage());
        }
    }

    /**
     * 打点
     */
    public static void spmTrackPopInfo(String logkey, String spm, JSONObject info) {
        try {
            HashMap<String, String> map = new HashMap<>();
            if (info != null) {
                List<String> list = Arrays.asList("moduleConfig", "data");
                // Values go through getString, so numbers and nested objects are sent as strings;
                // spm, logkey and gmkey then overwrite same-named keys from info.
                for (String key : info.keySet()) {
                    if (!list.contains(key)) {
                        map.put(key, info.getString(key));
                    }
                }
            }
            map.put("spm", spm);
            map.put("logkey", logkey);
            map.put("gmkey", "OTHER");
            UniApi.getUserTracker().trackCommitEvent(logkey, null, map);
            PoplayerLogger.d("SpmTrack", JSON.toJSONString(map));
        } catch (Exception e) {
            PoplayerLogger.e("spmTrackPopInfo", e.getMessage());
        }
    }

    /**
     * 发送时间点给SPM
     */
    public static void spmTrackTiming(String type, long duration, PoplayerPerformance popTimer, JSONObject resource) {
        // Not wrapped in a try block: unlike the other two methods, a null popTimer throws to the
        // caller.
        HashMap<String, String> map = new HashMap<>();
        map.put("spm", popTimer.getSpm());
        map.put("type", type);
        map.put("duration", String.valueOf(duration));
        map.put("coldStart", String.valueOf(popTimer.isColdStart()));
        map.put("mode", popTimer.getMode());
        // ssrHit and urcHit are added only when true, and only for the open-webview timing.
        if (HOST_PAGE_ENTER_2_OPEN_WEBVIEW.equals(type)) {
            if (popTimer.isSsr()) {
                map.put("ssrHit", "true");
            }
            if (popTimer.isUrcHit()) {
                map.put("urcHit", "true");
            }
        }
        if (resource != null) {
            // Copies the resource before removing keys, so the caller's object keeps moduleConfig
            // and data; the trimmed copy is sent as a JSON string.
            JSONObject newResource = new JSONObject();
            newResource.putAll(resource);
            newResource.remove("moduleConfig");
            newResource.remove("data");
            map.put("resource", newResource.toJSONString());
        }
        SpmTrack.spmTrackOther("/tbtrip.crm.pop.timing", map);
    }
}
