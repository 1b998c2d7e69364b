/*
 * Reports failed bridge calls to the user tracker and to fitrace, each behind its own sampling
 * rate. Both rates come from the config center group "h5container" and default to 0.1. The fitrace
 * draw is nested inside the first, so a trace is only sent when the commit event was also sent.
 * Any Throwable is caught and logged, so reporting problems never reach the caller.
 */
package mivevan.android.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeTracker {
    public static void monitorCallBridgeError(String api, String pageUrl, JSONObject params, String errorCode, String errorMsg) {
        try {
            double ut_sample_rate = UniApi.getConfigCenter().getDouble("h5container",
                    "jsbridge_ut_rate", 0.1);
            // Math.random() is in [0,1), so a rate of 0.1 passes about 10% of calls and a rate of
            // 0 never passes; debuggable builds always pass regardless of the rate.
            if (Math.random() < ut_sample_rate || EnvironUtils.debuggable()) {
                Map<String, String> utParam = new HashMap<>();
                utParam.put("bizType", "base");
                utParam.put("page", "jsbridge");
                utParam.put("monitorPoint", "bridge");
                utParam.put("successCount", "0");
                utParam.put("failCount", "1");
                utParam.put("errorCode", errorCode);
                utParam.put("errorMsg", errorMsg);
                utParam.put("api", api);
                utParam.put("pageUrl", pageUrl);
                // params is optional; when it is null the "params" key is simply left out of the
                // event map.
                if (params != null) {
                    utParam.put("params", params.toJSONString());
                }
                UniApi.getUserTracker().trackCommitEvent("JSBridgeMonitor", null, utParam);
                JsBridgeLogger.e("monitorCallBridgeError", JSON.toJSONString(utParam));

                double itrace_sample_rate = UniApi.getConfigCenter().getDouble("h5container",
                        "jsbridge_itrace_rate", 0.1);
                // Independent second draw: with both defaults, a non-debug error is traced about
                // 0.1 × 0.1 = 1% of the time.
                if (Math.random() < itrace_sample_rate) {
                    String traceName = String.format("call_bridge_error(%s, %s)", api, errorCode);
                    // For no_method, the trace name keeps only the api, since the code already
                    // implies the error kind.
                    if (TextUtils.equals(errorCode, "no_method")) {
                        traceName = String.format("call_bridge_no_method(%s)", api);
                    } else if (TextUtils.equals(errorCode, "no_permission")) {
                        // For no_permission, the trace is keyed by page URL with the query cleared
                        // and the fragment set empty, so pages that differ only in query share one
                        // trace name.
                        traceName = String.format("call_bridge_no_permission(%s)",
                                Uri.parse(pageUrl).buildUpon().clearQuery().fragment("").toString());
                    }

                    UniApi.getUserTracker().fitrace(
                            traceName,
                            JSON.toJSONString(utParam),
                            OtherTracker.FItraceLevel.ERROR
                    );
                }
            }
        } catch (Throwable throwable) {
            JsBridgeLogger.e("monitorCallBridgeError", throwable.getMessage(), throwable, new Object[0]);
        }
    }
}
