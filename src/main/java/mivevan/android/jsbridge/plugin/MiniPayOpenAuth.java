/*
 * Starts a MiniPay authorization from the page and forwards the outcome to the JS callback. The
 * success listener passes the raw request string to success, and the failure listener passes it to
 * error. Without app_id, the openAuth overload that takes only the activity and listener is used;
 * with app_id, auth_type and a comma-joined scope are sent as well. The flow needs an Activity, so
 * when the plugin's context is not one, nothing is started and no callback is made.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;

@JsApiMetaData(method = "minipay_open_auth", securityLevel = 0)
public class MiniPayOpenAuth extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject data, final JsCallBackContext callback) {
        if (mContext instanceof Activity) {
            String appId = data.getString("app_id");
            String type = data.getString("auth_type");

            // scope is optional; when it is absent, the scope argument stays empty.
            JSONArray scope = data.getJSONArray("scope");

            // TextUtils.isEmpty treats both null and an empty app_id as missing, so either selects
            // the overload with no type or scope.
            if (TextUtils.isEmpty(appId)) {
                MiniPay.getInstance().openAuth((Activity) mContext, new MiniPay.OnPayListener() {
                    @Override
                    public void onPaySuccess(String requestId, String type, String rawRequestString) {
                        callback.success(rawRequestString);
                    }

                    @Override
                    public void onPayFailed(String requestId, String type, String rawRequestString) {
                        callback.error(rawRequestString);
                    }
                });
            } else {
                // join the scope entries with commas
                String scopeStr = "";
                if (scope != null) {
                    for (int i = 0; i < scope.size(); i++) {
                        scopeStr += scope.getString(i) + ",";
                    }
                    // The trim drops the trailing separator, e.g. ["a","b"] becomes "a,b," then
                    // "a,b"; an empty array leaves the string untouched.
                    if (scopeStr.endsWith(",")) {
                        scopeStr = scopeStr.substring(0, scopeStr.length() - 1);
                    }
                }
                MiniPay.getInstance().openAuth((Activity) mContext, type, appId, scopeStr, new MiniPay.OnPayListener() {
                    @Override
                    public void onPaySuccess(String requestId, String type, String rawRequestString) {
                        callback.success(rawRequestString);
                    }

                    @Override
                    public void onPayFailed(String requestId, String type, String rawRequestString) {
                        callback.error(rawRequestString);
                    }
                });
            }
        }
        return true;
    }

}
