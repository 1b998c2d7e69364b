/*
 * Shows and hides a loading indicator for the page through one UIHelper, which is built on first
 * use and kept for the life of the plugin. It is the Activity's own helper if the Activity
 * provides one, else a CustomLoadingHelper. The plugin runs on the main thread and works only when
 * its context is an Activity; otherwise both methods fail with code -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.fliggydesign.loading.CustomLoadingHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;

@JsApiMetaData(method = {"open_loading_view", "close_loading_view"}, runOnMainThread = true, securityLevel = 0)
public class LoadingView extends JsApiPlugin {

    private UIHelper uiHelper;

    @Override
    public boolean execute(String s, JSONObject jsonObject, JsCallBackContext callback) {
        if (mContext instanceof Activity) {
            // The helper is built once and reused, so a close reaches the same helper that handled
            // the open.
            if (uiHelper == null) {
                if (mContext instanceof IUIHelperProvider) {
                    uiHelper = ((IUIHelperProvider) mContext).getUIHelper();
                } else {
                    uiHelper = new CustomLoadingHelper((Activity) mContext);
                }
            }
            if ("open_loading_view".equals(s)) {
                execOpenLoadingView(jsonObject);
            } else if ("close_loading_view".equals(s)) {
                uiHelper.dismissProgressDialog();
            }
            // Success is reported for either method name, and also for any other name, which does
            // nothing.
            callback.success();
        } else {
            callback.error("-1", "context不是Activity类型", true);
        }
        return true;
    }

    private void execOpenLoadingView(JSONObject jsonObject) {
        if (uiHelper == null) {
            return;
        }
        // Only CustomLoadingHelper has city-specific loading styles, so any other helper gets the
        // plain dialog.
        if (!(uiHelper instanceof CustomLoadingHelper)) {
            uiHelper.showProgressDialog();
            return;
        }

        CustomLoadingHelper customLoadingHelper = (CustomLoadingHelper) uiHelper;
        String cityCode = null;
        int adCode = -1;

        // A bad value, such as a non-numeric ad_code, is logged and whatever was read before it
        // stays, so the plain dialog is the usual fallback.
        try {
            cityCode = jsonObject.getString("city_code");
            adCode = jsonObject.getIntValue("ad_code");
        } catch (Exception e) {
            JsBridgeLogger.e("LoadingView", e.getMessage(), e);
        }

        // A non-empty city_code wins over ad_code, and ad_code counts only when above 0, with a
        // missing key reading as 0. For example, {"city_code":"","ad_code":5} shows the ad-code
        // dialog, while {} shows the plain one.
        if (!TextUtils.isEmpty(cityCode)) {
            customLoadingHelper.showProgressDialogByCityCode(cityCode);
        } else if (adCode > 0) {
            customLoadingHelper.showProgressDialogByADCode(adCode);
        } else {
            customLoadingHelper.showProgressDialog();
        }
    }

}
