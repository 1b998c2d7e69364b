/*
 * Sends the parsed JSON param to the ToUT bridge plugin and returns null on every path.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.plugin.ToUT;

@FMethodInfo(name = "toUT", version = "0.0.1")
public class ToUTMethod implements FMethod {


    ToUT impl = new ToUT();

    @Override
    public String call(String param) {
        // A null or empty param does nothing.
        if (!TextUtils.isEmpty(param)) {
            FlutterUtil.initBridgePluginFromFMethod(impl);
            JSONObject paramObj = JSON.parseObject(param);
            // Passes an empty action name and a null callback context, so no result comes back
            // from the plugin.
            impl.executeSafe("", paramObj, null);
        }
        return null;
    }
}
