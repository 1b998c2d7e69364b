/*
 * Handles the live_broadcast_play bridge call by opening the live_player page with the userId, id
 * and livetype taken from the parameters, passed on in a Bundle. Devices below API level 14 get an
 * error through the callback instead.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "live_broadcast_play")
public class livePlayer extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            final String userId;
            final String id;
            final String livetype;
            try {
                userId = params.getString("userId");
                id = params.getString("id");
                livetype = params.getString("livetype");
                Bundle bundle = new Bundle();
                bundle.putString("userId",userId);
                bundle.putString("id",id);
                bundle.putString("livetype",livetype);
                // success is sent only after the page opens; if reading the params or opening the
                // page throws, the catch ends the call with no reply.
                UniApi.getNavigator().openPage(mContext, "live_player", bundle);
                callback.success();
            } catch (Exception e) {

            }
        } else {
            callback.error("-1", "系统版本过低", true);
        }
        return true;
    }
}
