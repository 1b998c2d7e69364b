/*
 * Opens the device's SMS composer addressed to the page's number with the message prefilled; the
 * user still sends it, and the page learns only whether the composer could be opened.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "sms", securityLevel = 1)
public class SendSmsPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        String number = params.getString("number");
        String smsBody = params.getString("message");

        // An empty or missing number is reported as an error and nothing is started.
        if (TextUtils.isEmpty(number)) {
            h5ContainerCallBackContext.error("number不能为空");
            return true;
        }

        try {
            // 启动短信发送页面
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("smsto:" + number));
            // A missing message becomes an empty body rather than a null extra.
            smsIntent.putExtra("sms_body", smsBody == null ? "" : smsBody);
            mContext.startActivity(smsIntent);
            h5ContainerCallBackContext.success("打开短信页成功");
        } catch (Exception e) {
            h5ContainerCallBackContext.error("打开短信页失败");
        }
        return true;
    }
}
