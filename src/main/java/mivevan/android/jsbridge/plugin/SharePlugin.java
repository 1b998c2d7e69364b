/*
 * Opens the app's share page with the parameters from the page. It picks a Flutter share route
 * when a remote config switch is on and the request has an ext entry and share_type 1.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"share"},
        securityLevel = 1)
public class SharePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params != null) {
            // When there is no top-level url, the nested data object is merged into params,
            // replacing any keys with the same name, and then removed.
            if (!params.containsKey("url") && params.containsKey("data")) {
                JSONObject dataParams = params.getJSONObject("data");
                if (null != dataParams) {
                    params.remove("data");
                    params.putAll(dataParams);
                }
            }
            Bundle bundleParam = ConvertUtils.convertMapToBundle(params);
            boolean isFlutterShareOpen =
                    UniApi.getConfigCenter().getBoolean("trip-share", "H5FlutterShareEnable", false);
            // Bundle.getInt returns 0 when share_type is absent or not stored as an int, so such
            // requests go to the shareV2 page.
            if (isFlutterShareOpen && bundleParam.containsKey("ext") && bundleParam.containsKey(
                    "share_type") && bundleParam.getInt("share_type") == 1) {
                bundleParam.putBoolean("un_flutter", true);
                bundleParam.putString("flutter_path", "/fshare/home");
                bundleParam.putBoolean("_fli_background_transparent", true);
                UniApi.getNavigator().gotoPage(mContext, "page://flutter_view/fshare/home", bundleParam,
                        Anim.none);
            } else {
                UniApi.getNavigator().gotoPage(mContext, "shareV2", bundleParam, Anim.none);
                callback.success();
            }
        } else {
            callback.error("-1", "no params", true);
        }
        return true;
    }
}
