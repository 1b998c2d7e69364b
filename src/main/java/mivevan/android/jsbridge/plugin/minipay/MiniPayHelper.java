/*
 * Starts a MiniPay payment from the page's params and reports the outcome back through a stored
 * bridge callback. pay reads order_info, alipay_id and order_detail_page, and gets a session id
 * from the UniApi login. It then picks one of two MiniPay calls, or replies with an error. MiniPay
 * later calls onPaySuccess or onPayFailed on this same instance, and those use the callback that
 * pay stored, so pay must run before any result arrives.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.login.Login;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;

public class MiniPayHelper implements MiniPay.OnPayListener {

    private JsCallBackContext jsCallBack;

    public void pay(Activity activity, JSONObject params, JsCallBackContext callBackContext) {
        // A null params returns at once, and the page gets no reply.
        if (params == null) {
            return;
        }
        if (params != null) {
            String alipayId = params.getString("alipay_id");
            String orderInfo = params.getString("order_info");
            String order_detail_page = params.getString("order_detail_page");
            // Stored before branching so that both the error branch and the later listener calls
            // can reach it; a second pay replaces it for all later results.
            jsCallBack = callBackContext;
            JsBridgeLogger.d("pay", "get order_detail_page: " + order_detail_page);
            Login login = UniApi.getLogin();
            String sid = null;
            if (login != null) {
                sid = login.getSid();
            }
            // order_info wins when both ids are present, and either path needs a non-empty session
            // id.
            if (!TextUtils.isEmpty(orderInfo) && !TextUtils.isEmpty(sid)) {
                try {
                    JSONObject tokenJson = new JSONObject();
                    tokenJson.put("user_token", sid);
                    tokenJson.put("user_token_type", "tbsid");
                    // Yields a token such as {"user_token":"<sid>","user_token_type":"tbsid"}.
                    String alipay_user_token = tokenJson.toJSONString();
                    MiniPay.getInstance().pay(activity, orderInfo, alipay_user_token, this, order_detail_page);
                } catch (Throwable th) {
                    // A throw is only logged here, and the page gets no reply.
                    JsBridgeLogger.e("pay", th.getMessage(), th);
                }
            } else if (!TextUtils.isEmpty(alipayId) && !TextUtils.isEmpty(sid)) {
                try {
                    MiniPay.getInstance().pay(activity, sid, alipayId, null, this, order_detail_page);
                } catch (Throwable th) {
                    JsBridgeLogger.e("pay", th.getMessage(), th);
                }
            } else {
                // Also reached when an id is present but there is no login or the session id is
                // empty.
                jsCallBack.error("alipay_id & order_info is empty!");
            }
        } else {
            jsCallBack.error("params is empty!");
        }
    }


    @Override
    public void onPaySuccess(String resultStatus, String memo, String result) {
        TripAlipayResult data = new TripAlipayResult();
        data.resultStatus = resultStatus;
        data.memo = memo;
        data.success = true;
        // The result argument is dropped: only status, memo and the flag reach the page.
        jsCallBack.success(JSON.toJSON(data).toString());
    }

    @Override
    public void onPayFailed(String resultStatus, String memo, String result) {
        TripAlipayResult data = new TripAlipayResult();
        data.resultStatus = resultStatus;
        data.memo = memo;
        data.success = false;
        jsCallBack.error(JSON.toJSON(data).toString());
    }
}
