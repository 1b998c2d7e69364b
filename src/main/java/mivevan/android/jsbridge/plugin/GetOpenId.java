/*
 * Derives a per-user openid from the logged-in user's id and returns it, or replies "-1" with "not
 * login" when no user is logged in.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

/**
 * 获取用户openId
 */
@JsApiMetaData(method = "get_openid", securityLevel = 0)
public class GetOpenId extends JsApiPlugin {
    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext callback) {
        // Any other method name returns false without a callback.
        if ("get_openid".equals(method)) {
            Login login = UniApi.getLogin();
            if (login == null || !login.hasLogin()) {
                callback.error("-1", "not login");
                return true;
            }
            String userId = login.getUserId();
            // The user id is signed with md5Signature, lowercased and cut to characters 8 through
            // 23, a 16-character slice, so the same user always gets the same openid.
            String openId = SignWorker.md5Signature(userId).toLowerCase().substring(8, 24);
            CallBackResult callBackResult = new CallBackResult();
            callBackResult.addData("openid", openId);
            callback.success(callBackResult);
            return true;
        }
        return false;
    }
}
