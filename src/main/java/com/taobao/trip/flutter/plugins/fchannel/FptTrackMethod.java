/*
 * Forwards the "fptTrack" call to the FptTrack bridge plugin with the param parsed as a JSON
 * object, and returns the string the plugin reports through either callback.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.FptTrack;

@FMethodInfo(name = "fptTrack", version = "0.0.1")
public class FptTrackMethod implements FMethod {
    FptTrack impl = new FptTrack();

    @Override
    public String call(String param) {
        if (!TextUtils.isEmpty(param)) {
            // Prepares the plugin before every execution.
            FlutterUtil.initBridgePluginFromFMethod(impl);
            // Result holder written from either callback. It holds a value only if a callback runs
            // before executeSafe returns; otherwise null is returned.
            String[] tmpRs = {null};
            JSONObject paramObj = JSON.parseObject(param);
            // Unlike the back call, the action name "fptTrack" is passed as the first argument.
            impl.executeSafe("fptTrack", paramObj, new JsCallBackContext(
                    (String result) -> {
                        tmpRs[0] = result;
                    }, (String result) -> {
                tmpRs[0] = result;
            }));
            // 需要从callback中拿到rs
            return tmpRs[0];
        }
        // A null or empty param returns null without touching the plugin.
        return null;
    }
}
