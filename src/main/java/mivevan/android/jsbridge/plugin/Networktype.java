/*
 * Reports the current network to the page as a JSON string holding a numeric type, the raw state
 * string and the carrier name.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

/**
 * 获取网络类型信息
 */
@JsApiMetaData(method = "networktype", securityLevel = 1)
public class Networktype extends JsApiPlugin {
	@Override
	public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
		// Maps states to codes: wifi 2, 2g 3, 3g 4, 4g 5, 5g 6 and fail 7, while any other state,
		// including null, gives 0. Matching is exact and case-sensitive, so "WIFI" yields 0.
		String state = JsBridgeUtils.getNetworkType();
		int contantType;
		if ("wifi".equals(state)) {
			contantType = 2;
		} else if ("2g".equals(state)) {
			contantType = 3;
		} else if ("3g".equals(state)) {
			contantType = 4;
		} else if ("4g".equals(state)) {
			contantType = 5;
		} else if ("5g".equals(state)) {
			contantType = 6;
		} else if ("fail".equals(state)) {
			contantType = 7;
		} else {
			contantType = 0;
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", contantType);
		jsonObject.put("state", state);
		jsonObject.put("carrier", JsBridgeUtils.getOperatorName(StaticContext.context()));
		callBackContext.success(jsonObject.toJSONString());
		return true;
	}
}
