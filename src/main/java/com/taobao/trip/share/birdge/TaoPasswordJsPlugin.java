/*
 * Handles the JS bridge method "getTaoPassword". It turns the payload's text, image_url and url
 * into a TPShareContent with fixed biz id, target, source type and template values, and hands that
 * to a new TaoPasswordGenerator. The answer comes back asynchronously through a PasswordListener:
 * a failure returns the reason as an error, and a success returns a JSON object whose
 * "taoPassword" holds the password key.
 */
package com.taobao.trip.share.birdge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordListener;
import com.taobao.trip.share.ui.shareclipboard.password.TaoPasswordGenerator;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "getTaoPassword",
        securityLevel = 0)
public class TaoPasswordJsPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String s, JSONObject jsonObject, final JsCallBackContext jsCallBackContext) {
        TPShareContent content = getTPShareContent(jsonObject);
        // getTPShareContent returns null only for a null payload. Missing fields still produce
        // content.
        if(content == null){
            jsCallBackContext.error("data is error");
            return true;
        }
        TaoPasswordGenerator taoPasswordGenerator = new TaoPasswordGenerator();
        taoPasswordGenerator.doTaoPassword(mContext, content, new PasswordListener() {
            @Override
            public void onFailed(String reason) {
                jsCallBackContext.error(reason);
            }

            @Override
            public void onSuccess(String passwordKey, String passwordText) {
                JSONObject result = new JSONObject();
                // Only passwordKey is returned; passwordText is not included in the result.
                result.put("taoPassword",passwordKey);
                jsCallBackContext.success(result.toString());
            }
        });
        // Returns before the generator reports back; the callback is completed later from the
        // listener.
        return true;
    }
    private TPShareContent getTPShareContent(JSONObject jsonObject){
        if(jsonObject == null)return null;
        String text = jsonObject.getString("text");
        String imageUrl = jsonObject.getString("image_url");
        String jumpUrl = jsonObject.getString("url");
        // An empty image_url falls back to the default icon URL, so picUrl is never empty.
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png";
        }
        TPShareContent result = new TPShareContent();
        result.setPicUrl(imageUrl);
        result.setBizId("hanglv_new");
        result.setText(text);
        result.setUrl(jumpUrl);
        result.target = "other";
        result.sourceType = "item";
        result.templateId = "common";
        return result;
    }
}
