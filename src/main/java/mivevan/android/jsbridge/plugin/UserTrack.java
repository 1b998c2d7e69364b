package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * Page tracking for Flutter pages, chosen by params.action. "enter" tracks entering the page
 * params.params.pageName with all of params.params as its properties (fbridge adds isflutter=1).
 */
@JsApiMetaData(method = "userTrack", securityLevel = 1)
public class UserTrack extends JsApiPlugin {

    @Override
    protected boolean execute(String api, JSONObject params, JsCallBackContext callback) {
        // params, its nested params object and pageName may each be missing. Each lookup then
        // yields null instead of throwing, and the nulls are passed on to the tracker.
        String action = params == null ? null : params.getString("action");
        JSONObject args = params == null ? null : params.getJSONObject("params");
        if ("enter".equals(action)) {
            String pageName = args == null ? null : args.getString("pageName");
            UniApi.getUserTracker().trackPageEnter(mContext, pageName, ConvertUtils.convertMapToBundle(args));
            // callback may be null. The page enter is still tracked, just without a reply.
            if (callback != null) {
                callback.success();
            }
        } else if (callback != null) {
            // Any other action, including a missing one, is an error. Without a callback it is
            // dropped with no reply.
            callback.error("-1", "The action does not match", true);
        }
        return true;
    }
}
