/*
 * Passes the parsed JSON param to TlogPlugin as a log request and returns null on every path. The
 * empty callbacks discard any plugin result.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.TlogPlugin;

@FMethodInfo(name = "tlog", version = "0.0.1")
public class TLogMethod implements FMethod {

    TlogPlugin impl = new TlogPlugin();

    @Override
    public String call(String param) {
        // A null or empty param skips logging.
        if (!TextUtils.isEmpty(param)) {
            FlutterUtil.initBridgePluginFromFMethod(impl);
            JSONObject paramObj = JSON.parseObject(param);
            // Overwrites any caller-supplied "tag", so each entry sent through this method carries
            // "fchannel".
            paramObj.put("tag", "fchannel");
            impl.executeSafe(null, paramObj, new JsCallBackContext(
                    (String result) -> {
                    }, (String result) -> {
            }));
        }
        return null;
    }
}
