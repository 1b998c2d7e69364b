/*
 * JS bridge handler for get_corpid. It reads the corp id stored under alibtrip_corpid in the
 * default shared preferences, which AlibtripSaveCorpidPlugin writes and the logout task clears,
 * and returns it as a corp_id field.
 */
package mivevan.android.launcher.btrip.jsbridge;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"get_corpid"},
        securityLevel = 0)
public class AlibtripGetCorpidPlugin extends JsApiPlugin {
    private static final String TAG = "AlibtripGetCorpidPlugin";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            // A missing key gives null, and that is still reported through success, not error.
            String content = FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null);
            UniApi.getLogger().w(TAG, "get corpid success as :" + content);
            JSONObject data = new JSONObject();
            data.put("corp_id", content);
            callBackContext.success(data.toString());
        } catch (Exception e) {
            // Any exception is reported to the page with its message, and false is returned.
            callBackContext.error("AlibtripGetCorpidPlugin error", e.getMessage());
            return false;
        }
        return true;
    }

}
