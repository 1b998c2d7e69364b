/*
 * Returns the device IMEI to the page wrapped as a JSON object with the key "imei", or an error if
 * reading it throws.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取IMEI
 */
@JsApiMetaData(method = "get_imei", securityLevel = 1)
public class GetImei extends JsApiPlugin {
    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        // Any exception from reading the IMEI is swallowed and falls through to the "-1" error and
        // a false return.
        try {
            JSONObject imeiJSon = new JSONObject();
            imeiJSon.put("imei", PhoneInfo.getImei(mContext));
            callback.success(imeiJSon.toJSONString());
            return true;
        } catch (Exception e) {
        }
        callback.error("-1", "imei获取失败", true);
        return false;
    }
}
