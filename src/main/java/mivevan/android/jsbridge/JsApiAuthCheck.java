/*
 * Caller-supplied check deciding whether a given web view may call a named JS API.
 */
package mivevan.android.jsbridge;

import mivevan.android.unicorn.interfaces.IWebView;

/**
 * JS API访问权限检测接口 需要外部实现
 */
public interface JsApiAuthCheck {
    boolean apiAuthCheck(IWebView webView, String apiName);
}
