// Stand-in for the UC web view SDK's WebView (com.uc.webview.export). No UC core is bundled:
// every call is handed on to an android.webkit.WebView kept inside this frame (the system core).
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

import java.util.Map;

public class WebView extends FrameLayout {
    /** Core type of the system android.webkit.WebView; the only core this stand-in has. */
    public static final int CORE_TYPE_ANDROID = 2;

    private final CoreView mCoreView;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private WebSettings mSettings;
    private boolean mDestroyed = false;

    public WebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoreView = new CoreView(context);
        addView(mCoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        mCoreView.setWebViewClient(new CoreClients.ViewClient(this));
        mCoreView.setWebChromeClient(new CoreClients.ChromeClient(this));
    }

    /** The flag asks for a pop-up web view; the system core has no such mode, so it is kept only. */
    public WebView(Context context, boolean popView) {
        this(context, (AttributeSet) null);
    }

    public static int getCoreType() {
        return CORE_TYPE_ANDROID;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_ANDROID;
    }

    /** UC extensions exist only on the UC core; the system core has none. */
    public UCExtension getUCExtension() {
        return null;
    }

    /** The android.webkit.WebView that does the work. */
    public android.webkit.WebView getCoreView() {
        return mCoreView;
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mCoreView.getSettings());
        }
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setDownloadListener(final DownloadListener listener) {
        mCoreView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void loadUrl(String url) {
        mCoreView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mCoreView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mCoreView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        mCoreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void postUrl(String url, byte[] postData) {
        mCoreView.postUrl(url, postData);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mCoreView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        mCoreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCoreView.removeJavascriptInterface(name);
    }

    public String getUrl() {
        return mCoreView.getUrl();
    }

    public String getOriginalUrl() {
        return mCoreView.getOriginalUrl();
    }

    public String getTitle() {
        return mCoreView.getTitle();
    }

    public int getProgress() {
        return mCoreView.getProgress();
    }

    public int getContentHeight() {
        return mCoreView.getContentHeight();
    }

    public float getScale() {
        return mCoreView.getScale();
    }

    public void reload() {
        mCoreView.reload();
    }

    public void stopLoading() {
        mCoreView.stopLoading();
    }

    public boolean canGoBack() {
        return mCoreView.canGoBack();
    }

    public void goBack() {
        mCoreView.goBack();
    }

    public boolean canGoForward() {
        return mCoreView.canGoForward();
    }

    public void goForward() {
        mCoreView.goForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return mCoreView.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        mCoreView.goBackOrForward(steps);
    }

    public void clearHistory() {
        mCoreView.clearHistory();
    }

    public void clearFormData() {
        mCoreView.clearFormData();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCoreView.clearCache(includeDiskFiles);
    }

    public void onResume() {
        mCoreView.onResume();
    }

    public void onPause() {
        mCoreView.onPause();
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        removeView(mCoreView);
        mCoreView.destroy();
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    public Picture capturePicture() {
        return mCoreView.capturePicture();
    }

    public HitTestResult getHitTestResult() {
        return new HitTestResult(mCoreView.getHitTestResult());
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCoreView.setBackgroundColor(color);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        mCoreView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        mCoreView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setScrollBarStyle(int style) {
        super.setScrollBarStyle(style);
        mCoreView.setScrollBarStyle(style);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        mCoreView.setOnLongClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        mCoreView.setOnTouchListener(l);
    }

    /** Scroll offsets are those of the page inside the core view. */
    public int getCoreScrollY() {
        return mCoreView.getScrollY();
    }

    /** Called for every over-scroll of the page; subclasses may watch or veto it. */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {
        return mCoreView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /** Called when the page inside the core view scrolls. */
    public void coreOnScrollChanged(int x, int y, int oldX, int oldY) {
    }

    public Bitmap getFavicon() {
        return mCoreView.getFavicon();
    }

    /** What lies under the last long press. */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int ANCHOR_TYPE = 1;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;

        private final int mType;
        private final String mExtra;

        HitTestResult(android.webkit.WebView.HitTestResult result) {
            mType = result == null ? UNKNOWN_TYPE : result.getType();
            mExtra = result == null ? null : result.getExtra();
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    private final class CoreView extends android.webkit.WebView {
        CoreView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            coreOnScrollChanged(l, t, oldl, oldt);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {
            return coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                  int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                  boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }
}
