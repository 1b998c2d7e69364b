package com.taobao.trip.share.birdge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.shareclipboard.ConfigHelper;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 复制转链中文本到剪切板
 */
@JsApiMetaData(method = "CopyToClipboard", securityLevel = 0)
public class CopyToClipboard extends JsApiPlugin {
    private static final String TAG = "CopyToClipboard";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        UniApi.getLogger().d("CopyToClipboard", "execute");
        try {
            String text = params.getString("text");
            ShareUtils.copyText2ClipeBoard(mContext, text);
            ConfigHelper.saveShareCodeToSP(text);
            JSONObject data = new JSONObject();
            data.put("res", "success");
            callback.success(String.valueOf(data));
            UniApi.getLogger().d("CopyToClipboard", "success: " + text);
        } catch (Throwable e) {
            JSONObject data = new JSONObject();
            data.put("res", "failed");
            callback.success(String.valueOf(data));
            UniApi.getLogger().w("CopyToClipboard", "error: " + e);
            return false;
        }

        return true;
    }
}
