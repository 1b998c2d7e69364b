/*
 * Handles two bridge actions from web pages: "openWindow" opens a URL through the app navigator,
 * and "nativeBack" finishes the hosting Activity and may hand a result back. Both handlers parse
 * params as JSON and report a parse failure through callbackContext.error. Any other action
 * returns false, meaning this plugin did not handle it.
 */
package mivevan.android.unicorn.windvane.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WVNative extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if("openWindow".equals(action)) {
            return openWindow(callbackContext, params);
        }else if("nativeBack".equals(action)){
            return nativeBack(callbackContext, params);
        }
        return false;
    }

    private boolean openWindow(WVCallBackContext callbackContext, String params){
        try {
            JSONObject paramsObj = new JSONObject(params);
            String url = paramsObj.optString("url");
            // An empty or absent "url" opens nothing.
            if (!TextUtils.isEmpty(url)) {
                UniApi.getNavigator().openPage(getContext(), url, null);
            }
            // Success is sent even when no page was opened, so the page always gets a reply unless
            // the JSON is invalid.
            callbackContext.success();
        } catch (JSONException e1) {
            e1.printStackTrace();
            callbackContext.error("param is not valid json");
        }
        // Returns true even after an error callback, since the action was recognised and already
        // answered.
        return true;
    }

    private boolean nativeBack(WVCallBackContext callbackContext, String params){
        try {
            // The Activity is finished before params are parsed, so it closes even when the JSON
            // is invalid.
            if(mContext != null && mContext instanceof Activity){
                ((Activity)mContext).finish();
            }
            JSONObject paramsObj = new JSONObject(params);
            String result = paramsObj.optString("result");
            // When "result" is missing or empty, no callback is sent at all.
            if (!TextUtils.isEmpty(result)) {
                callbackContext.success(result);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            callbackContext.error("param is not valid json");
        }
        return true;
    }
}
