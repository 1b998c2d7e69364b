/*
 * Turns the keep-screen-on window flag on or off for the current Activity, and is marked to run on
 * the main thread.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

//设置屏幕是否常亮插件
@JsApiMetaData(method = "set_keep_screen_on",runOnMainThread = true,securityLevel = 0)
public class SetKeepScreenOnPlugin extends JsApiPlugin {

	@Override
	protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
		// When "open" is absent, the screen is kept on.
		boolean open = true;
		if(params.containsKey("open")){
			open = params.getBoolean("open");
		}
		// Falls back to the top Activity of the running page stack when mContext is not an
		// Activity.
		Activity activity ;
		if (mContext instanceof Activity) {
			activity = (Activity)mContext;
		} else {
			activity = RunningPageStack.getTopActivity();
		}
		if (activity != null) {
			if(open) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			callbackContext.success();
		} else {
			callbackContext.error("-1", "activity == null", true);
		}
		return true;
	}

}
