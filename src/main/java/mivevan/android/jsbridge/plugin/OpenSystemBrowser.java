/*
 * Opens an http or https URL from the page in an external browser, using a browsable VIEW intent
 * started in a new task.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "open_system_browser", securityLevel = 2)
public class OpenSystemBrowser extends JsApiPlugin {
	@Override
	public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
		try {
			if (params != null && params.containsKey("url")) {
				String url = params.getString("url");
				Uri uri = url != null ? Uri.parse(url) : null;
				String scheme = uri != null ? uri.getScheme() : null;
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					callBackContext.error("-1", "url is invalid", true);
					return true;
				}
				Intent browser = new Intent("android.intent.action.VIEW", uri);
				browser.addCategory(Intent.CATEGORY_BROWSABLE);
				browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RunningPageStack.getTopActivity().startActivity(browser);
				callBackContext.success();
			} else {
				callBackContext.error("-1", "url is null", true);
			}
		} catch (Exception e) {
			callBackContext.error("-2", e.getMessage(), true);
		}
		
		return true;
	}
}
