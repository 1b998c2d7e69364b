/*
 * Bridge plugin that forwards two page calls into the Flutter event utilities. execute routes by
 * method name. Each handler checks its required string fields and answers with an error when one
 * is empty. Otherwise it hands the name, flags and data to FlutterUtil and reports success through
 * the callback context.
 */
package com.taobao.trip.flutter.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 负责处理业务层JsBridge的fbroadcast和fdispatch_event
 */
@JsApiMetaData(method = {"fbroadcast", "fdispatch_event"}, securityLevel = 0)

public class FBroadcastPlugin extends JsApiPlugin {

  @Override
  protected boolean execute(String method, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
    // Any method other than these two gets an error callback and a false return.
    if (TextUtils.equals("fbroadcast", method)) {
      return executeFbroadcast(jsonObject, jsCallBackContext);
    }
    if (TextUtils.equals("fdispatch_event", method)) {
      return executeFdispatchEvent(jsonObject, jsCallBackContext);
    }
    jsCallBackContext.error("No such bridge method: " + method);
    return false;
  }

  private boolean executeFbroadcast(JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
    String name = jsonObject.getString("name");
    if (TextUtils.isEmpty(name)) {
      jsCallBackContext.error("Bridge call error, no required params \"name\" is provided! stack: \n"
              + "Bridge.call(\"fbroadcast\", " + jsonObject.toJSONString() + ")");
      return false;
    }
    // getBooleanValue gives false when is_sticky is missing, and data is null when absent. Both
    // are passed on unchanged.
    boolean is_sticky = jsonObject.getBooleanValue("is_sticky");
    JSONObject data = jsonObject.getJSONObject("data");

    FlutterUtil.fbroadcast(name, is_sticky, data);
    jsCallBackContext.success();
    return true;
  }

  private boolean executeFdispatchEvent(JSONObject jsonObject, JsCallBackContext callBackContext) {
    String biz = jsonObject.getString("biz");
    String name = jsonObject.getString("name");
    if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(name)) {
      callBackContext.error("Bridge call error, no required params \"biz\" or \"name\" is provided! stack: " + "\n"
              + "Bridge.call(\"fdispatch_event\", " + jsonObject.toJSONString() + ")");
      return false;
    }
    JSONObject data = jsonObject.getJSONObject("data");
    boolean need_result = jsonObject.getBooleanValue("need_result");
    // Without need_result, success is reported right after dispatch. With it, the callback waits
    // for the Flutter side and sends its result serialized as a JSON string, so a result that
    // never arrives leaves the call unanswered.
    if (!need_result) {
      FlutterUtil.fdispatchEvent(biz, name, data);
      callBackContext.success();
    } else {
      FlutterUtil.fdispatchEventForResult(biz, name, data, new OnFlutterResult.OnResult() {
        @Override
        public void onResult(Object result) {
          callBackContext.success(JSONObject.toJSONString(result));
        }
      });
    }
    return true;
  }
}
