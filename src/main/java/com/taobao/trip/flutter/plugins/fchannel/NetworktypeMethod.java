/*
 * Returns the string from the Networktype bridge plugin; param is ignored, and the plugin gets no
 * action and no arguments.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.Networktype;

@FMethodInfo(name = "networktype", version = "0.0.1")
public class NetworktypeMethod implements FMethod {

    Networktype impl = new Networktype();

    @Override
    public String call(String param) {
        // The plugin is prepared on every call.
        FlutterUtil.initBridgePluginFromFMethod(impl);
        // Holds the callback result. It stays null unless a callback runs before executeSafe
        // returns.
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
