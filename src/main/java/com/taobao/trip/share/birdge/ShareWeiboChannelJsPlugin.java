/*
 * Exposes the JS bridge method "shareWeiboChannel" at security level 0 and hands the page's JSON
 * parameters and callback context straight to the Weibo share adapter.
 */
package com.taobao.trip.share.birdge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.adapter.ShareChannelWeiboAdapter;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "shareWeiboChannel",
        securityLevel = 0)
public class ShareWeiboChannelJsPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        ShareChannelWeiboAdapter.shareWithParam(jsonObject, jsCallBackContext);
        // Returns true whatever the adapter does, so any success or failure report to the page has
        // to go through the callback context passed in.
        return true;
    }
}
