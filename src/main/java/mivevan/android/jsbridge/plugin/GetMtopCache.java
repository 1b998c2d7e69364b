/*
 * Returns a cached mtop response string from the app's mtop cache, looked up by API name and
 * version.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取mtop cache
 */
@JsApiMetaData(method = "get_mtop_cache", securityLevel = 1)
public class GetMtopCache extends JsApiPlugin {
    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        // With no params the call ends without any callback.
        if (params == null) {
            return true;
        }
        String mtopName = params.getString("mtop_name");
        String mtopVersion = params.getString("mtop_version");
        if (TextUtils.isEmpty(mtopName) || TextUtils.isEmpty(mtopVersion)) {
            callback.error("-1", "mtopName or mtopVersion param is null", true);
        } else {
            // The key is a plain concatenation, so the name "a.b" and the version "1.0" give
            // "a.b1.0".
            String key = mtopName + mtopVersion;
            String result = ZenvelixCache.getInstance().getString(key);
            // Whatever the cache returns is passed straight to success; a miss is not turned into
            // an error here.
            callback.success(result);
        }
        return true;
    }
}
