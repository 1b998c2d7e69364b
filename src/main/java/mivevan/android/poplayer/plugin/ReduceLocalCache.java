/*
 * Handles "reduce_local_cache". It takes the crmId from the hosting pop's resource JSON, resolves
 * the page spm through getSpm, and asks PoplayerRequestManager to clean the cached config for that
 * spm and crmId. The error codes are "-1" when the webview is not an IPoplayer, "-3" when no spm
 * is found, and "-2" when the cleanup returns false.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PenetrateFrameV2;
import mivevan.android.poplayer.PoplayerRequestManager;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.unicorn.interfaces.IPoplayer;

@JsApiMetaData(method = {"reduce_local_cache"}, securityLevel = 0)
public class ReduceLocalCache extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (mWebView instanceof IPoplayer) {
            String popResourceContent = ((IPoplayer) mWebView).getPopResourceContent();
            JSONObject popResultContentJson = JSON.parseObject(popResourceContent);
            // crmId comes from the top-level key of the resource JSON and is null if the key is
            // absent; it is passed on as is.
            String crmId =  popResultContentJson.getString("crmId");
            String penetrateSpm = getSpm();
            // The spm check runs before cleanup, so the cache is never cleared under an empty spm.
            if (TextUtils.isEmpty(penetrateSpm)) {
                callBackContext.error("-3", "获取spm失败");
                return true;
            }

            if (!PoplayerRequestManager.getInstance().cleanCacheConfig(penetrateSpm, crmId)) {
                callBackContext.error("-2", "popResource.getSuccess == false");
            } else {
                callBackContext.success();
            }
        } else {
            callBackContext.error("-1", "instanceof TripWebview");
        }
        return true;
    }

    // Reads the spm from the penetrate view found in the activity, else from the pop's own
    // performance; returns null when neither holds one.
    private String getSpm() {
        if (mContext instanceof Activity) {
            // Whenever the penetrate view is present in the activity, its performance takes
            // precedence over the webview's own.
            View view = ((Activity) mContext).findViewById(R.id.poplayer_penetrate_view_id);
            if (view instanceof PenetrateFrameV2) {
                return ((PenetrateFrameV2) view).getPerformance().getSpm();
            }
        }
        // WebviewPoplayerPresentation's container is a plain frame; it hands the same performance
        // to each pop it shows.
        if (mWebView instanceof IPoplayer && ((IPoplayer) mWebView).getPoplayerPerformance() instanceof PoplayerPerformance) {
            return ((PoplayerPerformance) ((IPoplayer) mWebView).getPoplayerPerformance()).getSpm();
        }

        return null;
    }
}
