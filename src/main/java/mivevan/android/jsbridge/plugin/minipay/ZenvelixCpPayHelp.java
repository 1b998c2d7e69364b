/*
 * Forwards the nested pay_params object to ZenvelixCpPay and relays its result to the page as a
 * TripAlipayResult JSON string. This is the same shape that MiniPayHelper sends.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.minipay.ZenvelixCpPay;

/**
 * Passes ZenvelixCpPay results back to the page. One instance holds one callback, so a second pay on
 * the same instance sends all later results to the newer callback.
 */
public class ZenvelixCpPayHelp implements ZenvelixCpPay.OnPayListener {

    private JsCallBackContext jsCallBack;

    public void pay(Activity activity, JSONObject params, JsCallBackContext callBackContext) {
        // A null params returns with no reply at all.
        if (params == null) {
            return;
        }
        // Set before the pay_params check so the error branch can use it.
        jsCallBack = callBackContext;
        JSONObject pay_params = params.getJSONObject("pay_params");
        if (pay_params != null) {
            ZenvelixCpPay.getInstance().pay(activity,pay_params,this);
        }else{
            jsCallBack.error("params is empty!");
        }
    }


    @Override
    public void onPaySuccess(String resultStatus, String memo, String result) {
        TripAlipayResult data = new TripAlipayResult();
        data.resultStatus = resultStatus;
        data.memo = memo;
        data.success = true;
        // As in MiniPayHelper, the result argument is not forwarded.
        jsCallBack.success(JSON.toJSON(data).toString());
    }

    @Override
    public void onPayFailed(String resultStatus, String memo, String result) {
        TripAlipayResult data = new TripAlipayResult();
        data.resultStatus = resultStatus;
        data.memo = memo;
        data.success = false;
        // A failure sends the same JSON with success false, through error instead of success.
        jsCallBack.error(JSON.toJSON(data).toString());
    }
}
