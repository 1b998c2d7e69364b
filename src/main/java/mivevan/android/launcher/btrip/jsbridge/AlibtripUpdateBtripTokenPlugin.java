/*
 * JS bridge handler for update_btrip_token. It takes corp_id from params and asks BtripTokenHelper
 * for a token, then passes on either the helper's error message or the token as a btrip_token
 * field. An empty corp_id gets the reply "corpId is null" without any request being made.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.launcher.home.utils.BtripTokenHelper;

@JsApiMetaData(method = {"update_btrip_token"},
        securityLevel = 0)
public class AlibtripUpdateBtripTokenPlugin extends JsApiPlugin {
    private static final String TAG = "updateBtripTokenPlugin";

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {
        try {
            String corpId = params.getString("corp_id");
            if (!TextUtils.isEmpty(corpId)) {
                // The reply arrives later through this callback, so execute returns true as soon
                // as the request is issued, before any result.
                BtripTokenHelper.requestBtripToken(corpId, new BtripTokenHelper.BtripTokenCallback() {
                    @Override
                    public void error(String msg) {
                        // Every reply path checks callBackContext for null before using it.
                        if (callBackContext != null) {
                            callBackContext.error(msg);
                        }
                    }

                    @Override
                    public void success(String btripToken) {
                        if (callBackContext != null) {
                            JSONObject res = new JSONObject();
                            res.put("btrip_token", btripToken);
                            callBackContext.success(res.toString());
                        }
                    }
                });
            } else {
                if (callBackContext != null) {
                    callBackContext.error("corpId is null");
                }
            }
        } catch (Exception e) {
            // An exception, such as one from null params, sends its message as an error, and the
            // method returns false.
            if (callBackContext != null) {
                callBackContext.error(e.getMessage());
            }
            return false;
        }
        return true;
    }
}
