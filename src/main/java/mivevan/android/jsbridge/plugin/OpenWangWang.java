/*
 * Opens a chat page through the app navigator: a conversation with the given seller when
 * seller_name is present, otherwise the conversation list. A null params object is rejected with
 * "-1".
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "open_wangwang", securityLevel = 1)
public class OpenWangWang extends JsApiPlugin {
    public OpenWangWang() {
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (params != null) {
            String sellerName = params.getString("seller_name");
            // custom_info may be any JSON value and is turned into a string, so an object becomes
            // its JSON text and a missing value becomes "". order_id may be null and is passed
            // through as is.
            Object tmpInfo = params.get("custom_info");
            String customInfo = tmpInfo != null ? tmpInfo.toString() : "";
            String orderId = params.getString("order_id");
            // Only a missing or null seller_name opens the list page; an empty string still opens
            // a seller conversation.
            if (sellerName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("custom_info", customInfo);
                bundle.putString("sellName", sellerName);
                UniApi.getNavigator().openPage(this.mContext, "wangxinchat", bundle);
            } else {
                UniApi.getNavigator().openPage(this.mContext, "wangxinchatlist", (Bundle)null);
            }

            callBackContext.success();
        } else {
            callBackContext.error("-1", "params is null", true);
        }

        return true;
    }
}
