/*
 * Closes the hosting Activity and returns the call's parameters to whoever started it, as result
 * code 3 with the parameters copied into the intent's extras. A non-Activity context is answered
 * with error -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

/**
 * 关闭当前页面并回传数据
 */
@JsApiMetaData(method = "close", runOnMainThread = true, securityLevel = 0)
public class CloseFragment extends JsApiPlugin {
  @Override
  public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
    if (mContext instanceof Activity) {
      Activity activity = (Activity) mContext;
      Intent intent = new Intent();
      if (params != null) {
        // In non-debuggable builds the full parameter JSON is also put under value; the bundle
        // from the map is attached either way.
        if (!EnvironUtils.debuggable()) {
          intent.putExtra("value", params.toJSONString());
        }
        Bundle bundle = JsBridgeUtils.convertMapToBundle(params);
        intent.putExtras(bundle);
      }
      activity.setResult(3, intent);
      activity.finish();
      // Success is sent after finish() is requested; since finish only schedules the close, the
      // callback can still run.
      callBackContext.success();
    } else {
      callBackContext.error("-1", "context != activity", true);
    }
    return true;
  }
}
