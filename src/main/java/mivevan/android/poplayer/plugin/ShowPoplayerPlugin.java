/*
 * Handles "show_poplayer". It collects three inputs: the page's spm tag from an activity
 * implementing TrackParams, the "spm-url" entry of the intent's "ut-map" extra, and the
 * "extraParams" object converted to a string map. It then asks Poplayer to request pop resources
 * with these and show the result, and sends success after that call returns. Either spm value
 * stays null when its source is missing.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.tracker.page.TrackParams;

import java.io.Serializable;
import java.util.Map;

/**
 * 展示一个poplayer
 *
 */
@JsApiMetaData(method = {
    "show_poplayer"
}, securityLevel = 1, runOnMainThread = true)
public class ShowPoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // A context that is not an Activity skips all of this and sends no callback.
        if (mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            String pageSpmCnt = null;
            // 获取当前页面标记
            if (activity instanceof TrackParams) {
                pageSpmCnt = ((TrackParams)activity).getPageSpmCnt();
            }
            Serializable data = activity.getIntent().getSerializableExtra("ut-map");
            String spmUrl = null;
            // Only a Map extra is used; any other serializable under "ut-map" leaves spmUrl null.
            if (data instanceof Map) {
                Map dimens = (Map)data;
                if (dimens != null && dimens.containsKey("spm-url")) {
                    spmUrl = (String)dimens.get("spm-url");
                }
            }
            com.alibaba.fastjson.JSONObject extraParams = params.getJSONObject("extraParams");
            GetIt.get(Poplayer.class).requestPopResourceAndShowPoplayer(activity, pageSpmCnt, spmUrl, ConvertUtils.convertObjectMapToStringMap(extraParams));
            callBackContext.success();
        }
        return true;
    }

}
