/*
 * Reports a JS context failure to two sinks: first an AppMonitor failure alarm carrying a JSON
 * form of the failure details, then a TrainMonitor commit event through the UniApi user tracker.
 * An exception thrown while reporting is caught and logged at debug level, so it does not
 * propagate to the caller.
 */
package com.zenvelix.android.jscontext.tracker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.jscontext.TripJSIException;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

@Deprecated
public class DefaultMonitorTracker implements JSContextMonitorTracker {

    private static final String TAG = "JSCTracker";
    private static final String JSBRIDGE = "jsbridge";
    private static final String TRAINMONITOR = "TrainMonitor";
    private static final String BIZ_TYPE = "Train";
    private static final String MODULE_PAGE = "train";
    private static final String OS_TYPE = "os_type";
    private static final String OS_TYPE_ANDROID = "Android";

    @Override
    public void jsContextFailCommit(TripJSIException e) {
        try {
            JSONObject jsonObject = new JSONObject();
            //如果需要带更多参数信息，可以按照一下格式继续添加
            HashMap<String, String> extParamMap = new HashMap<>();
            extParamMap.put(OS_TYPE, OS_TYPE_ANDROID);
            extParamMap.put("pageUrl", "");
            extParamMap.put("spmCnt", "181.900058");
            extParamMap.put("bizType", BIZ_TYPE);
            extParamMap.put("errorMsg", e.errorMsg);
            extParamMap.put("jsName", "jscontext");
            extParamMap.put("jsUrl", "");
            extParamMap.put("instanceId", "");
            extParamMap.put("callMethod", e.callMethod);
            extParamMap.put("argExt1", e.argExt);
            extParamMap.put("argExt2", null);
            // The JSON is built here, before the event-only keys below are added, so the alarm
            // payload leaves out page, monitorPoint, errorCode and the counts.
            jsonObject.putAll(extParamMap);
            AppMonitor.Alarm.commitFail(MODULE_PAGE, JSBRIDGE, jsonObject.toString(), e.errorCode, "");

            // The same map is reused for the tracker event, which adds a count of one failure
            // against zero successes.
            extParamMap.put("page", MODULE_PAGE);
            extParamMap.put("monitorPoint", JSBRIDGE);
            extParamMap.put("errorCode", e.errorCode);
            extParamMap.put("successCount", "0");
            extParamMap.put("failCount", "1");
            UniApi.getUserTracker().trackCommitEvent(TRAINMONITOR, null, extParamMap);
        } catch (Exception e1) {
            UniApi.getLogger().d(TAG, "jsContextFailCommit occur exception : " + e1.getMessage());
        }

    }
}
