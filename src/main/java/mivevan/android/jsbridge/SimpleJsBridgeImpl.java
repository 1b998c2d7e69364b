/*
 * Joins JsBridgeImpl to a host page instead of a real WebView: the object given to setup answers
 * web view queries such as context, URL, back and screenshot, chosen by its runtime type. Outgoing
 * JS calls and events go to the callbacks set by the two setters. Incoming call parameters have
 * their camelCase keys rewritten to underscore form before reaching the superclass. Most other web
 * view operations are no-ops or return fixed values, and until setup runs the page-based queries
 * return null.
 */
package mivevan.android.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotListener;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotMergeProcessImpl;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.logger.AppLogger;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;

import io.flutter.embedding.android.FlutterFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;

public class SimpleJsBridgeImpl extends JsBridgeImpl implements SimpleJsBridge {

    protected JsEventCallback mEventCallback;

    protected JsMethodCallback mJsMethodCallback;

    /**
     * Stays null until setup; with null, getContext, getUrl and screenshot return null and back
     * does nothing but still returns true.
     */
    protected Object pageObject;

    /**
     * One adapter for the bridge's lifetime; only its host-content map holds state.
     */
    protected ITrackAdapter mTrackAdapter = new JsBridgeTrackAdapter();

    public SimpleJsBridgeImpl() {
    }

    @Override
    public void setup(Object fragmentOrActivity) {
        this.pageObject = fragmentOrActivity;
        // The superclass is given this object itself as its web view.
        super.setup(this);
        // debugHelper is only filled for Fragment hosts and only when still unset, so a later
        // setup call keeps the first helper.
        if (debugHelper == null && fragmentOrActivity instanceof Fragment) {
            debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper((Fragment) fragmentOrActivity);
        }
    }

    @Override
    public void setJsEventCallback(JsEventCallback cb) {
        this.mEventCallback = cb;
    }

    @Override
    public void setJsMethodCallback(JsMethodCallback cb) {
        this.mJsMethodCallback = cb;
    }

    @Override
    public void call(String api, JSONObject params, JsCallback callback, JsCallback progressCallback) {
        // For example, {"pageName": x} reaches the superclass as {"page_name": x}.
        super.call(api, convertArugments(params), callback, progressCallback);
    }

    /**
     * A null or blank input gives "". Otherwise each uppercase letter becomes '_' plus its
     * lowercase form: "userId" gives "user_id", and "URL" gives "_u_r_l".
     */
    protected String camelToUnderline(String param) {
        if (param == null || "".equals(param.trim())) {
            return "";
        }
        int len = param.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = param.charAt(i);
            if (Character.isUpperCase(c)) {
                sb.append('_');
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A null map gives an empty object. Keys such as "userId" and "user_id" both map to "user_id",
     * and the one put later in iteration order wins.
     */
    protected JSONObject convertArugments(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                jsonObject.put(camelToUnderline(key), params.get(key));
            }
        }
        return jsonObject;
    }

    @Override
    public void call2Js(String functionName, String args) {
        // With no callback set, the call is dropped silently.
        if (mJsMethodCallback != null) {
            mJsMethodCallback.call2Js(functionName, args);
        }
    }

    @Override
    public void fireEvent(String event, String data) {
        if (mEventCallback != null) {
            mEventCallback.fireEvent(event, data);
        }
    }

    @Override
    public Context getContext() {
        // Order matters: Activity is itself a ContextThemeWrapper, so it must be tested first to
        // return itself rather than its base context. A Fragment that is not attached yields null
        // from getActivity.
        if (pageObject instanceof Activity) {
            return (Activity) pageObject;
        } else if (pageObject instanceof Fragment) {
            return ((Fragment) pageObject).getActivity();
        } else if (pageObject instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) pageObject).getBaseContext();
        } else if (pageObject instanceof ZenvelixPage) {
            return ((ZenvelixPage) pageObject).getHostActivity();
        } else if (pageObject instanceof Context) {
            return (Context) pageObject;
        } else {
            return null;
        }
    }

    public AppLogger getLogger() {
        return JsBridgeLogger.getLogger();
    }

    @Override
    public void loadUrl(String url) {
    }

   @Override
    public String getUserAgentString() {
        return null;
    }

  @Override
    public String getUrl() {
        // TrackUrlParams is tested first, so a host that implements it uses getPageUrl even if it
        // is also an Activity or Fragment. For an Activity, the intent's data string is null when
        // the intent carries no data.
        if (pageObject instanceof TrackUrlParams) {
            return ((TrackUrlParams) pageObject).getPageUrl();
        } else if (pageObject instanceof Activity) {
            return ((Activity) pageObject).getIntent().getDataString();
        } else if (pageObject instanceof Fragment) {
            // Returns null if the Fragment has no arguments bundle.
            return ((Fragment) pageObject).getArguments() != null
                    ? ((Fragment) pageObject).getArguments().getString("url") : null;
        } else if (pageObject instanceof ZenvelixPage) {
            return ((ZenvelixPage) pageObject).getPageUrl();
        } else {
            return null;
        }
    }

@Override
    public boolean back() {
        // Returns true for every host type, even when no branch matched and nothing was closed.
        if (pageObject instanceof Activity) {
            ((Activity) pageObject).finish();
        } else if (pageObject instanceof Fragment) {
            ((Fragment) pageObject).getActivity().finish();
        } else if (pageObject instanceof ZenvelixPage) {
            ((ZenvelixPage) pageObject).pop(null, null);
        }
        return true;
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> resultCallback) {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void setPoplayer(boolean b) {
    }

    @Override
    public boolean isPoplayer() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public IUIAdapter getUIAdapter() {
        // Callers get no UI adapter from this bridge.
        return null;
    }

    @Override
    public Bitmap screenshot() {
        // The window stays null for host types other than Activity and Fragment, which leads to a
        // null result.
        Window window = null;
        if (pageObject instanceof Activity) {
            window = ((Activity) pageObject).getWindow();
        } else if (pageObject instanceof Fragment) {
            try {
                // Flutter 页面通过 ScreenShotUtils 截图，最多等待 1 秒
                if (pageObject instanceof FlutterFragment) {
                    // The listener completes the future with the bitmap or with null. get blocks
                    // the calling thread, and a timeout or interruption throws into the catch
                    // below, which then falls back to the activity window.
                    CompletableFuture completableFuture = new CompletableFuture();
                    ScreenShotUtils.screenShot(((FlutterFragment) pageObject).getActivity(), new ScreenShotMergeProcessImpl(), new ScreenShotListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            completableFuture.complete(bitmap);
                        }

                        @Override
                        public void onFailed() {
                            completableFuture.complete(null);
                        }
                    });
                    // A failed capture returns null here directly, without trying the window
                    // fallback.
                    return (Bitmap) completableFuture.get(1, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                getLogger().e("screenshot", e.getMessage(), e);
            }
            // Reached for non-Flutter fragments and for Flutter captures that threw.
            window = ((Fragment) pageObject).getActivity().getWindow();
        }
        if (window != null) {
            View rootView = window.getDecorView();
            // The decor view's drawing cache must be enabled and built before getDrawingCache has
            // content to turn into the bitmap.
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            return Bitmap.createBitmap(rootView.getDrawingCache());
        }
        return null;
    }

    @Override
    public boolean isTransparent() {
        // Always false, since setTransparent stores nothing.
        return false;
    }

    @Override
    public void setTransparent(boolean isTransparent) {

    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return mTrackAdapter;
    }

    /**
     * Keeps host content per URL in a plain HashMap with no locking; every other tracking hook
     * ignores its arguments.
     */
    static class JsBridgeTrackAdapter implements ITrackAdapter {
        private HashMap<String, String> mWebHostContent = new HashMap<>();

        @Override
        public String getWebHostContent(String url) {
            // Null for a URL never set; setWebHostContent replaces any earlier value for the same
            // URL.
            return mWebHostContent.get(url);
        }

        @Override
        public void setWebHostContent(String url, String hostContent) {
            mWebHostContent.put(url, hostContent);
        }

        /**
         * This and the lifecycle, timing and error hooks below accept their calls and record
         * nothing.
         */
        @Override
        public void onPageReceivedStatusStart(long timestamp) {

        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onLoadUrl() {

        }

        @Override
        public void setPreRender(boolean isPreRender) {

        }

        @Override
        public void onPageFinish() {

        }

        @Override
        public void onRecvMtop() {

        }

        @Override
        public void onDestory() {

        }

        @Override
        public void trackPageLeave() {

        }

        @Override
        public void onNewWebview() {

        }

        @Override
        public void onPageReceivedT0(long timspamp) {

        }

        @Override
        public void onPageReceivedT1(long timspamp) {

        }

        @Override
        public void onPageReceivedT2(long timspamp) {

        }

        @Override
        public void addMtop(FusionMessage fusionMessage, long t, boolean success) {

        }

        @Override
        public void callBridge(String type, int t, String api) {

        }

        @Override
        public void incrementPhenixCacheImage() {

        }

        @Override
        public void callFCacheLoad(String funcName, long t, String cacheHosts, String cacheStatus, String contentType) {

        }

        @Override
        public void addNetworkError(String url, String errorMessage) {

        }

        @Override
        public void addJsError(String url, String invokeSite, String errorMessage) {

        }

        @Override
        public void setDebugInfo(String key, String value) {

        }

        @Override
        public void trackAPlusData(String param1, String value) {

        }
    }

}
