/*
 * Runs a MiniPay payment for the page once the user is logged in, handing the activity, raw params
 * and callback to a fresh MiniPayHelper.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.MiniPayHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "minipay", securityLevel = 0)
public class MiniPayPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callbackContext) {
        Login login = UniApi.getLogin();
        // A null Login skips the check and proceeds to pay. When the user is not logged in, a
        // login is started and the page gets error -1 / not_login immediately, without waiting for
        // the login to finish.
        if (login != null && !login.hasLogin()) {
            login.login(true);
            callbackContext.error("-1", "not_login");
            return true;
        }
        final Activity context = mContext instanceof Activity ? (Activity) mContext : RunningPageStack.getTopActivity();

        new MiniPayHelper().pay(context,params,callbackContext);
        return true;
    }
}
