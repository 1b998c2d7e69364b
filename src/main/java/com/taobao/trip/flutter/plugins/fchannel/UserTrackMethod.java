/*
 * Forwards the "userTrack" call to the UserTrack bridge plugin with the param parsed as a JSON
 * object, and returns the string reported through either callback.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.UserTrack;

@FMethodInfo(name = "userTrack", version = "0.0.1")
public class UserTrackMethod implements FMethod {

    UserTrack impl = new UserTrack();

    @Override
    public String call(String param) {
        if (!TextUtils.isEmpty(param)) {
            // Prepares the plugin before each execution.
            FlutterUtil.initBridgePluginFromFMethod(impl);
            // Result holder for the callbacks. It holds a value only if a callback runs before
            // executeSafe returns.
            String[] tmpRs = {null};
            JSONObject paramObj = JSON.parseObject(param);
            // The action name "userTrack" is passed explicitly, as the fptTrack call does.
            impl.executeSafe("userTrack", paramObj, new JsCallBackContext(
                    (String result) -> {
                        tmpRs[0] = result;
                    }, (String result) -> {
                tmpRs[0] = result;
            }));
            // 需要从callback中拿到rs
            return tmpRs[0];
        }
        // A null or empty param returns null without reaching the plugin.
        return null;
    }
}
