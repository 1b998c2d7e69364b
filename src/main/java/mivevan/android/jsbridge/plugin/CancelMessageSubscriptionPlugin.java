/*
 * Handles cancel_message_subscription by asking a MessageSubscriptionManager to unsubscribe by
 * business type id. The asynchronous result is relayed to the JS callback. Only the type id is
 * required: when it is missing, the call is logged, the page receives no callback, and execute
 * still returns true.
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

/**
 * 取消消息订阅
 * <p/>
 * 参数： biz_type_id, calendar_event_title, calendar_event_start_date, calendar_event_end_date
 */
@JsApiMetaData(method = "cancel_message_subscription", securityLevel = 0)
public class CancelMessageSubscriptionPlugin extends JsApiPlugin{

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        MessageSubscriptionManager subscriptionManager = new MessageSubscriptionManager(mContext);

        // getInteger returns null for a missing key, which the check below relies on; the three
        // calendar strings may each be null and are forwarded unchanged.
        Integer bizTypeId = params.getInteger("biz_type_id");
        String title = params.getString("calendar_event_title");
        String startDate = params.getString("calendar_event_start_date");
        String endDate = params.getString("calendar_event_end_date");

        if (bizTypeId != null) {
            subscriptionManager.unsubscribeWithBizTypeId(
                    bizTypeId,
                    title,
                    startDate,
                    endDate,
                    new Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response) {
                    if (callback != null) {
                        // For example, a response whose body is null yields callback.success()
                        // with no payload, while a non-null body is sent as its fastjson string.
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
                        // A null response maps to an empty error string.
                        callback.error(response == null ? "" : response.toString());
                    }
                }
            });
        } else {
            JsBridgeLogger.e("cancel_message_subscription", "params contains null");
        }
        return true;
    }
}
