/*
 * Forwards the "back" call to the Back bridge plugin with the param parsed as a JSON object, and
 * returns the string the plugin reports through either callback.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.Back;

@FMethodInfo(name = "back", version = "0.0.1")
public class BackMethod implements FMethod {
    /**
     * One plugin instance per method object, reused across calls.
     */
    Back impl = new Back();

    @Override
    public String call(String param) {
        if (!TextUtils.isEmpty(param)) {
            // Runs before every execution so the plugin is set up from this method before
            // executeSafe is called.
            FlutterUtil.initBridgePluginFromFMethod(impl);
            // A one-slot array lets the lambdas store the result, since captured locals must be
            // effectively final. It is filled only if a callback runs before executeSafe returns;
            // otherwise null is returned.
            String[] tmpRs = {null};
            JSONObject paramObj = JSON.parseObject(param);
            impl.executeSafe(null, paramObj, new JsCallBackContext(
                    (String result) -> {
                        tmpRs[0] = result;
                    }, (String result) -> {
                tmpRs[0] = result;
            }));
            // 需要从callback中拿到rs
            return tmpRs[0];
        }
        // A null or empty param skips the plugin and yields null.
        return null;
    }
}
