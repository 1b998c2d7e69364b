/*
 * Answers the cppay_app_install call synchronously by wrapping the value from
 * ZenvelixCpPay.getInstallApps under the key "result" in a CallBackResult and sending it as
 * success.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.ZenvelixCpPay;

/**
 * Reports which apps ZenvelixCpPay detects as installed; it takes no parameters and never returns an
 * error.
 */
@JsApiMetaData(method = "cppay_app_install", securityLevel = 0)
public class ZenvelixCpPayInstallPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        CallBackResult callBackResult = new CallBackResult();
        // The params argument is never read, so every call runs the same context-based lookup.
        callBackResult.addData("result", ZenvelixCpPay.getInstallApps(mContext));
        callbackContext.success(callBackResult);
        return true;
    }

}
