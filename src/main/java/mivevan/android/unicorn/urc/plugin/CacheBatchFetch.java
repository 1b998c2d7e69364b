/*
 * JS bridge method cacheBatchFetch, run off the main thread. For each object in the configs array
 * it passes that object's url to ResourceManager.downloadNextPage with 'bridge' and false, and it
 * skips empty urls.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.ResourceManager;

@JsApiMetaData(method = "cacheBatchFetch", runOnMainThread = false, securityLevel = 0)
public class CacheBatchFetch extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        JSONArray array = params.getJSONArray("configs");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                String url = object.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    ResourceManager.getInstance().downloadNextPage(url, "bridge", false);
                }
            }
            // Success is reported even for an empty array or when every url was skipped; only a
            // missing configs array gives error -1.
            context.success();
        } else {
            context.error("-1", "configs is empty");
        }
        return true;
    }
}
