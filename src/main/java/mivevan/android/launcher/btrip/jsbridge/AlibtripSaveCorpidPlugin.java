/*
 * JS bridge handler for save_corpid. It stores params.corp_id in the default shared preferences
 * under alibtrip_corpid, the key that AlibtripGetCorpidPlugin reads. After a successful
 * synchronous commit it broadcasts NOTIFY_LOGIN_CORPID_UPDATE and echoes the value back as
 * corp_id. An empty or missing value clears the stored key and gets an error reply.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "save_corpid",
        securityLevel = 0)
public class AlibtripSaveCorpidPlugin extends JsApiPlugin {
    private static final String TAG = "AlibtripSaveCorpidPlugin_TAG";
    private static final String sLoginActionUpdateCorpId = "NOTIFY_LOGIN_CORPID_UPDATE";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            String content = params.getString("corp_id");
            SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();

            // Empty input both sends an error and erases any earlier corp id, and the method
            // returns false.
            if (TextUtils.isEmpty(content)) {
                callBackContext.error("AlibtripSaveCorpidPlugin error", "corp_id is null");
                sharedPreferences.edit().putString("alibtrip_corpid", null).commit();
                UniApi.getLogger().w(TAG, "save corpId as null");
                return false;
            }

            // commit reports whether the write reached storage. When it is false, an error reply
            // is sent but the method still returns true.
            boolean ret = sharedPreferences.edit().putString("alibtrip_corpid", content).commit();
            if (ret) {
                JSONObject data = new JSONObject();
                data.put("corp_id", content);

                Intent intent = new Intent();
                intent.setAction(sLoginActionUpdateCorpId);
                // Sent only after a successful commit, so a receiver that reads the preference
                // finds the new value.
                mContext.sendBroadcast(intent);

                callBackContext.success(data.toString());
                UniApi.getLogger().w(TAG, "save corpId success as: " + content);
            } else {
                callBackContext.error("AlibtripSaveCorpidPlugin error SharedPreferences commit fail");
            }
        } catch (Exception e) {
            callBackContext.error("AlibtripSaveCorpidPlugin error ", e.getMessage());
            return false;
        }
        return true;
    }
}
