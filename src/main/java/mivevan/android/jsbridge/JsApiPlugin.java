package mivevan.android.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.logger.AppLogger;
import mivevan.android.unicorn.interfaces.IWebView;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 所有基于js异步api调用的插件都应该实现该类
 */
public abstract class JsApiPlugin{
    protected Context mContext;
    protected IWebView mWebView;
    protected String mHost;
    protected AppLogger mLogger;
    /**
     * True from creation; pause and destroy clear it and resume sets it again, so after destroy a
     * resume would mark it alive once more.
     */
    protected boolean isAlive = true;

    /**
     * Expected values of mHost, naming which kind of container loaded the plugin.
     */
    protected static final String HOST_WEBVIEW = "webview";
    protected static final String HOST_FLUTTER = "flutter";

    /**
     * 插件的初始化方法
     * @param context
     * @param webView
     * @param host
     */
    public void initialize(Context context,IWebView webView, String host, AppLogger mJSBridgeLogger) {
        // All fields stay null until this runs, and executeSafe needs mLogger on its error path.
        mContext = context;
        mWebView = webView;
        mHost = host;
        this.mLogger = mJSBridgeLogger;
    }

    /**
     * js调用的host插件执行入口
     * @param api
     * @param params
     * @param callback
     * @return
     */
    protected abstract boolean execute(String api, JSONObject params, JsCallBackContext callback);

    /**
     * activityresult方法回调到插件，如果需要处理activityresult的回调可以直接重写这个方法
     * @see android.app.Activity#onActivityResult(int,int,android.content.Intent)
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    /**
     * Compares threads rather than loopers, so it holds only on the main thread itself.
     */
    protected boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     *
     * Execute, catching Java errors and notifying of errors
     * @param api
     * @param param
     * @param callback
     * @return
     */
    public boolean executeSafe(String api, JSONObject param, JsCallBackContext callback) {
        try {
            // The boolean from execute is ignored; true only means no exception was thrown.
            execute(api, param, callback);
            return true;
        } catch (Exception e) {
            // Needs initialize to have set mLogger; a null logger throws here and escapes this
            // method.
            mLogger.e("executeSafe",e.getMessage(), e, new Object[0]);
            try {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                printWriter.close();

                // Puts the trace into the caller's param object, so whoever passed it can read it
                // afterwards; a null param is swallowed below.
                param.put("errorStackTrace", writer.toString());
            } catch (Exception e2) {
                //ignore
            }
        }
        // Reached only when execute threw; the callback is not told of the failure here.
        return false;
    }

    /**
     * webview onPause触发
     */
    public void onPause() {
        isAlive = false;
    }

    /**
     * webview onResume触发
     */
    public void onResume() {
        isAlive = true;
    }

    /**
     * webview onDestroy触发
     */
    public void onDestroy() {
        isAlive = false;
    }

    /**
     * webview 页面滚动监听
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // do nothing
    }

    /**
     * 页面数据重置时回调
     * @param data ext data
     */
    public void onGotoDataReset(Bundle data) {
        // do nothing
    }

    /**
     * Override this method to intercept web resource requests
     * @param view
     * @param request
     * @return
     */
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {
        // Null means the request is not intercepted and loads as usual.
        return null;
    }

}
