/*
 * JS bridge handler for get_security_token. It replies with a security_token field holding the
 * value of the environment's getUmid. On failure it calls the callback's error with the exception
 * message and returns false.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "get_security_token",
        securityLevel = 0)
public class AlibtripGetSecurityToken extends JsApiPlugin {
    private static final String TAG = "AlibtripGetSecurityToke";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            String umid = UniApi.getEnv().getUmid();
            // Only the fact of success is logged, never the value itself.
            Log.v(TAG, "get security_token success");
            JSONObject data = new JSONObject();
            data.put("security_token", umid);
            callBackContext.success(data.toString());
        } catch (Exception e) {
            callBackContext.error("AlibtripGetSecurityToken error", e.getMessage());
            return false;
        }
        return true;
    }

}
