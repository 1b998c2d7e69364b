package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * orange jsapi
 * 仅支持取String key
 */
@JsApiMetaData(method = "orange_string",runOnMainThread = false, securityLevel = 1)
public class OrangeString extends JsApiPlugin {

    private static final String ORANGE_GROUP_KEY = "orange_group";
    private static final String ORANGE_KEY_KEY = "orange_key";
    private static final String ORANGE_DEFAULT_KEY = "orange_default";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params == null){
            callback.error("-1", "no params",true);
            return true;
        }

        try {
            // These checks only test that the keys are present, so a group or key sent as null or
            // empty still reaches the config center.
            if (!params.containsKey(ORANGE_GROUP_KEY)){
                callback.error("-2", "no group name, set group first",true);
                return true;
            }

            if (!params.containsKey(ORANGE_KEY_KEY)){
                callback.error("-1", "no key, set key first",true);
                return true;
            }

            String group = params.getString(ORANGE_GROUP_KEY);
            String key = params.getString(ORANGE_KEY_KEY);
            // The default is the empty string when orange_default is absent or null, so getString
            // never gets a null default.
            String value = "";
            if (params.containsKey(ORANGE_DEFAULT_KEY)){
                String temp = params.getString(ORANGE_DEFAULT_KEY);
                if (temp != null){
                    value = temp;
                }
            }

            String config = UniApi.getConfigCenter().getString(group, key, value);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", config);
            // Unlike orange_config, the reply is a serialized JSON string of the form {"data":
            // value}.
            callback.success(jsonObject.toJSONString());
        } catch (Exception e) {
            // Error codes: -1 means no params or no key, -2 means no group, -3 means an exception.
            callback.error("-3", e.getMessage(), true);
        }

        return true;
    }
}
