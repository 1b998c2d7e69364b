/*
 * Reads a boolean from the config center for a group and key supplied by the page and returns it
 * as {"data": value}. The annotation declares it with runOnMainThread false.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "orange_bool", runOnMainThread = false, securityLevel = 1)
public class OrangeBool extends JsApiPlugin {
	private static final String ORANGE_GROUP_KEY = "orange_group";
	private static final String ORANGE_KEY_KEY = "orange_key";
	private static final String ORANGE_DEFAULT_KEY = "orange_default";
	
	@Override
	protected boolean execute(String methodName, JSONObject params, JsCallBackContext jsCallBackContext) {
		if (params == null) {
			jsCallBackContext.error("-1", "no params", true);
		} else {
			try {
				// Both checks use containsKey, so a key that is present with a null value passes
				// and reaches the lookup as null. A missing group gives "-2" and a missing key
				// gives "-1".
				if (!params.containsKey("orange_group")) {
					jsCallBackContext.error("-2", "no group name, set group first", true);
					return true;
				}
				
				if (!params.containsKey("orange_key")) {
					jsCallBackContext.error("-1", "no key, set key first", true);
					return true;
				}
				
				String group = params.getString("orange_group");
				String key = params.getString("orange_key");
				// The default is false unless orange_default is given; getBooleanValue also turns
				// a null there into false.
				boolean defaultValue = false;
				if (params.containsKey("orange_default")) {
					defaultValue = params.getBooleanValue("orange_default");
				}
				
				boolean res = UniApi.getConfigCenter().getBoolean(group, key, defaultValue);
				JSONObject json = new JSONObject();
				json.put("data", res);
				jsCallBackContext.success(json.toJSONString());
			} catch (Exception e) {
				jsCallBackContext.error("-3", "has error", true);
			}
		}
		
		return true;
	}
}
