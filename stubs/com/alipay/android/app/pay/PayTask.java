// Stand-in for the Alipay payment SDK (com.alipay.android.app.pay.PayTask). Payment is not rebuilt:
// there is no Alipay cashier here, so every order answers unpaid ("4000", order not paid).
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class PayTask {
    public static final String RESULT_UNPAID = "4000";

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    private final Activity mActivity;
    private final OnPayListener mListener;

    public PayTask(Activity activity, OnPayListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void pay(String orderInfo, String callbackUrl) {
        pay(orderInfo, null, callbackUrl);
    }

    public void pay(String orderInfo, String extParams, String callbackUrl) {
        JSONObject result = new JSONObject();
        result.put("resultStatus", RESULT_UNPAID);
        result.put("memo", "unpaid");
        mListener.onPayFailed(mActivity, RESULT_UNPAID, "unpaid", result.toJSONString());
    }

    /** No Alipay client here to prepare a prepose cashier, so there are no parameters. */
    public static JSONObject getPreposeCashierRequestParams(Map<String, String> params, Context context) {
        return null;
    }
}
