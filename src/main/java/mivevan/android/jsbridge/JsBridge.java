package mivevan.android.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.efs.tracing.Span;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

/**
 * JsBridge 接口
 */
public interface JsBridge {

    /**
     * 设置 host
     * @param host
     */
    public void setHost(String host);

    /**
     * 设置 JSBridge 需要的webViewClient 和 WebChromeClient
     *
     * @param webView
     */
    public void setup(IWebView webView);

    /**
     * 添加 callback
     * @param methodCallback 注册一个回调接口
     */
    public void setMethodCallback(MethodCallback methodCallback);

    /**
     * 分发 Method 标识的请求
     * @param method 请求标示，每个 MEthod 是一个插件，Host=interface
     * @param param 参数
     * @param doneCallback 成功回来
     * @param failCallback 失败回调
     */
    public void call(String method, final JSONObject param, JsCallback doneCallback, JsCallback failCallback);

    /**
     * 这个方法的作用是获得Entry实体，主要是关注传递过来的data
     * @param methodName 方法名
     */
    public JsApiPlugin getEntry(String methodName);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onPause();

    public void onDestroy();

    public void onResume();

    public void onGotoDataReset(Bundle data);

    /**
     * Span under which calls made by this bridge are traced.
     */
    public void setParentSpan(Span mParentSpan);

    /**
     * Id linking this bridge's logs to the caller's log.
     */
    public void setParentLogId(String leftValueToString);

    /**
     * Checker consulted before an API is run.
     */
    public void setJSAPIAuthCheck(JsApiAuthCheck jsApiAuthCheck);

    /**
     * Lets registered plugins serve a resource; null means none did and it loads normally.
     */
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request);

}
