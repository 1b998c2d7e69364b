/*
 * Asks the resource manager to download the page for the given URL again, or refreshes the preload
 * configuration from Mtop when no URL is given, then replies success to the page.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.PreloadConfigManager;

@JsApiMetaData(method = "update_ssr_cache", securityLevel = 1)
public class UpdateSSRCachePlugin extends JsApiPlugin {


    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        String url = params.getString("url");
        // Unlike the auto variant, this never deletes the cached copy before downloading.
        if (!TextUtils.isEmpty(url)) {
            ResourceManager.getInstance().downloadNextPage(url);
        } else {
            PreloadConfigManager.getInstance().requestDataFromMtop();
        }
        // Success carries no data and is sent whatever the download or request does.
        h5ContainerCallBackContext.success();
        return true;
    }
}
