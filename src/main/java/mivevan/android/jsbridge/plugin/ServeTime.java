/*
 * Answers server_time with the SDK's corrected time in milliseconds, sent both as a timestamp
 * string and as a formatted date, serialized from a TimeBean.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 获取系统服务器时间
 */
@JsApiMetaData(method = "server_time", securityLevel = 0)
public class ServeTime extends JsApiPlugin {

    /**
     * One millisecond value feeds both fields, so timestamp and date always describe the same
     * instant.
     */
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        TimeBean timeBean = new TimeBean();
        long time = SDKUtils.getCorrectionTimeMillis();
        timeBean.setTimestamp(String.valueOf(time));
        timeBean.setDate(JsBridgeUtils.getFormattedTime(time));
        // JSON.toJSON builds the object from the bean's properties, so field names follow
        // TimeBean.
        callbackContext.success(JSON.toJSON(timeBean).toString());
        return true;
    }

}
