/*
 * Handles a page's request to go back. It first tries the web view's own history; if that cannot
 * go back, it closes one or more native activities and passes the request parameters back as the
 * activity result. Success is reported after either path, and a non-Activity context gives error
 * -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ListIterator;

@JsApiMetaData(method = "back", runOnMainThread = true, securityLevel = 0)
public class Back extends JsApiPlugin {
  @Override
  public boolean execute(String url, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
    if (mWebView != null) {
      // When the web view itself can go back, no activity is touched.
      if (mWebView.back()) {
        h5ContainerCallBackContext.success();
      } else {
        if (mContext != null && mContext instanceof Activity) {
          // A missing back_length reads as 0, which, like 1, takes the single-activity path below.
          int backLength = params.getIntValue("back_length");
          if (backLength > 1) {
            // Walks the running activity list backwards from its last element, treating the end of
            // the list as the top of the stack.
            ListIterator<Activity> iterator = RunningPageStack.getActivityStack().listIterator(RunningPageStack.getActivityStack().size());
            int i = 0;
            while (iterator.hasPrevious()) {
              Activity activity = iterator.previous();
              // Only the first activity visited gets the result intent with code 3; the ones
              // behind it are popped without one.
              if (i == 0) {
                Intent intent = new Intent();
                if (params != null) {
                  // Outside debuggable builds, the whole parameter object is also attached as a
                  // JSON string under value. The bundle built from the map is added in both cases.
                  if (!EnvironUtils.debuggable()) {
                    intent.putExtra("value", params.toJSONString());
                  }
                  Bundle bundle = JsBridgeUtils.convertMapToBundle(params);
                  intent.putExtras(bundle);
                }
                activity.setResult(3, intent);
              }
              // Stops before popping the activity with this class name, so it stays open. For
              // example, back_length 3 with that activity second from the top pops only one
              // activity.
              if ("com.taobao.trip.home.HomeActivity".equals(activity.getClass().getName()))
                break;
              UniApi.getNavigator().popToBack(activity);
              i++;
              if (i >= backLength)
                break;
            }
          } else {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent();
            if (params != null) {
              if (!EnvironUtils.debuggable()) {
                intent.putExtra("value", params.toJSONString());
              }
              Bundle bundle = JsBridgeUtils.convertMapToBundle(params);
              intent.putExtras(bundle);
            }
            activity.setResult(3, intent);
            activity.finish();
          }

          h5ContainerCallBackContext.success();
          
        } else {
          h5ContainerCallBackContext.error("-1", "context != activity", true);
        }
      }
    }
    return true;
  }

}
