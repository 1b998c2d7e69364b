// Stand-in for the UC web view SDK's CookieManager (com.uc.webview.export): hands every call on to
// the system core's android.webkit.CookieManager, so both share one cookie store.
package com.uc.webview.export;

import android.webkit.ValueCallback;

public class CookieManager {
    private static CookieManager sInstance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    private static android.webkit.CookieManager core() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        core().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return core().acceptCookie();
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        core().setAcceptThirdPartyCookies(webView.getCoreView(), accept);
    }

    public void setCookie(String url, String value) {
        core().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        core().setCookie(url, value, callback);
    }

    public String getCookie(String url) {
        return core().getCookie(url);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        core().removeAllCookies(callback);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        core().removeSessionCookies(callback);
    }

    public boolean hasCookies() {
        return core().hasCookies();
    }

    public void flush() {
        core().flush();
    }
}
