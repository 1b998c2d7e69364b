/*
 * Handles the cancel_component_subscription bridge call. It reads subscription fields from the
 * page's JSON parameters and passes them to a MessageSubscriptionManager built on the plugin's
 * context. The asynchronous result comes back through the JS callback. If reading parameters or
 * starting the request throws, the exception is logged, no callback is sent, and execute still
 * reports the call as handled.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.messagesubscription.MessageSubscriptionManager;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Response;

@JsApiMetaData(method = "cancel_component_subscription", securityLevel = 1)
public class CancelComponentSubscriptionPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        MessageSubscriptionManager subscriptionManager = new MessageSubscriptionManager(mContext);
        try {
            // fastjson's getLongValue yields 0 when a key is absent, so a missing subscription_id
            // or calendar time is sent as 0 rather than failing; getBooleanValue likewise defaults
            // need_biz to false.
            long subscriptionId = params.getLongValue("subscription_id");
            String childCode = params.getString("child_code");
            subscriptionManager.unsubscribeComponentWithBizTypeId(
                    params.getString("types"),
                    subscriptionId,
                    childCode,
                    params.getString("ext_params"),
                    params.getBooleanValue("need_biz"),
                    params.getString("calendar_event_title"),
                    params.getLongValue("calendar_event_start_ms"),
                    params.getLongValue("calendar_event_end_ms"),
                    new Callback<Object>() {
                        @Override
                        public void onResponse(Response<Object> response) {
                            if (callback != null) {
                                // A response with a null body still counts as success, so the page
                                // gets an empty success instead of a serialized body.
                                if (response != null && response.body() != null) {
                                    callback.success(JSON.toJSONString(response.body()));
                                } else {
                                    callback.success();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Response<Object> response) {
                            if (callback != null) {
                                // A null failure response is reported as an empty error string;
                                // otherwise the response's toString text is passed through.
                                callback.error(response == null ? "" : response.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            // Only the exception message is logged, and the page's callback is not invoked on this
            // path.
            JsBridgeLogger.e("cancel_component_subscription", e.getMessage());
        }
        return true;
    }
}
