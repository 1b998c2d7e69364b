/*
 * JS bridge method cacheRemove: given a url, it deletes that url's cached data and then its
 * manifest; with no url it clears the whole cache. It reports success on every path, including a
 * url that had nothing cached.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;

@JsApiMetaData(method = "cacheRemove", runOnMainThread = false, securityLevel = 0)
public class CacheRemove extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        String url = params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            CacheManifest cacheManifest = ResourceManager.getInstance()
                    .getCacheManifest(url);
            // Without a manifest there is nothing to pass to deleteCache, so nothing is removed.
            // The data goes before the manifest that describes it.
            if (cacheManifest != null) {
                ResourceManager.getInstance().deleteCache(cacheManifest, url);
                ResourceManager.getInstance().deleteCacheManifest(url);
            }
        } else {
            // No url given: clear every cached entry
            ResourceManager.getInstance().clearAll();
        }
        context.success();
        return true;
    }
}
