/*
 * Handles the "execute_share" call from a web page by flattening the nested "data" object into the
 * top-level params, wrapping them in a FusionMessage for the native "share" service, and sending
 * it on the FusionBus. The bus reply arrives through an anonymous callback, which turns the
 * response into a string and reports success or error to the JS caller. A request without a "data"
 * key, or any exception while building or sending, gets an error at once.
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

@JsApiMetaData(method = "execute_share", securityLevel = 1)
public class ExecuteShare extends JsApiPlugin {

    public ExecuteShare() {
    }


    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callbackContext) {
        try{
            // Only the key's presence is checked, so {"data": null} still passes: nothing is
            // merged, and the message is sent with "data" left in the params.
            if(params.containsKey("data")) {
                JSONObject data = params.getJSONObject("data");
                if(data != null){
                    // Nested keys overwrite top-level keys of the same name, so
                    // {"title":"b","data":{"title":"a"}} becomes {"title":"a"}.
                    params.remove("data");
                    params.putAll(data);
                }

                FusionMessage message = new FusionMessage();
                message.setScheme("native");
                message.setActor("execute_share");
                message.setParams(params);
                message.setService("share");
                message.setSupportJson(false);
                message.setParam("x-ua", mWebView.getUserAgentString());
                message.setFusionCallBack(new FusionCallBack() {
                    // One field is shared by both callback methods and holds the last converted
                    // response.
                    String callBackData = null;
                    @Override
                    public void onFinish(FusionMessage originalMessage) {
                        super.onFinish(originalMessage);
                        Object responseData = originalMessage.getResponseData();
                        // A String passes through unchanged, null becomes "", and any other object
                        // is serialized with fastjson.
                        if (responseData instanceof String) {
                                callBackData = (String) responseData;
                        }else if(responseData == null){
                            callBackData = "";
                        } else {
                            callBackData = JSON.toJSONString(originalMessage.getResponseData());
                        }
                        callbackContext.success(callBackData);
                    }

                    @Override
                    public void onFailed(FusionMessage originalMessage) {
                        super.onFailed(originalMessage);
                        Object responseData = originalMessage.getResponseData();
                        if (responseData instanceof String) {
                            callBackData = (String) responseData;
                        }else if(responseData instanceof Intent) {
                            callBackData = JsBridgeUtils.parseIntent2JsonString((Intent) responseData);
                        } else if(responseData == null){
                            callBackData = "";
                        } else {
                            callBackData = JSON.toJSONString(originalMessage.getResponseData());
                        }
                        callbackContext.error(callBackData);
                    }
                });
                FusionBus.getInstance(mContext).sendMessage(message);
            }else{
                // Code "-1" marks a missing "data" key, and "-2" below marks an exception.
                callbackContext.error("-1","data is null",true);
            }
        }catch(Exception e){
            callbackContext.error("-2", e.getMessage(), true);
        }
        // Returns true on every path, including errors, because the outcome reaches the page
        // through callbackContext.
        return true;
    }
}
