package com.taobao.trip.share.birdge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.adapter.ShareChannelSMSAdapter;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * ShareSMSChannelJsPlugin
 * 短信分享
 */
@JsApiMetaData(method = "shareSMSChannel", securityLevel = 0)
public class ShareSMSChannelJsPlugin extends JsApiPlugin {
    private static final String TAG = "ShareSMSChannelJsPlugin";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        UniApi.getLogger().d(TAG, "execute");

        ShareChannelSMSAdapter.shareWithParam(params, callback);
        return true;
    }

}
