package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

/**
 * Answers who is logged in: the user's id, nick, display nick and head picture. Without a login
 * the answer is error -1. Takes no parameters.
 */
@JsApiMetaData(method = "userInfo", securityLevel = 2)
public class UserInfo extends JsApiPlugin {

    @Override
    protected boolean execute(String api, JSONObject params, JsCallBackContext callback) {
        Login login = UniApi.getLogin();
        // A missing login service gets the same -1 answer as a logged-out user, so the page sees
        // one error shape for both.
        if (login == null || !login.hasLogin()) {
            callback.error("-1", "not login");
            return true;
        }
        // The four values are passed on as the login service returns them. None is checked for
        // null here.
        CallBackResult result = new CallBackResult();
        result.addData("userId", login.getUserId());
        result.addData("userNick", login.getUserNick());
        result.addData("displayNick", login.getDisplayNick());
        result.addData("headPicLink", login.getHeadPicLink());
        callback.success(result);
        return true;
    }
}
