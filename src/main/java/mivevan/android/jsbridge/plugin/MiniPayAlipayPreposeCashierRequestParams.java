/*
 * Fetches the payment cashier request parameters from MiniPay and hands their string form to the
 * page.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;

/**
 * 获取支付宝Minipay的请求参数
 */
@JsApiMetaData(method = "minipayAlipayPreposeCashierRequestParams", securityLevel = 0)
public class MiniPayAlipayPreposeCashierRequestParams extends JsApiPlugin {

    @Override
    protected boolean execute(String s, JSONObject params, JsCallBackContext callback) {
        try {
            // Any throwable from the call or from toString, including one from a null result, is
            // caught below and answered with code -2 and its message.
            String minipayAlipayCashierRequestParams = MiniPay.getAlipayPreposeCashierRequestParams(null, mContext).toString();
            // An empty string is treated as a failure with code -1.
            if (!TextUtils.isEmpty(minipayAlipayCashierRequestParams)) {
                callback.success(minipayAlipayCashierRequestParams);
            } else {
                callback.error("-1", "获取支付宝预处理收银台参数失败", true);
            }
        } catch (Throwable throwable) {
            callback.error("-2", throwable.getMessage(), true);
        }
        return true;
    }
}
