/*
 * Starts a payment from a parameter object and reports the outcome to one listener supplied by the
 * caller. pay stores the listener in a static field, then picks one of three routes: open a
 * cashier page through the navigator, or hand MiniPay either a signed order string or a prepaid
 * order id. MiniPay callbacks and the external setOnPayResult both lead into paySuccess and
 * payFailed, which notify the stored listener once and then clear it. getInstallApps separately
 * reports which wallet apps are installed, as a pipe-separated string.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.pay.PayResultInfo;
import com.alibaba.android.pay.unionpay.UnionPay;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * 小程序支付插件，调起支付的入口
 *
 */

public class ZenvelixCpPay {
    private static final String TAG = "ZenvelixCpPay";
    private static ZenvelixCpPay mInstance = null;
    /**
     * Static, so every instance and the static result methods share it. Only one pending payment
     * is tracked at a time, and a new pay call replaces the listener of any earlier payment that
     * has not yet reported.
     */
    private static OnPayListener onPayListener;

    private static final String YUN_PAY_TYPE          = "CUP";
    private static final String WX_PAY_TYPE           = "WX";

    private static final String TYPE_ZENVELIX_CASHIER   = "ZENVELIX_CASHIER"; //飞猪收银台的签约信息。
    private static final String TYPE_CALL_ALIPAY_SDK  = "CALL_ALIPAY_SDK"; //支付宝的签约信息。


    /**
     * Creates the shared instance on first use; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized ZenvelixCpPay getInstance() {
        if (mInstance == null) {
            mInstance = new ZenvelixCpPay();
        }
        return mInstance;
    }

    public interface OnPayListener {
        /**
         * 支付成功
         * @param resultStatus
         * @param memo
         * @param result
         */
        void onPaySuccess(String resultStatus, String memo, String result);

        /**
         * 支付失败
         * @param resultStatus
         * @param memo
         * @param result
         */
        void onPayFailed(String resultStatus, String memo, String result);

    }


    /**
     * 支付接口
     *
     * @param activity
     * @param params
     * @param listener
     */
    public void pay(final Activity activity, JSONObject params, OnPayListener listener) {
        try {
            // Stored before the parameters are read, so if reading them throws, the catch below
            // logs the error and this listener stays stored without being called.
            onPayListener = listener;
            String cashierType = params.getString("cashierType");
            String signStr = params.getString("signStr");
            String callbackUrl = params.getString("callbackUrl");
            String alipayOrderId = params.getString("alipayOrderId");

            // Order matters: ZENVELIX_CASHIER wins even when signStr or alipayOrderId are also set,
            // and signStr is tried before alipayOrderId. If none match, nothing opens and the
            // listener is never called.
            if(TextUtils.equals(cashierType, TYPE_ZENVELIX_CASHIER)){
                cashierPay(activity, signStr, callbackUrl);
            }else if(!TextUtils.isEmpty(signStr)) {
                aliPayBySignStr(activity, signStr, callbackUrl);
            }else if(!TextUtils.isEmpty(alipayOrderId)) {
                aliPayByPayId(activity, alipayOrderId, callbackUrl);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * 飞猪收银台支付
     * @param activity
     * @param signStr
     * @param callbackUrl
     */
    private void cashierPay(final Activity activity, final String signStr, final String callbackUrl) {
        // The cashier route only opens the page given by signStr, with the callback URL in the
        // bundle. It reports nothing itself, so the stored listener waits for setOnPayResult.
        UniApi.getLogger().d(TAG, "pay type is cashierPay");
        Bundle bundle = new Bundle();
        bundle.putString("callbackUrl", callbackUrl);
        UniApi.getNavigator().openPage(activity, signStr, bundle, Anim.none);
    }

    /**
     * 使用signStr调起支付宝支付
     * @param activity
     * @param signStr
     * @param callbackUrl
     */
    private void aliPayBySignStr(final Activity activity, final String signStr, final String callbackUrl) {

        UniApi.getLogger().d(TAG, "pay type is aliPayBySignStr");
        //{"user_token":"<sid>","user_token_type":"tbsid"}
        JSONObject subParams = new JSONObject();

        try {
            // If fetching the session id throws, the error is logged and the payment still goes
            // ahead with whatever keys were put before the failure.
            subParams.put("user_token", UniApi.getLogin().getSid());
            subParams.put("user_token_type", "tbsid");
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }

        final String extParams = subParams.toString();

        // Both MiniPay callbacks go to the static helpers, so the listener stored by pay is the
        // one notified and then cleared.
        MiniPay.getInstance().pay(activity, signStr, extParams, new MiniPay.OnPayListener() {

            @Override
            public void onPaySuccess(String resultStatus, String memo, String result) {
                paySuccess(resultStatus, memo, result);
            }

            @Override
            public void onPayFailed(String resultStatus, String memo, String result) {
                payFailed(resultStatus, memo, result);
            }
        },callbackUrl);

    }

    /**
     *使用prepay id展示收银台
     * @param activity
     * @param prePayId
     * @param callbackUrl
     */
    private void aliPayByPayId(final Activity activity, final String prePayId, final String callbackUrl){
        // This route passes the session id and the order id directly and gives null for the extra
        // parameters, unlike the signed-string route.
        UniApi.getLogger().d(TAG, "pay type is aliPayByPayId");
        //payId 支付宝的支付id
        MiniPay.getInstance().pay(activity,UniApi.getLogin().getSid(), prePayId, null, new MiniPay.OnPayListener() {

            @Override
            public void onPaySuccess(String resultStatus, String memo, String result) {
                paySuccess(resultStatus, memo, result);
            }

            @Override
            public void onPayFailed(String resultStatus, String memo, String result) {
                payFailed(resultStatus, memo, result);
            }
        },callbackUrl);
    }

    /**
     * Result kinds accepted by setOnPayResult; only SUCCESS reaches the listener as a success.
     */
    public static enum PayType {
        SUCCESS,
        FAILURE,
        ABORT,
        REDIRECT
    }

    /**
     * 设置支付结果
     *
     * @param payType
     * @param payResultInfo
     */
    public static void setOnPayResult(PayType payType, PayResultInfo payResultInfo) {
        // A null payResultInfo still notifies the listener, with all three strings null.
        switch (payType) {
            case SUCCESS:
                if (payResultInfo != null) {
                    paySuccess(
                            payResultInfo.resultStatus, payResultInfo.memo, payResultInfo.resultString);
                } else {
                    paySuccess(null, null, null);
                }
                break;
            case FAILURE:
            // Aborted and redirected payments reach the listener as failures, with the same fields
            // as a real failure.
            case ABORT:
            case REDIRECT:
                if (payResultInfo != null) {
                    payFailed(
                            payResultInfo.resultStatus, payResultInfo.memo, payResultInfo.resultString);
                } else {
                    payFailed(null, null, null);
                }

                break;
            default:
                break;
        }
    }

    private static void paySuccess(String resultStatus, String memo, String result) {
        if (onPayListener != null) {
            UniApi.getLogger().d(TAG, "pay success resultStatus:" + resultStatus + " memo:" + memo + " result:" + result);
            onPayListener.onPaySuccess(resultStatus, memo, result);
            // Cleared after the call, so a later duplicate result from MiniPay or setOnPayResult
            // reaches no listener. If no listener is stored, the result is dropped without
            // logging.
            onPayListener = null;
        }
    }

    private static void payFailed(String resultStatus, String memo, String result) {
        if (onPayListener != null) {
            UniApi.getLogger().d(TAG, "pay failed resultStatus:" + resultStatus + " memo:" + memo + " result:" + result);
            onPayListener.onPayFailed(resultStatus, memo, result);
            onPayListener = null;
        }
    }

    /**
     * 获取安装的app，目前判断的是银联云闪付
     * 若有多个，以"|"分隔
     * 若无可用的app，返回空的字符串
     *
     * @param activity
     * @return
     */
    public static String getInstallApps(Context activity) {
        boolean available = UnionPay.checkWalletInstalled(activity,
                                                          UnionPay.MODE_RELEASE,
                                                          "YOUR_UNIONPAY_MERCHANT_ID");
        StringBuilder stringBuilder = new StringBuilder();
        if (available){
            stringBuilder.append(YUN_PAY_TYPE);
            stringBuilder.append("|");
        }

        // Strips the trailing separator. With the wallet installed the builder holds "CUP|",
        // lastIndexOf finds index 3, and "CUP" is returned; with nothing installed the builder is
        // empty and "" is returned.
        if (stringBuilder.length() > 0 && stringBuilder.lastIndexOf("|") > 0){
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("|"));
        }

        return stringBuilder.toString();
    }

}
