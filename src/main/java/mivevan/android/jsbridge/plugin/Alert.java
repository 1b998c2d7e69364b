/*
 * Shows a native alert dialog for a web page, with one or two buttons taken from the call's
 * parameters, and reports back through the callback context. The hosting context must be an
 * Activity because the dialog helper is built from it. Any throwable from parsing or showing the
 * dialog is logged and returned as error -2.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "alert", runOnMainThread = true, securityLevel = 0)
public class Alert extends JsApiPlugin {
  @Override
  public boolean execute(final String url, JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
    try {
          // Checked first because the UI helper below needs an Activity; the call still returns
          // true, so the bridge treats it as handled, with error -1.
          if (!(mContext instanceof Activity)) {
              h5ContainerCallBackContext.error("-1", "context != Activity", true);
              return true;
            }
            String title = params.getString("title");
            String msg = params.getString("message");
            JSONArray buttonNames = params.getJSONArray("button_names");
            String[] buttonTitles = null;
            // Each entry of button_names is cast to String, so a non-string entry throws
            // ClassCastException and ends in the -2 error path.
            if (buttonNames != null) {
              buttonTitles = new String[buttonNames.size()];
              for (int i = 0; i < buttonNames.size(); i++) {
                buttonTitles[i] = (String) buttonNames.get(i);
              }
            }

            UIHelper uiHelper = new UIHelper((Activity) mContext);
            // No names or a single name gives one button. The fallback label is used when the list
            // is absent or empty, or when its first name is empty; for example, [""] keeps the
            // fallback.
            if(buttonTitles==null || buttonTitles.length<=1){
              String btnText = "确定";
              if (buttonTitles != null && buttonTitles.length > 0 && !TextUtils.isEmpty(buttonTitles[0])) {
                btnText = buttonTitles[0];
              }
              // Success is reported only when the user taps the button, not when the dialog is
              // shown.
              uiHelper.alert(title, msg, btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  h5ContainerCallBackContext.success();
                }
              },null,null,false);
            }else if (buttonTitles != null && buttonTitles.length == 2) {
              // With exactly two names, the first is the confirming button that reports success.
              // The second has an empty listener, so tapping it sends no callback.
              uiHelper.alert(title, msg, buttonTitles[0],
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      h5ContainerCallBackContext.success();
                    }
                  },buttonTitles[1],
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                  }, false
              );
            }

        } catch (Throwable e) {
            JsBridgeLogger.e("Alert", e.getMessage(), e);
            h5ContainerCallBackContext.error("-2", e.getMessage(), true);
        }
        return true;
    }

}
