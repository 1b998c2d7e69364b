/*
 * Returns the string from the UserInfo bridge plugin; param is ignored, and the plugin gets null
 * action and arguments.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.UserInfo;

@FMethodInfo(name = "userInfo", version = "0.0.1")
public class UserInfoMethod implements FMethod {

    UserInfo impl = new UserInfo();

    @Override
    public String call(String param) {
        // The plugin is prepared on each call.
        FlutterUtil.initBridgePluginFromFMethod(impl);
        // A one-slot array lets the lambdas store the result. It stays null unless a callback runs
        // before executeSafe returns.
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
