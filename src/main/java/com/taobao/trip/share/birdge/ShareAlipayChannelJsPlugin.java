package com.taobao.trip.share.birdge;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * ShareAlipayChannelJsPlugin alipay not supported
 */
@JsApiMetaData(method = "shareAlipayChannel", securityLevel = 0)
public class ShareAlipayChannelJsPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        callback.error("暂不支持");
        return true;
    }
}
