/*
 * Reports prefetch outcomes to AppMonitor alarms and merges prefetch timing into response data
 * before that data is set on a FusionMessage. trackPrefetch treats the MISS and EXPIRES sentinels
 * as failures and any other id, such as HIT_ONGOING or HIT_MEMORY, as a success. It builds a JSON
 * argument string with the API name read from the message's "api" param. setPrefetchResponseData
 * stamps an "end" time into the caller's prefetch map. It then attaches that map to a Map response
 * directly, or to a String response by splicing or by parsing, as chosen by PrefetchSwitcher.
 */
package mivevan.android.mtop.actor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: Tracker for prefetches.
 */
class ThunderBirdTracker {
    static final String MISS = "-1";
    static final String EXPIRES = "-2";
    static final String HIT_ONGOING = "ongoing";
    static final String HIT_MEMORY = "memory";
    public static final String PREFETCH_TAG = "mtop.MtopPrefetch";
    /**
     * Maps each failure sentinel to the message text sent with commitFail; a dataId found here
     * marks the prefetch as failed.
     */
    private static final HashMap<String, String> ERRORS = new HashMap<>();
    private static final String MODULE = "mtop";
    private static final String MONITOR_POINT = "prefetch";

    static {
        ERRORS.put(MISS, "miss");
        ERRORS.put(EXPIRES, "expires");
    }

    /**
     * On failure the args carry isHit "miss" and the prefetch key, and the sentinel is the error
     * code. For example, dataId "-2" commits a failure with code "-2" and message "expires". On a
     * hit the args carry dataId as isHit, plus start and end times.
     */
    static void trackPrefetch(FusionMessage message, String key, String dataId, long requestStart) {
        if (ERRORS.containsKey(dataId)) {
            String errorMessage = ERRORS.get(dataId);

            if (!TextUtils.isEmpty(errorMessage)) {
                AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT, buildArgString(message, "miss", key, requestStart), dataId, errorMessage);
            } else {
                AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT, buildArgString(message, "miss", key, requestStart), dataId, dataId);
            }
        } else {
            AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT, buildArgString(message, dataId, key, requestStart));
        }
    }

    private static String buildArgString(FusionMessage message, String dataId, String key, long requestStart) {
        Map<String, String> childMap = new HashMap<>();
        childMap.put("mtopName", getApi(message));
        childMap.put("isHit", dataId);

        // Only the label "miss", in any letter case, takes this branch and records the prefetch
        // key. Any other label counts as a hit and records requestStart and requestEnd, where
        // requestEnd is the current time at the moment the string is built.
        if ("miss".equalsIgnoreCase(dataId)) {
            childMap.put("prefetchKey", key);
        } else {
            String requestEnd = String.valueOf(System.currentTimeMillis());
            childMap.put("requestStart", String.valueOf(requestStart));
            childMap.put("requestEnd", requestEnd);
        }

        return JSON.toJSONString(childMap);
    }

    private static String getApi(FusionMessage message) {
        return (String) message.getParam("api");
    }

    /**
     * Mutates the caller's prefetch map, and for a Map response also the caller's data map. When
     * prefetch is disabled, or data is neither a Map nor a String, data is set unchanged. The Map
     * and JSONObject paths merge entries at top level, but the string path nests them under a
     * "prefetch" key.
     */
    static void setPrefetchResponseData(Map<String, String> prefetch, Object data, FusionMessage message) {
        long end = System.currentTimeMillis();
        if (PrefetchSwitcher.isPrefetchEnabled()) {
            prefetch.put("end", String.valueOf(end));
            if (data instanceof Map) {
                ((Map)data).putAll(prefetch);
            } else if (data instanceof String) {
                boolean usingStringManipulation = PrefetchSwitcher.isUsingStringManiplulation();
                if (usingStringManipulation) {
                    UniApi.getLogger().d("MtopPrefetch", "使用字符串操作附加prefetch信息");
                    String prefetchInfo = "\"prefetch\":" + JSON.toJSONString(prefetch);
                    UniApi.getLogger().d(PREFETCH_TAG, "prefetch info: " + prefetchInfo);
                    String resultStr = (String) data;
                    // Requires the string to be a JSON object whose last character is the closing
                    // brace, which is cut off so the object can be reopened. For example, {"a":1}
                    // with prefetch {"end":"5"} becomes {"a":1,"prefetch":{"end":"5"}}.
                    String trimmedStr = resultStr.substring(0, resultStr.length() - 1);
                    UniApi.getLogger().d(PREFETCH_TAG, "before append: " + resultStr);
                    data = trimmedStr.concat(",").concat(prefetchInfo).concat("}");
                    UniApi.getLogger().d(PREFETCH_TAG, "after append: " + data);
                } else {
                    UniApi.getLogger().d(PREFETCH_TAG, "使用jsonobj附加prefetch信息");
                    // Times only the parse and merge, for the debug log. The response handed on
                    // becomes a JSONObject instead of a String.
                    long begin = System.currentTimeMillis();
                    JSONObject object = JSON.parseObject((String) data);
                    object.putAll(prefetch);
                    long jsonParseEnd = System.currentTimeMillis();
                    UniApi.getLogger().d(PREFETCH_TAG, "json反序列化耗时" + (jsonParseEnd - begin));
                    data = object;
                }
            }
        }
        message.setResponseData(data);
    }
}
