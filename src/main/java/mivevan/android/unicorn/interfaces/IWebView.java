/*
 * Common web view contract, which IPoplayer extends. It covers transparency and pop-up flags, URL
 * loading, back navigation, script evaluation, event firing and JS calls, refresh, destroy and
 * screenshots, and access to the tracking and UI adapters.
 */
package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

/**
 * WebView公有接口
 */
public interface IWebView {

    public void setTransparent(boolean transparent);

    public boolean isTransparent();

    public void setPoplayer(boolean poplayer);

    public boolean isPoplayer();

    /**
     * 返回当前加载的URL
     *
     * @return
     */
    public String getUrl();

    /**
     * 获取userAgent字符串
     *
     * @return
     */
    public String getUserAgentString();

    public void loadUrl(String url);

    public boolean back();

    /**
     * The script's result is handed back as a string through the Android ValueCallback, not as a
     * return value.
     */
    public void evaluateJavascript(final String script, final ValueCallback<String> resultCallback);

    public ITrackAdapter getTrackAdapter();

    /**
     * 在页面上触发event事件
     */
    public void fireEvent(String event, String param);

    /**
     * 调h5上的方法
     *
     * @param func
     * @param param
     */
    public void call2Js(String func, String param);

    public void refresh();

    public void destroy();

    /**
     * 获取webview的截图
     *
     * @return
     */
    public Bitmap screenshot();

    public Context getContext();

    public IUIAdapter getUIAdapter();
}
