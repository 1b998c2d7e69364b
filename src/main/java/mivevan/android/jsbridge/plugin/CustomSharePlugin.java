/*
 * Handles the "custom_share" call by passing the page's share parameters to a native "share"
 * service over FusionBus. The result comes back asynchronously to the page's callback. A missing
 * "data" key gives error "-2", and a failed share gives "-1" carrying the response text. An
 * exception while building or sending the message gives "-3".
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

/**
 * 分享插件
 */
@JsApiMetaData(method = "custom_share", securityLevel = 1)
public class CustomSharePlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        try {
            // The key itself must be present, but a present key with a null value passes this
            // check.
            if(!params.containsKey("data")){
                callback.error("-2", "data is null", true);
                return true;
            }
            JSONObject data = params.getJSONObject("data");
            // The fields of "data" are lifted to the top level and can overwrite existing keys.
            // For example, {"data":{"title":"a"},"x":1} becomes {"x":1,"title":"a"}.
            if(data != null){
                params.remove("data");
                params.putAll(data);
            }
            // The message is addressed as scheme "native", actor "preload_share" and service
            // "share", and the flattened params are its parameters.
            FusionMessage fusionMessage = new FusionMessage();
            fusionMessage.setScheme("native");
            fusionMessage.setActor("preload_share");
            fusionMessage.setParams(params);
            fusionMessage.setService("share");
            fusionMessage.setSupportJson(false);
            // The WebView's user agent goes along as "x-ua".
            fusionMessage.setParam("x-ua", mWebView.getUserAgentString());
            fusionMessage.setFusionCallBack(new FusionCallBack() {
                // Both callbacks share this field, but each sets it before using it.
                String callBackData = null;

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                    // A String response is passed through as-is, null becomes "", and anything
                    // else is serialized with fastjson.
                    Object data = fusionMessage.getResponseData();
                    if (data instanceof String) {
                        callBackData = (String) data;
                    } else {
                        if (data == null) {
                            callBackData = "";
                        } else {
                            callBackData = JSON.toJSONString(data);
                        }
                    }
                    callback.success(callBackData);
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    // Failure data is converted the same way as success data, except that an
                    // Intent response is turned into a JSON string by JsBridgeUtils.
                    Object data = fusionMessage.getResponseData();
                    if (data instanceof String) {
                        callBackData = (String) data;
                    } else if (data instanceof Intent) {
                        callBackData = JsBridgeUtils.parseIntent2JsonString((Intent) data);
                    } else {
                        if (data == null) {
                            callBackData = "";
                        } else {
                            callBackData = JSON.toJSONString(data);
                        }
                    }
                    callback.error("-1", callBackData, true);
                }
            });
            // The message is sent without waiting, and execute returns true before either callback
            // runs.
            FusionBus.getInstance(mContext).sendMessage(fusionMessage);
        } catch (Exception e) {
            // The catch covers only building and sending the message. The later FusionCallBack
            // methods run outside this try.
            callback.error("-3", e.getMessage(), true);
        }
        return true;
    }
}
