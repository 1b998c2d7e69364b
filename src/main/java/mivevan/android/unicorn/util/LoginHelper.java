/*
 * Handles login for one TripWebview. When a page is intercepted as needing login, it records where
 * to return, clears cookies and starts the login from UniApi; when the listener reports success or
 * error, it loads the saved target or goes back. registerLoginReceiver must be called for those
 * results to arrive. The isInterecptLogin flag links the two halves, so no second login is opened
 * while one is pending and results of logins this helper did not start are ignored. Static helpers
 * parse redirect parameters and resync WebView cookies against the stored cookie2.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.List;

/**
 * 通用容器 登录相关工具
 */
public class LoginHelper {
    /**
     * Target to load after a successful intercepted login; cleared once used or when the login
     * fails.
     */
    private volatile String mRedirectLoginUrl;
    private Context mContext;
    private TripWebview mWebview;
    private Login mLogin;

    /**
     * Set by openLoginByIntercept and cleared by the next listener result.
     */
    private boolean isInterecptLogin = false;

    public LoginHelper(TripWebview mWebview) {
        this.mWebview = mWebview;
        this.mContext = mWebview.getContext();
        this.mLogin = UniApi.getLogin();
    }

    public void destory() {
    }

    public void registerLoginReceiver() {
        try {
            if (mLogin != null) {
                mLogin.addListener(loginListener);
            }
        } catch (Exception e) {
            LogHelper.e("registerLoginReceiver", e.getMessage(), e);
        }
    }

    public void unregisterLoginReceiver() {
        try {
            if (mLogin != null) {
                mLogin.removeListener(loginListener);
            }
        } catch (Exception e) {
            LogHelper.e("unregisterLoginReceiver", e.getMessage(), e);
        }
    }

    /**
     * onLogin maps to RESULT_OK and onError to RESULT_CANCELED; logout events do nothing here.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin() {
            doLoginFragmentCallback(Activity.RESULT_OK);
        }

        @Override
        public void onError(String errorMsg) {
            doLoginFragmentCallback(Activity.RESULT_CANCELED);
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * 拦截登录
     */
    public boolean openLoginByIntercept(String url) {
        // If no result ever arrives, for example because the listener was never registered, the
        // flag stays set and later intercepts open nothing.
        if (!isInterecptLogin) {
            isInterecptLogin = true;
            mRedirectLoginUrl = getLoginReDirectParam(url);
            openLoginFragment();
        }
        LogHelper.d("OpenLoginByIntercept", "Cookie present: " + !TextUtils.isEmpty(android.webkit.CookieManager.getInstance().getCookie(url)));

        // Always true, so the caller treats the navigation as handled even when a login was
        // already pending.
        return true;
    }

    /**
     * Takes the first non-empty of redirect_url, tpl_redirect_url and redirectURL, so
     * ?tpl_redirect_url=x gives x; may return null or empty when none is set, and null if parsing
     * throws.
     */
    public static String getLoginReDirectParam(String url) {
        try {
            Uri uri = Uri.parse(url);
            String content = uri.getQueryParameter("redirect_url");
            if (TextUtils.isEmpty(content)) {
                content = uri.getQueryParameter("tpl_redirect_url");
            }
            if (TextUtils.isEmpty(content)) {
                content = uri.getQueryParameter("redirectURL");
            }
            return content;
        } catch (Throwable e) {
            LogHelper.e("getLoginReDirectParam", e.getMessage(), e);
        }
        return null;
    }

    public boolean hasLogin() {
        return mLogin.hasLogin();
    }

    /**
     * 打开登录页面
     */
    public void openLoginFragment() {
        // Session cookies are cleared first unless login_clean_cookies is false; without a login
        // component a toast is shown instead.
        cleanCookies();
        if (mLogin != null) {
            mLogin.login(true);
        } else {
            ToastUtils.makeText(mContext, "登录组件为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 清理cookies
     */
    public void cleanCookies() {

        try {
            if (!H5Utils.getBoolean("login_clean_cookies", true)) {
                return;
            }
            android.webkit.CookieManager.getInstance().removeSessionCookies(new android.webkit.ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    LogHelper.d("removeSessionCookies", value.toString());
                }
            });
            // flush writes the cookie store out after the session cookies are removed.
            android.webkit.CookieManager.getInstance().flush();
        } catch (Throwable e) {
            LogHelper.e("cleanCookies", e.getMessage(), e);
        }
    }

    /**
     * logout
     */
    public void logout() {
        if (mLogin != null) {
            mLogin.logout();
        }
        cleanCookies();
        // clearCache(true) also removes the WebView's disk cache; the reload then shows the page
        // in the logged-out state.
        mWebview.clearCache(true);
        mWebview.clearFormData();
        mWebview.reload();
    }

    /**
     * 登录页面关闭处理
     *
     * @param resultCode 回传值 -1: 登录成功 0: 登录取消
     */
    protected void doLoginFragmentCallback(int resultCode) {
        // The flag is reset before acting, so the next intercept can open a login again.
        if (!isInterecptLogin) {
            return;
        }
        isInterecptLogin = false;
        if (resultCode == Activity.RESULT_OK) {
            // On success the saved target is loaded once and forgotten; without one the WebView
            // goes back if it can.
            if (!TextUtils.isEmpty(mRedirectLoginUrl)) {
                LogHelper.d("doLoginFragmentCallback", "doLoginFragmentCallback loadUrl:" + mWebview.getUrl());
                LogHelper.d("doLoginFragmentCallback", "Cookie present: " + !TextUtils.isEmpty(android.webkit.CookieManager.getInstance().getCookie(mRedirectLoginUrl)));
                mWebview.loadUrl(mRedirectLoginUrl);
                mRedirectLoginUrl = null;
            } else if (mWebview.canGoBack()) {
                mWebview.goBack();
            }
        } else {
            mRedirectLoginUrl = null;

            LogHelper.d("doLoginFragmentCallback", "CANCEL LOGIN");
            // On failure the WebView goes back only while it still shows a login page, judged by
            // H5Utils.isLoginUrl.
            if (H5Utils.isLoginUrl(mWebview.getUrl())) {
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                }
            }

        }
    }

    /**
     * check and update cookie2
     */
    public static void checkCookie() {

        try {
            // Acts only for a logged-in user with a cookie2 in the WebView for the fixed portal
            // URL and a stored cookie2 in preferences; when they differ, every WebView cookie is
            // removed and H5Utils.syncCookies runs in the removal callback, after the removal has
            // finished.
            if (!UniApi.getLogin().hasLogin()) {
                return;
            }

            String tmp = H5Utils.getCookieMap(H5Utils.getCookie(StaticContext.context(), "https://cookies.portal.example/")).get("cookie2");
            if (TextUtils.isEmpty(tmp)) {
                return;
            }

            String tmp2 = getPreferencesCookie("cookie2");
            if (!TextUtils.isEmpty(tmp2)) {
                //判断当前cookie2是否和本地一致
                if (!TextUtils.equals(tmp, tmp2)) {
                    android.webkit.CookieManager.getInstance().removeAllCookies(new android.webkit.ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            LogHelper.d("removeAllCookies", aBoolean.toString());
                            H5Utils.syncCookies(StaticContext.context());
                        }
                    });
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkCookie", e.getMessage(), e);
        }
    }

    private static String getPreferencesCookie(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Stored entries are cookie strings such as cookie2=abc; Domain=.d; Path=/. An entry
            // counts only when the fixed host string ends with its Domain value, so a leading-dot
            // parent domain qualifies; its first segment is then split into name and value, giving
            // abc for key cookie2.
            List<String> cookies = Preferences.getPreferences(StaticContext.context()).getStringArrayPref("COOKIES");
            if (cookies != null) {
                for (String cookie : cookies) {
                    if (TextUtils.isEmpty(cookie)) {
                        continue;
                    }
                    String[] cookieKV = cookie.split(";");
                    for (int j = 0; cookieKV != null && j < cookieKV.length; j++) {
                        String[] domain = cookieKV[j].trim().split("=");
                        if (domain != null && domain.length > 1 && "domain".equalsIgnoreCase(domain[0])) {
                            if ("cookies.portal.example".endsWith(domain[1])) {
                                String[] val = cookieKV[0].split("=");
                                if (TextUtils.equals(val[0], key)) {
                                    return val[1];
                                }
                            }
                        }
                    }
                }
            }
        }
        // null for an empty key, a missing list or no matching entry.
        return null;
    }
}
