/*
 * Lets a native Activity call the H5 container's JS bridge methods without a web page. It
 * implements IWebView and hands itself to a JsBridgeManager, so when the manager calls back into
 * the view, call2Js and fireEvent go to the callbacks set by the two setters, and the URL and
 * context come from the Activity. call builds a JsCallMethodContext per request and passes it to
 * the manager; the host must forward its pause, resume, destroy and activity-result events.
 */
package com.taobao.trip.base.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.base.api.JsBridge;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.h5container.interfaces.ITrackAdapter;
import com.taobao.trip.h5container.interfaces.IUIAdapter;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.jsbridge.IJsApiFailedCallback;
import com.taobao.trip.h5container.jsbridge.IJsApiSuccessCallback;
import com.taobao.trip.h5container.jsbridge.JsCallMethodContext;
import com.taobao.trip.jsbridge.JsBridgeManager;

import java.util.Map;

public class JsBridgeApiImpl implements JsBridge, IWebView {
    /**
     * Created once in the constructor with this object as its view.
     */
    private JsBridgeManager jsBridgeManager;
    private Activity activity;
    private JsEventCallback jsEventCallback;
    private JsCallCallback jsCallCallback;


    public JsBridgeApiImpl(Activity activity) {
        this.activity = activity;
        this.jsBridgeManager = new JsBridgeManager(this);
    }

    @Override
    public void setJsEventCallback(JsEventCallback callback) {
        this.jsEventCallback = callback;
    }

    @Override
    public void setJsCallCallback(JsCallCallback callback) {
        this.jsCallCallback = callback;
    }

    @Override
    public boolean call(String methodName, JSONObject paramsStr, JsCallback successCallback, JsCallback failCallback) {
        // back and close keep their arguments as given, null included; for every other method keys
        // are renamed to underscore form and a null argument object becomes an empty one.
        if(!"back".equals(methodName) && !"close".equals(methodName)) {
            paramsStr = convertArugments(paramsStr);
        }
        JsCallMethodContext jsCallMethodContext = new JsCallMethodContext();
        jsCallMethodContext.bridgeName = methodName;
        jsCallMethodContext.params = paramsStr;
        // The caller passes non-null callbacks; each is invoked directly when the manager reports
        // a result.
        jsCallMethodContext.succeedCallBack = new IJsApiSuccessCallback() {
            @Override
            public void onSuccess(String s) {
                successCallback.onResult(s);
            }
        };
        jsCallMethodContext.failedCallBack = new IJsApiFailedCallback() {
            @Override
            public void onFailed(String s) {
                failCallback.onResult(s);
            }
        };
        jsBridgeManager.callMethod(jsCallMethodContext);
        // Returns true once the request is handed over; the method's own outcome arrives only
        // through the callbacks.
        return true;
    }

    /**
     * Puts an underscore before each upper-case letter and lower-cases it: "pageName" gives
     * "page_name" and "URL" gives "_u_r_l". Null or blank input gives an empty string.
     */
    private static String camelToUnderline(String param) {
        if (param != null && !"".equals(param.trim())) {
            int len = param.length();
            StringBuilder sb = new StringBuilder(len);
            for (int i = 0; i < len; ++i) {
                char c = param.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append('_');
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Copies each value under its renamed key. Keys must be strings, as each is cast; two keys
     * that rename to the same name, such as "aB" and "a_b", keep only the value put last in
     * key-set order.
     */
    private JSONObject convertArugments(Map oargs) {
        JSONObject arugments = new JSONObject();
        if (oargs != null) {

            for (Object objectKey : oargs.keySet()) {
                String key = (String) objectKey;
                String namingKey = camelToUnderline(key);
                arugments.put(namingKey, oargs.get(objectKey));
            }
        }

        return arugments;
    }

    @Override
    public void onPause() {
        this.jsBridgeManager.onPause();
    }

    @Override
    public void onResume() {
        this.jsBridgeManager.onResume();
    }

    @Override
    public void onDestroy() {
        this.jsBridgeManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.jsBridgeManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getUrl() {
        // Prefers the Activity's own current URL when it implements TrackUrlParams, then the data
        // URI of its launch intent, else null.
        if (this.activity instanceof TrackUrlParams) {
            return ((TrackUrlParams) this.activity).getCurrentUrl();
        } else if (this.activity != null && this.activity.getIntent() != null) {
            return activity.getIntent().getDataString();
        } else {
            return null;
        }
    }

    @Override
    public void call2Js(String methodName, String paramStr) {
        // Without a callback set the call is dropped; fireEvent behaves the same way.
        if (this.jsCallCallback != null) {
            this.jsCallCallback.call2Js(methodName, paramStr);
        }

    }

    @Override
    public void fireEvent(String eventType, String paramStr) {
        if (this.jsEventCallback != null) {
            this.jsEventCallback.fireEvent(eventType, paramStr);
        }
    }

    @Override
    public Bitmap screenshot() {
        // Captures the window's decor view through its drawing cache; returns null without an
        // Activity.
        if (activity != null) {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = activity.getWindow().getDecorView().getDrawingCache();
            return Bitmap.createBitmap(bitmap);
        } else {
            return null;
        }
    }

    /**
     * No web page backs this bridge, so navigation and page operations here do nothing and report
     * false or null.
     */
    @Override
    public boolean back() {
        return false;
    }

    @Override
    public IUIAdapter getUIAdapter() {
        return null;
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return null;
    }

    @Override
    public boolean isPoplayer() {
        return false;
    }

    @Override
    public void setPoplayer(boolean poplayer, boolean sync) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadUrl(String s) {

    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
    }
}
