/*
 * Refreshes the cached server-rendered page for a URL, optionally deleting its cached copy first,
 * or refreshes the preload configuration from Mtop when no URL is given; the page is told success
 * in both cases.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.PreloadConfigManager;

@JsApiMetaData(method = "update_auto_ssr_cache", securityLevel = 1)
public class UpdateAutoSSRCachePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        String url = params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            boolean deleteCache = false;
            // force_delete defaults to false, so without it the existing cache is kept and only a
            // new download is requested.
            if (params.containsKey("force_delete")) {
                deleteCache = params.getBoolean("force_delete");
            }

            int cacheDuration = 0;
            if (params.containsKey("cache_duration")) {
                cacheDuration = params.getIntValue("cache_duration");
            }
            if (deleteCache) {
                CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                // A URL with no cache manifest has nothing to delete and goes straight to the
                // download.
                if (cacheManifest != null) {
                    ResourceManager.getInstance().deleteCache(cacheManifest, url);
                }
            }

            ResourceManager.getInstance().downloadNextPage(url);
        } else {
            // An empty or missing url refreshes the whole preload configuration instead.
            PreloadConfigManager.getInstance().requestDataFromMtop();
        }
        // Success carries no data and does not depend on the download or request result.
        h5ContainerCallBackContext.success();
        return true;
    }
}
