/*
 * Runs a ZenvelixCpPay payment for the page after a login check, handing the activity, raw params
 * and callback to a new ZenvelixCpPayHelp; execute itself sends no result on that path.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.ZenvelixCpPayHelp;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "cppay", securityLevel = 0)
public class ZenvelixCpPayPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callbackContext) {
        Login login = UniApi.getLogin();
        // This is the same gate as the minipay call: a null Login lets the payment proceed, and a
        // logged-out user triggers login and gets an immediate -1 / not_login error.
        if (login != null && !login.hasLogin()) {
            login.login(true);
            callbackContext.error("-1", "not_login");
            return true;
        }

        Activity context = mContext instanceof Activity ? (Activity) mContext : RunningPageStack.getTopActivity();
        ZenvelixCpPayHelp help = new ZenvelixCpPayHelp();
        help.pay(context,params,callbackContext);
        return true;
    }


}
