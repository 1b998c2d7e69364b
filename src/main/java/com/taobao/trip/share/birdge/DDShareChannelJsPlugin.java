package com.taobao.trip.share.birdge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.adapter.ShareChannelDingTalkAdapter;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * DDShareChannelJsPlugin
 * 钉钉分享
 */
@JsApiMetaData(method = "shareDingTalkChannel", securityLevel = 0)
public class DDShareChannelJsPlugin extends JsApiPlugin {
    private static final String TAG = "DDShareChannelJsPlugin";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        UniApi.getLogger().d("DDShareChannelJsPlugin", "execute");

        ShareChannelDingTalkAdapter.shareWithParam(params, callback);
        return true;
    }

}
