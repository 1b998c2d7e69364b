package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as orange_config and run off the main thread, because the config center is read
 * synchronously here.
 */
@JsApiMetaData(method = "orange_config",runOnMainThread = false, securityLevel = 1)
public class OrangePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params == null){
            callback.error("-1", "no params",true);
            return true;
        }
        try {
            String group = params.getString("group");
            if (TextUtils.isEmpty(group)){
                callback.error("-1", "no group name, set group first",true);
                return true;
            }
            String key = params.getString("key");
            String value = params.getString("default_value");
            // With a key, only that key's value is returned, falling back to default_value.
            // Without a key, the whole group is returned as a map.
            if(!TextUtils.isEmpty(key)){
                Map<String, String> map = new HashMap<>();
                String config = UniApi.getConfigCenter().getString(group, key, value);
                map.put(key, config);
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("data", map);
                callback.success(callBackResult);
            }else {
                Map<String, String> configs = UniApi.getConfigCenter().getConfigs(group);
                if (configs != null) {
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("data", configs);
                    callback.success(callBackResult);
                } else {
                    // A group the config center returns nothing for is reported as -2.
                    callback.error("-2", "result is null");
                }
            }
        } catch (Exception e) {
            // Any exception from the config center is reported as -2 with its message.
            callback.error("-2", e.getMessage(), true);
        }
        return true;
    }
}
