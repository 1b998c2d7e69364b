/*
 * Opens the phone dialer with a number from the page already filled in.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"tel"},
        securityLevel = 1)
public class Tel extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String number = params.getString("number");
        try {
            // Runs of whitespace and the other separator characters in this class are removed
            // before the tel: URI is built.
            number = number.replaceAll("[\\s-_]+", "");

            // ACTION_DIAL only shows the dialer; any exception, such as having no dialer app,
            // becomes a -1 error.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // NEW_TASK is needed because the context used to start the activity need not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

            callback.success();
        } catch (Exception e) {
            JsBridgeLogger.e("Tel", e.getMessage(), e);
            callback.error("-1", e.getMessage(), true);
        }
        return true;
    }
}
