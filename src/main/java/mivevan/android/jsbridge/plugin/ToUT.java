/*
 * Turns tracking calls from the page into user-tracker calls keyed by event_id. Every param is
 * copied into a string map, and the event code picks the action. 2001 updates the current page's
 * properties and spm values, 2101 tracks a control click, 1999 or 19999 commits a custom event,
 * 2201 records an exposure, and other codes do nothing. Failures are logged with the URL and event
 * code.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

@JsApiMetaData(method = {"toUT"}, runOnMainThread = false, securityLevel = 1)
public class ToUT extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params != null) {
            String spmEvent;
            try {
                // A failed read leaves spmEvent null, which skips all the tracking below.
                spmEvent = params.getString("event_id");
            } catch (Exception e) {
                JsBridgeLogger.e("spmUserTrack", e.getMessage(), e);
                spmEvent = null;
            }
            if (!TextUtils.isEmpty(spmEvent)) {
                try {
                    HashMap<String, String> spmParams = new HashMap<String, String>();
                    if (params != null) {
                        // The map includes event_id itself, and each value passes through
                        // getString, so nested objects end up as their JSON text.
                        for (String key : params.keySet()) {
                            String value = params.getString(key);
                            spmParams.put(key, value);
                        }
                    }
                    // _to_u_t is copied to _toUT only when _toUT is not already present, so an
                    // explicit _toUT wins.
                    if (spmParams.containsKey("_to_u_t")
                            && !spmParams.containsKey("_toUT")) {
                        spmParams.put("_toUT", spmParams.get("_to_u_t"));
                    }
                    // The page-view path is skipped for poplayer web views and when no track
                    // adapter exists.
                    if ("2001".equals(spmEvent)) {
                        //过滤P载页面
                        if (!mWebView.isPoplayer()) {
                            if (mWebView.getTrackAdapter() != null) {
                                //记住当前h5页面
                                spmParams.put("_ish5", "1");
                                spmParams.put("isBridgeCall", "1");
                                String spmCnt = spmParams.get("spm-cnt");
                                // spm-cnt is written both to the web host and to the tracker's
                                // page spm; spm-url goes only to the web host.
                                if (!TextUtils.isEmpty(spmCnt)) {
                                    mWebView.getTrackAdapter().setWebHostContent("spm-cnt", spmCnt);
                                    UniApi.getUserTracker().updatePageSpmCnt(mContext, spmCnt);
                                }
                                String spmUrl = spmParams.get("spm-url");
                                if (!TextUtils.isEmpty(spmUrl)) {
                                    mWebView.getTrackAdapter().setWebHostContent("spm-url", spmUrl);
                                }
                                if (spmParams.size() > 0) {
                                    UniApi.getUserTracker().updatePageProperties(mContext, spmParams);
                                }
                            }
                        }
                    } else if ("2101".equals(spmEvent)) {//ctclick处理
                        // The 2101, 1999/19999 and 2201 paths all need a logkey. Each passes it
                        // with the full map and the query-free page URL from getPageName.
                        if (spmParams.containsKey("logkey")) {
                            String logkeyString = spmParams.get("logkey");
                            UniApi.getUserTracker().trackCtrlClickWithoutSpmCache(getPageName(), logkeyString, spmParams);
                        }

                    } else if ("1999".equals(spmEvent) || "19999".equals(spmEvent)) {//事件
                        if (spmParams.containsKey("logkey")) {
                            String logkeyString = spmParams.get("logkey");
                            UniApi.getUserTracker().trackCommitEvent(logkeyString, getPageName(), spmParams);
                        }
                    } else if ("2201".equals(spmEvent)) { //曝光
                        if (spmParams.containsKey("logkey")) {
                            String logkeyString = spmParams.get("logkey");
                            UniApi.getUserTracker().trackExposureEventForH5(getPageName(), logkeyString, spmParams);
                        }
                    }
                } catch (Exception e) {
                    // The inner try keeps any failure while building the log line from escaping
                    // execute.
                    try {
                        HashMap<String, String> logmap = new HashMap<String, String>();
                        logmap.put("url", mWebView.getUrl());
                        logmap.put("spmEvent", spmEvent);
                        JsBridgeLogger.e("spmUserTrack", JSON.toJSONString(logmap), e);
                    } catch (Exception e1) {
                        JsBridgeLogger.e("spmUserTrack", e1.getMessage(), e1);
                    }
                }
            }
        }
        // Success is sent even when params were null, event_id was empty, or tracking threw.
        if (callback != null) {
            callback.success();
        }
        return true;
    }

    // The page name is the current URL with its query removed by JsBridgeUtils.
    private String getPageName() {
        return JsBridgeUtils.getUrlWithoutQuery(mWebView.getUrl());
    }
}
