/*
 * JS bridge method cacheFetch: passes one url to ResourceManager.downloadNextPage with 'bridge'
 * and false, then reports success, or error -1 when url is empty or missing. cacheUpdate makes the
 * same call with true.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.ResourceManager;

@JsApiMetaData(method = "cacheFetch", runOnMainThread = false, securityLevel = 0)
public class CacheFetch extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        String url = params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            ResourceManager.getInstance().downloadNextPage(url, "bridge", false);
            context.success();
        } else {
            context.error("-1", "url is empty");
        }
        return true;
    }
}
