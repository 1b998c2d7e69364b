/*
 * Reports real-time message events to AppMonitor's alarm channel under the fixed module
 * "RealTimeRuleAndroid" and point "realtime", passing the monitor code as the error-code argument.
 * Each method builds a JSON payload whose isSuccess flag separates success from failure, then
 * commits it through commitFail, successes included. Any exception is logged and swallowed, so
 * tracking cannot break the caller.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.uniapi.UniApi;

public class RealTimeTrackUtils {

    private static final String TAG = "RealTimeTrackUtils";

    /**
     * 触发pop弹层的监控点
     */
    public static final String MONITOR_CODE_MESSAGE_RULE_EXECUTE = "1001";
    /**
     * 实时场景请求不到网络的监控点
     */
    public static final String MONITOR_CODE_MESSAGE_NET = "1002";
    /**
     * 达到展示次数限制的监控点
     */
    public static final String MONITOR_CODE_MESSAGE_SHOW_COUNT_LIMIT = "1003";

    /**
     * 消息点击
     */
    public static final String MONITOR_CODE_MESSAGE_PUSH_CLICK = "1004";

    /**
     * 接受到未知的message type的监控点
     */
    public static final String MONITOR_CODE_MESSAGE_TYPE_ERROR = "1005";

    /**
     * 下面错误请通过这个上传监控
     * @param monitorCode 错误类型 目前使用{@link RealTimeTrackUtils#MONITOR_CODE_MESSAGE_PUSH_CLICK}等错误物理id
     * @param errorCode 具体错误代码
     * @param errorMsg 具体错误文案
     */
    public static void errorTrack(String monitorCode, String errorCode, String errorMsg, String errorDesp) {
        try {
            JSONObject errorCodeJson = new JSONObject();
            errorCodeJson.put("isSuccess", false);

            // errorDesp is stored next to errorMsg even though it has no @param entry; null
            // arguments are put into the payload as they are.
            errorCodeJson.put("errorCode", errorCode);
            errorCodeJson.put("errorMsg", errorMsg);
            errorCodeJson.put("errorDesp", errorDesp);
            AppMonitor.Alarm.commitFail("RealTimeRuleAndroid", "realtime",
                    errorCodeJson.toJSONString(), monitorCode, "");

        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    public static void errorTrack(String monitorCode, JSONObject errorCode) {
        try {
            JSONObject errorCodeJson = new JSONObject();
            errorCodeJson.put("isSuccess", false);
            // The caller's keys are merged after isSuccess, so a map that holds its own isSuccess
            // key replaces the false set above.
            if (errorCode != null) {
                errorCodeJson.putAll(errorCode);
            }
            AppMonitor.Alarm.commitFail("RealTimeRuleAndroid", "realtime",
                    errorCodeJson.toJSONString(), monitorCode, "");
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * 成功请调用此埋点
     */
    public static void successTrack(String monitorCode) {
        try {
            JSONObject errorCodeJson = new JSONObject();
            errorCodeJson.put("isSuccess", true);
            // Successes also go through commitFail; only the isSuccess true value in the payload
            // marks them as successes.
            AppMonitor.Alarm.commitFail("RealTimeRuleAndroid", "realtime",
                    errorCodeJson.toJSONString(), monitorCode, "");
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }
}
