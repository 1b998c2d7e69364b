/*
 * Tells the page whether the device uses gesture navigation, answering {"value": 2} when a
 * brand-specific system setting says so and {"value": 0} otherwise. Which setting is read, and
 * whether from the secure or the global table, depends on Build.BRAND.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "navbar_interaction_mode", securityLevel = 0)
public class NavBarInteractionMode extends JsApiPlugin {
	@Override
	protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBackContext) {
		int mode = 0;
		if (navigationGestureEnabled()) {
			mode = 2;
		}
		
		CallBackResult callBackResult = new CallBackResult();
		callBackResult.addData("value", mode);
		callBackContext.success(callBackResult);
		return true;
	}
	
	/**
	 * VIVO reads secure navigation_gesture_on, and OnePlus and OPPO read secure navigation_mode.
	 * HUAWEI and HONOR read global navigationbar_is_min, XIAOMI global force_fsg_nav_bar and
	 * samsung global navigationbar_hide_bar_enabled. Any other brand falls back to global
	 * navigationbar_is_min, and any nonzero value counts as gestures on.
	 */
	private boolean navigationGestureEnabled() {
		String brand = Build.BRAND;
		String key = "navigationbar_is_min";
		if (brand.equalsIgnoreCase("VIVO")) {
			key = "navigation_gesture_on";
			return getSettingsSecureInt(key) != 0;
		} else if (!brand.equalsIgnoreCase("OnePlus") && !brand.equalsIgnoreCase(
				"OPPO")) {
			boolean huawei = brand.equalsIgnoreCase("HUAWEI");
			if (huawei || "HONOR".equalsIgnoreCase(brand)) {
				key = "navigationbar_is_min";
			} else if (brand.equalsIgnoreCase("XIAOMI")) {
				key = "force_fsg_nav_bar";
			} else if (brand.equalsIgnoreCase("samsung")) {
				key = "navigationbar_hide_bar_enabled";
			}
			
			return getSettingsGlobalInt(key) != 0;
		} else {
			key = "navigation_mode";
			return getSettingsSecureInt(key) != 0;
		}
	}
	
	/**
	 * A missing setting reads as 0, which this plugin treats as gestures off; the global lookup
	 * below behaves the same way.
	 */
	private int getSettingsSecureInt(String key) {
		return Settings.Secure.getInt(mContext.getContentResolver(), key, 0);
	}
	
	private int getSettingsGlobalInt(String key) {
		return Settings.Global.getInt(mContext.getContentResolver(), key, 0);
	}
}
