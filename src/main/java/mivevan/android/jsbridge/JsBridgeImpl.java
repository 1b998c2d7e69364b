/*
 * Routes named calls from a web page to plugin objects and reports each outcome through success
 * and failure callbacks. call() builds a per-call context and lets an optional hook and a
 * permission check stop the call. It then finds or creates the plugin through getEntry() and runs
 * startCall() on the main thread or on a shared pool of four threads, chosen by the plugin class's
 * JsApiMetaData. startCall() wraps the caller's callbacks so each result is also logged, sent to
 * the debug helper and the web view's track adapter, and closes an optional tracing span. Plugins
 * are cached per class name in a map that the lifecycle methods walk, and setup() must run before
 * call().
 */
package mivevan.android.jsbridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.efs.tracing.Span;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Tracer;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.logger.AppLogger;
import mivevan.android.tracker.TripTracerProvider;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 内部实现JsBridge，子类可继承之
 *
 */
public class JsBridgeImpl implements JsBridge {
    /**
     * Status codes handed to startCall(): CALL_EXECUTE runs the plugin, while NO_PERMISSION and
     * NO_METHOD only build an error result and never touch a plugin.
     */
    public static final int CALL_EXECUTE = 0;
    // no permission
    public static final int NO_PERMISSION = 2;
    public static final int NO_METHOD = 3;

    protected IWebView mWebview;
    protected MethodCallback mMethodCallback;
    /**
     * Host name passed to every plugin on initialize; when it equals "flutter", every error result
     * also carries the method name and its params as a JSON string.
     */
    protected String mHost = "webview";
    /**
     * Bound to the main looper; call() posts here when a plugin asks for the main thread but the
     * call arrived on another thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Plugin instances keyed by plugin class name, not by method, so all methods mapped to one
     * class share one instance; getEntry fills it and only onDestroy empties it.
     */
    protected Map<String, JsApiPlugin> mPluginsObjList = new ConcurrentHashMap<>();
    protected JsApiAuthCheck mApiAuthCheck;

    protected DebugHelper debugHelper;

    protected Tracer tracer;
    protected Span parentSpan;
    protected String parentLogId;

    /**
     * Static, so these four threads serve every bridge instance; calls to plugins without
     * runOnMainThread queue here and may run concurrently and finish in any order.
     */
    private static final ExecutorService sExecutorService = Executors.newFixedThreadPool(4);

    /**
     * Methods for which no tracing span is started; parsed from a config string whose default is
     * "[]", so a missing entry means every method is traced.
     */
    protected List<String> skipTrackBridge;

    public JsBridgeImpl() {
        // Spans are only created later if setParentSpan has also supplied a parent.
        tracer = GetIt.get(TripTracerProvider.class).getTracer("h5container");
        skipTrackBridge = JSONObject.parseArray(UniApi.getConfigCenter()
                .getString("zenvelix_unicorn", "skip_track_bridge", "[]"), String.class);
    }

    @Override
    public void setup(IWebView webView) {
        this.mWebview = webView;

        // This default check returns true for every method; setJSAPIAuthCheck replaces it, and
        // setting null there also lets every call through because call() skips a null check.
        mApiAuthCheck = new JsApiAuthCheck() {
            @Override
            public boolean apiAuthCheck(IWebView webView, String method) {
                return true;
            }
        };

        // The debug helper is only fetched for a real WebView; otherwise debugHelper stays null
        // and startCall skips debug reporting.
        if (mWebview instanceof WebView) {
            debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper((WebView) mWebview);
        }
    }

    @Override
    public void setParentSpan(Span span) {
        parentSpan = span;
    }

    @Override
    public void setParentLogId(String id) {
        parentLogId = id;
    }

    @Override
    public void setMethodCallback(MethodCallback callback) {
        mMethodCallback = callback;
    }

    @Override
    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public void setJSAPIAuthCheck(JsApiAuthCheck check) {
        mApiAuthCheck = check;
    }

    protected boolean isOnMainThread() {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @Override
    public void call(String method, JSONObject params, JsCallback succeedCallback, JsCallback failCallback) {
        // setup() is the only place mWebview is set, and the page URL, plugin init and tracking
        // all read it.
        if (mWebview == null) {
            throw new RuntimeException("未调用setup()");
        }

        final JsCallMethodContext callMethod = new JsCallMethodContext();
        callMethod.startTime = System.currentTimeMillis();
        callMethod.method = method;
        callMethod.pageUrl = mWebview.getUrl();
        // Null params become an empty object so startCall and the error payloads can call
        // toJSONString without a null check.
        callMethod.params = (params == null ? new JSONObject() : params);
        callMethod.succeedCallBack = succeedCallback;
        callMethod.failedCallBack = failCallback;
        callMethod.logger = JsBridgeLogger.newLogger(parentLogId);

        // 回调hook
        if (null != mMethodCallback && !mMethodCallback.onCallMethod(method, params, succeedCallback, failCallback)) {
            // method was intercept
            callMethod.logger.d("callMethod", "hook: " + callMethod.method);
            // A hook returning false takes over the call: no permission check, plugin lookup or
            // callback runs here, and this bridge never answers the page.
            return;
        }

        // A denied method goes straight to startCall on the calling thread and ends with a
        // no_permission error.
        if (mApiAuthCheck != null && !mApiAuthCheck.apiAuthCheck(mWebview, method)) {
            callMethod.logger.e("callMethod", "安全较验：权限不足, 无法调用, " + callMethod.method);
            startCall(NO_PERMISSION, callMethod);
            return;
        }

        // 查询插件
        callMethod.pluginInstance = getEntry(callMethod.logger, callMethod.method);
        if (callMethod.pluginInstance != null) {
            JsApiMetaData annotation = callMethod.pluginInstance.getClass().getAnnotation(JsApiMetaData.class);
            // The annotation is read from the plugin's concrete class; a plugin without it, or
            // with runOnMainThread false, runs on the thread pool.
            if (annotation != null && annotation.runOnMainThread()) {
                // Already on the main thread the call runs synchronously; otherwise it is posted
                // and runs after call() has returned.
                if (isOnMainThread()) {
                    startCall(CALL_EXECUTE, callMethod);
                } else {
                    // switch main thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startCall(CALL_EXECUTE, callMethod);
                        }
                    });
                }
            } else {
                sExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        startCall(CALL_EXECUTE, callMethod);
                    }
                });
            }
        } else {
            // Unknown method: startCall runs on the calling thread and reports no_method.
            startCall(NO_METHOD, callMethod);
        }
    }

    /**
     * Runs one call: logs and reports its start, builds a JsCallBackContext around the caller's
     * callbacks, then either executes the plugin or fails at once according to callStatus.
     */
    protected void startCall(int callStatus, final JsCallMethodContext callMethod) {
        callMethod.logger.d("callStart", "method: " + callMethod.method + ", params: "
                + callMethod.params.toJSONString());
        if (debugHelper != null) {
            callMethod.bridge = debugHelper.callBridge(callMethod.method, callMethod.params.toString());
        }
        if (mWebview.getTrackAdapter() != null) {
            // Track adapter status 0 marks the start; the wrapping callbacks below report 1 for
            // success and 2 for failure.
            mWebview.getTrackAdapter().callBridge(callMethod.method, 0, null);
        }
        
        Span jsBridgeCall = null;
        // A span needs a tracer, a parent span and a parsed skip list; e.g. with skip list
        // ["getLocation"], a call to "getLocation" leaves span null and the callbacks skip span
        // handling.
        if (tracer != null && parentSpan != null && skipTrackBridge != null) {
            if (!skipTrackBridge.contains(callMethod.method)) {
                jsBridgeCall = tracer.spanBuilder("jsbridge_call")
                    .setParent(parentSpan)
                    .startSpan();
            }
        }

        if (jsBridgeCall != null) {
            jsBridgeCall.setAttribute("dim_0", callMethod.method);
        }

        // Final copy so the anonymous callbacks below can capture it.
        final Span span = jsBridgeCall;

        // Both wrappers call the caller's callback first, then log, mark the debug bridge entry,
        // notify the track adapter and end the span with ok or error status.
        JsCallBackContext callBackContext = new JsCallBackContext(callMethod.pageUrl, callMethod.method,
                callMethod.params, new JsCallback() {
            @Override
            public void onResult(String result) {
                if (callMethod.succeedCallBack != null) {
                    callMethod.succeedCallBack.onResult(result);
                }
                callMethod.logger.d("callFinish", "method: " + callMethod.method + ", result: " + result);
                if (callMethod.bridge != null) {
                    callMethod.bridge.onResult(true, result);
                }
                if (mWebview.getTrackAdapter() != null) {
                    mWebview.getTrackAdapter().callBridge(callMethod.method, 1, result);
                }
                if (span != null) {
                    span.setStatus(SpanStatus.SpanStatusCode.ok, "");
                    span.end();
                }
            }
        }, new JsCallback() {
            @Override
            public void onResult(String result) {
                if (callMethod.failedCallBack != null) {
                    callMethod.failedCallBack.onResult(result);
                }
                callMethod.logger.e("callFinish", "method: " + callMethod.method + ", result: " + result);
                if (callMethod.bridge != null) {
                    callMethod.bridge.onResult(false, result);
                }
                if (mWebview.getTrackAdapter() != null) {
                    mWebview.getTrackAdapter().callBridge(callMethod.method, 2, result);
                }
                if (span != null) {
                    span.setStatus(SpanStatus.SpanStatusCode.error, result);
                    span.end();
                }
            }
        });

        switch (callStatus) {
            case NO_PERMISSION: {
                CallBackResult result = new CallBackResult();
                result.addData("errorCode", "no_permission");
                result.addData("url", callMethod.pageUrl);
                // Only the "flutter" host gets method and params in the error data; other hosts
                // receive just errorCode and url.
                if (mHost.equals("flutter")) {
                    result.addData("method", callMethod.method);
                    result.addData("params", callMethod.params.toJSONString());
                }

                callBackContext.error(result, true);
                break;
            }
            case NO_METHOD: {
                CallBackResult result = new CallBackResult();
                result.addData("errorCode", "no_method");
                result.addData("url", callMethod.pageUrl);
                if (mHost.equals("flutter")) {
                    result.addData("method", callMethod.method);
                    result.addData("params", callMethod.params.toJSONString());
                }

                callBackContext.error(result, true);
                break;
            }
            case CALL_EXECUTE: {
                // A false return from executeSafe turns into an execute_error result; a true
                // return leaves answering to the plugin through callBackContext.
                if (callMethod.pluginInstance == null || !callMethod.pluginInstance.executeSafe(
                        callMethod.method, callMethod.params, callBackContext)) {
                    CallBackResult result = new CallBackResult();
                    result.addData("errorCode", "execute_error");
                    result.addData("url", callMethod.pageUrl);
                    if (mHost.equals("flutter")) {
                        result.addData("method", callMethod.method);
                        result.addData("params", callMethod.params.toJSONString());
                    }

                    callBackContext.error(result, true);
                }
            }
        }
    }

    @Override
    public JsApiPlugin getEntry(String method) {
        // Uses the shared JsBridgeLogger logger instead of a per-call one, and may still create,
        // initialize and cache the plugin.
        return getEntry(JsBridgeLogger.getLogger(), method);
    }

    protected JsApiPlugin getEntry(AppLogger logger, String method) {
        JsApiPlugin pluginObj = null;
        // PluginManager maps the method to a class name, which is the cache key; a method with no
        // class logs an error and returns null.
        String className = PluginManager.getInstance().getPluginClassName(method);
        if (className != null) {
            if (mPluginsObjList.containsKey(className)) {
                pluginObj = mPluginsObjList.get(className);
            } else {
                // A new instance comes from PluginManager by method and is initialized with the
                // view's context, the view, the host and the given logger before being cached.
                Object plugin = PluginManager.getInstance().get(method);
                if (plugin instanceof JsApiPlugin) {
                    pluginObj = (JsApiPlugin) plugin;
                    pluginObj.initialize(mWebview.getContext(), mWebview, mHost, logger);
                    mPluginsObjList.put(className, pluginObj);
                } else {
                    // Objects that are not JsApiPlugin are logged and not cached, so each later
                    // call for that method asks PluginManager again.
                    logger.e("getEntry", "插件类型错误：" + method);
                }
            }
        } else {
            logger.e("getEntry", "找不到插件类：" + method);
        }
        return pluginObj;
    }

    @Override
    public void onPause() {
        // Only plugins already created by getEntry receive lifecycle events; a plugin never called
        // is never notified.
        for (Object plugin : mPluginsObjList.values()) {
            if (plugin instanceof JsApiPlugin) {
                JsApiPlugin jsApiPlugin = (JsApiPlugin) plugin;
                jsApiPlugin.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        for (Object plugin : mPluginsObjList.values()) {
            if (plugin instanceof JsApiPlugin) {
                JsApiPlugin jsApiPlugin = (JsApiPlugin) plugin;
                jsApiPlugin.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Object plugin : mPluginsObjList.values()) {
            if (plugin instanceof JsApiPlugin) {
                JsApiPlugin jsApiPlugin = (JsApiPlugin) plugin;
                jsApiPlugin.onDestroy();
            }
        }
        // Cleared after onDestroy, so a later getEntry creates and initializes new plugin
        // instances.
        mPluginsObjList.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every cached plugin receives the result; each plugin decides from requestCode whether it
        // is meant for it.
        JsBridgeLogger.d("onActivityResult", "requestCode: %d, resultCode: %d", requestCode, resultCode);
        for (Object plugin : mPluginsObjList.values()) {
            if (plugin instanceof JsApiPlugin) {
                JsApiPlugin jsApiPlugin = (JsApiPlugin) plugin;
                jsApiPlugin.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        for (Object plugin : mPluginsObjList.values()) {
            if (plugin instanceof JsApiPlugin) {
                JsApiPlugin jsApiPlugin = (JsApiPlugin) plugin;
                jsApiPlugin.onGotoDataReset(data);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {
        // The first plugin returning a response wins and the rest are not asked; the iteration
        // order of the concurrent map is not specified.
        for (Object plugin : mPluginsObjList.values()) {
            if (plugin instanceof JsApiPlugin) {
                JsApiPlugin jsApiPlugin = (JsApiPlugin) plugin;
                WebResourceResponse res = jsApiPlugin.shouldInterceptRequest(view, request);
                if (res != null) {
                    return res;
                }
            }
        }
        // Null tells the web view to load the request itself.
        return null;
    }

    // 待处理的method
    class JsCallMethodContext {
        /**
         * Per-call state filled in call() and read by startCall and its callbacks; bridge is set
         * only when a debug helper exists, and pluginInstance stays null for denied or unknown
         * methods.
         */
        long startTime;
        String pageUrl;
        String method;
        JSONObject params;
        AppLogger logger;
        JsCallback succeedCallBack;
        JsCallback failedCallBack;
        Bridge bridge;
        JsApiPlugin pluginInstance;
    }
}
