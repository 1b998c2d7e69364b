/*
 * Represents a Flutter page shown inside an existing TripFlutterActivity instead of in its own
 * activity. The constructor registers the page in TripFlutterPageMap under its uniqueId and sets
 * up a SimpleJsBridge whose method callback handles "ready" and "native_invoke_resp"; pop removes
 * the map entry. Events reach Dart through the FbridgePlugin method channel on the shared
 * FlutterBoost engine. Lifecycle events are dropped until the page reports ready, and the first
 * resume is sent once ready arrives.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;
import com.taobao.trip.flutter.plugins.zenvelix_router.ZenvelixRouterPlugin;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.AppLogger;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixPageLifecycleDispatcher;
import mivevan.android.unicorn.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

class TripFlutterInnerPage implements TripFlutterPage, JsEventCallback, JsMethodCallback {

    /**
     * The log id comes from TripFlutterActivity's static counter, which each new page increments.
     */
    private AppLogger logger = GetIt.get(AppLogger.Builder.class).build("TripFlutter", "FLU" + TripFlutterActivity.globalLogId++);
    private Activity hostActivity;
    private String uniqueId;
    private String flutterPath;
    private Bundle pageParams;
    private SimpleJsBridge jsBridge;
    private CompletableFuture<String> screenshotEventResultFuture;

    private List<TripFlutterPageLifecycleCallbacks> flutterPageLifecycleCallbacks = new ArrayList<>();
    /**
     * Set by the "ready" bridge method. Until then, fireLifeCycleEvent sends nothing.
     */
    private boolean isReady = false;
    /**
     * Becomes true after the first WV.Resume is actually sent, so "ready" does not send a second
     * initial resume.
     */
    boolean isSendResumeEvent = false;

    /**
     * Taken from the "ready" payload when that payload has poplayer_extra_params.
     */
    private Map<String, String> poplayerExtraParams;

    public TripFlutterInnerPage(Activity activity, String uniqueId, String flutterPath, Bundle nativeParams) {
        this.hostActivity = activity;
        this.uniqueId = uniqueId;
        this.flutterPath = flutterPath;
        this.pageParams = nativeParams;
        logger.d("TripFlutterInnerPage", "onCreate: " + uniqueId + ", " + flutterPath);
        // Registration is keyed by uniqueId, so a page created with an existing id replaces the
        // earlier entry.
        TripFlutterPageMap.getMap().put(uniqueId, this);
        jsBridge = GetIt.get(SimpleJsBridge.class);
        jsBridge.setup(this);
        jsBridge.setParentLogId(logger.getLogId());
        jsBridge.setHost("flutter");
        jsBridge.setJsEventCallback(this);
        jsBridge.setJsMethodCallback(this);
        jsBridge.setMethodCallback(new MethodCallback() {
            @Override
            public boolean onCallMethod(String method, JSONObject jsonObject, JsCallback jsCallback, JsCallback jsCallback1) {
                // Resume events sent before ready were dropped, so ready sends the first WV.Resume
                // itself unless one was already sent.
                if ("ready".equals(method)) {
                    isReady = true;
                    if (jsonObject != null && jsonObject.containsKey("poplayer_extra_params")) {
                        // Unchecked cast: the payload value is assumed to be a string-to-string
                        // map.
                        Map<String, String> extraParams = (Map<String, String>)jsonObject.get("poplayer_extra_params");
                        poplayerExtraParams = extraParams;
                    }
                    if (!isSendResumeEvent) fireLifeCycleEvent("WV.Resume");
                } else if ("native_invoke_resp".equals(method)) {
                    JSONObject invokeParams = jsonObject.getJSONObject("invoke_params");
                    // Only a WV.ScreenshotEvent response completes the pending future, with the
                    // "result" string, and then clears it. This branch returns false, while every
                    // other method returns true.
                    if (invokeParams != null && TextUtils.equals(invokeParams.getString("method"), "WV.ScreenshotEvent")) {
                        String result = jsonObject.getString("result");
                        if (screenshotEventResultFuture != null) {
                            screenshotEventResultFuture.complete(result);
                        }
                        screenshotEventResultFuture = null;
                    }
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public SimpleJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            flutterPageLifecycleCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            flutterPageLifecycleCallbacks.remove(callbacks);
        }
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void pop(JSONObject result, Anim anim) {
        // Only unregisters and logs; the result and anim arguments are not used here.
        TripFlutterPageMap.getMap().remove(uniqueId);
        logger.d("TripFlutterInnerPage", "pop: " + uniqueId + ", " + flutterPath);
    }

    @Override
    public String getPageUrl() {
        return FlutterUtil.buildPageUrl(flutterPath, pageParams);
    }

    @Override
    public Bundle getPageParams() {
        return pageParams;
    }

    @Override
    public String getPageName() {
        // Prefers the tracking adapter's pageName. If that is empty, it uses the page URL without
        // its query. It returns null when the bridge or its adapter is missing.
        if (jsBridge != null && jsBridge.getTrackAdapter() != null) {
            String pageName = jsBridge.getTrackAdapter().getWebHostContent("pageName");
            if (!TextUtils.isEmpty(pageName)) {
                return pageName;
            }
            if (TextUtils.isEmpty(pageName)) {
                return H5Utils.getUrlWithoutQuery(getPageUrl());
            }
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        if (jsBridge != null && jsBridge.getTrackAdapter() != null) {
            // Returns the tracking adapter's spm-cnt, or null when it is empty or no adapter
            // exists.
            String pageSpmCnt = jsBridge.getTrackAdapter().getWebHostContent("spm-cnt");
            if (!TextUtils.isEmpty(pageSpmCnt)) {
                return pageSpmCnt;
            }
        }
        return null;
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public void call2Js(String event, String params) {
    }

    @Override
    public void fireEvent(String eventName, String params) {
        // Invokes a Dart method named after the event on the FbridgePlugin channel, with the JSON
        // params string. This needs the FlutterBoost engine to have been created already.
        logger.d("TripFlutterInnerPage", "fireEvent: " + eventName + ", " + params);
        ((FbridgePlugin) FlutterBoost.instance().getEngine().getPlugins().get(FbridgePlugin.class)).getMethodChannel().invokeMethod(eventName, params);


    }

    @Override
    public void onGotoDataReset(Bundle targetPageParams) {
        // A null bundle is replaced with an empty one, so the container id can always be added for
        // the router plugin.
        if (targetPageParams == null) {
            targetPageParams = new Bundle();
        }
        targetPageParams.putString("__container_uniqueId_key__", getUniqueId());
        ((ZenvelixRouterPlugin) FlutterBoost.instance().getEngine().getPlugins().get(ZenvelixRouterPlugin.class)).onGotoDataReset(ConvertUtils.convertBundleToMap(targetPageParams));
    }

    private void fireLifeCycleEvent(String eventName) {
        // Resume and Pause also notify the page lifecycle dispatcher as "resumed" and "paused".
        // Any other event name is only forwarded to Dart with {"__container_uniqueId_key__":
        // uniqueId}.
        if(isReady) {
            if ("WV.Resume".equals(eventName)) {
                GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("resumed", this);
            } else if ("WV.Pause".equals(eventName)) {
                GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("paused", this);
            }
            JSONObject params = new JSONObject();
            params.put("__container_uniqueId_key__", this.getUniqueId());
            this.fireEvent(eventName, params.toJSONString());
            if (!isSendResumeEvent && "WV.Resume".equals(eventName)) {
                isSendResumeEvent = true;
            }
        }
    }
}
