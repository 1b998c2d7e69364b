package mivevan.android.jsbridge.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "double_back",runOnMainThread = true, securityLevel = 0)
public class PopToBackByUrl extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String backUrl = params.getString("back_url");
        // The page is popped only if back_url is on the navigator's stack. An unknown url gets the
        // same error as a missing one.
        if (!TextUtils.isEmpty(backUrl) && UniApi.getNavigator().findPage(backUrl)) {
            Bundle bundle = new Bundle();
            // All params, including back_url itself, are passed to the target page as bundle
            // extras.
            bundle.putAll(JsBridgeUtils.convertMapToBundle(params));
           UniApi.getNavigator().popToBack(mContext, backUrl, bundle);
            callback.success();
            return true;
        }
        callback.error("-1", "back_url is null",true);
        return true;
    }
}
