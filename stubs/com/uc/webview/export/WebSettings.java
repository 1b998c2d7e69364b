// Stand-in for the UC web view SDK's WebSettings (com.uc.webview.export): hands every setting on
// to the system core's android.webkit.WebSettings.
package com.uc.webview.export;

import android.content.Context;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    public enum LayoutAlgorithm {
        NORMAL(android.webkit.WebSettings.LayoutAlgorithm.NORMAL),
        SINGLE_COLUMN(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN),
        NARROW_COLUMNS(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS),
        TEXT_AUTOSIZING(android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        final android.webkit.WebSettings.LayoutAlgorithm core;

        LayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm core) {
            this.core = core;
        }
    }

    /** Text sizes as a percentage of the normal size, for setTextZoom. */
    public enum TextSize {
        SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);

        public final int value;

        TextSize(int value) {
            this.value = value;
        }
    }

    private final android.webkit.WebSettings mCore;

    WebSettings(android.webkit.WebSettings core) {
        mCore = core;
    }

    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public void setJavaScriptEnabled(boolean flag) {
        mCore.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return mCore.getJavaScriptEnabled();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mCore.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDisplayZoomControls(boolean enabled) {
        mCore.setDisplayZoomControls(enabled);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mCore.setBuiltInZoomControls(enabled);
    }

    public void setSupportZoom(boolean support) {
        mCore.setSupportZoom(support);
    }

    public void setAllowFileAccess(boolean allow) {
        mCore.setAllowFileAccess(allow);
    }

    public void setCacheMode(int mode) {
        mCore.setCacheMode(mode);
    }

    public int getCacheMode() {
        return mCore.getCacheMode();
    }

    public void setDomStorageEnabled(boolean flag) {
        mCore.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        mCore.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String databasePath) {
        mCore.setDatabasePath(databasePath);
    }

    public void setUseWideViewPort(boolean use) {
        mCore.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mCore.setLoadWithOverviewMode(overview);
    }

    public String getUserAgentString() {
        return mCore.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mCore.setUserAgentString(ua);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mCore.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setMixedContentMode(int mode) {
        mCore.setMixedContentMode(mode);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        mCore.setLayoutAlgorithm(algorithm.core);
    }

    public void setTextZoom(int textZoom) {
        mCore.setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return mCore.getTextZoom();
    }

    public void setGeolocationEnabled(boolean flag) {
        mCore.setGeolocationEnabled(flag);
    }
}
