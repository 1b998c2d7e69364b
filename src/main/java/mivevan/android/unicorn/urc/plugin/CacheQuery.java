/*
 * JS bridge method cacheQuery: looks up the cache manifest for a url and returns it, serialised as
 * a JSON string, under 'rule'. An empty or missing url gives error -1.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;

@JsApiMetaData(method = "cacheQuery", runOnMainThread = false, securityLevel = 0)
public class CacheQuery extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        String url = params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
            CallBackResult result = new CallBackResult();
            // A url without a manifest still succeeds, because fastjson serialises null as the
            // text "null", so rule is "null".
            result.addData("rule", JSON.toJSONString(cacheManifest));
            context.success(result);
        } else {
            context.error("-1", "url is empty");
        }
        return true;
    }
}
