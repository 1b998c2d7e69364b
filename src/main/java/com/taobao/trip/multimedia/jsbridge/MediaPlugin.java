package com.taobao.trip.multimedia.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.multimedia.MultimediaService;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * The web page's door to the multimedia actions (OPEN_VIDEO, CLOSE_VIDEO, LIVE, named by the
 * "action" param): each param becomes a message param, as WXMultimediaModule does for Weex, and
 * MultimediaService runs it on the page's activity. The service's JSON result is answered as
 * success or error. InitGetitTask lists this class, but no page, asset or caller names its bridge
 * method; "multimedia" follows the module's own name (MultimediaService, WXMultimediaModule).
 */
@JsApiMetaData(method = {"multimedia"})
public class MediaPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String api, JSONObject params, JsCallBackContext callback) {
        FusionMessage message = new FusionMessage();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Every value goes over as text: numbers and nested objects through
                // String.valueOf, while null stays null.
                message.setParam(key, value == null ? null : String.valueOf(value));
            }
        }
        // Falls back to the top activity when the bridge's context is not a TripBaseActivity.
        TripBaseActivity activity = mContext instanceof TripBaseActivity
                ? (TripBaseActivity) mContext : TripBaseActivity.getTopActivity();
        String result = MultimediaService.getInstance().execute(message, activity);
        // A substring test: any result containing "success" in quotes counts as success; null
        // counts as error.
        if (result != null && result.contains("\"success\"")) {
            callback.success(result);
        } else {
            callback.error(result);
        }
        // Always true, so every action counts as handled, even a failed one.
        return true;
    }
}
