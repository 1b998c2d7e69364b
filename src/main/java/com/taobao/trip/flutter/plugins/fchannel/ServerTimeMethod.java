/*
 * Returns the string reported by the ServeTime bridge plugin; param is unused, and the plugin gets
 * a null action and null arguments.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.ServeTime;

@FMethodInfo(name = "serverTime", version = "0.0.1")
public class ServerTimeMethod implements FMethod {

    ServeTime impl = new ServeTime();

    @Override
    public String call(String param) {
        // Set-up runs before each execution.
        FlutterUtil.initBridgePluginFromFMethod(impl);
        // Either callback overwrites the holder; if neither fires before executeSafe returns, the
        // call yields null.
        String[] tmpRs = {null};
        impl.executeSafe(null, null, new JsCallBackContext(
                (String result) -> {
                    tmpRs[0] = result;
                }, (String result) -> {
            tmpRs[0] = result;
        }));
        return tmpRs[0];
    }
}
