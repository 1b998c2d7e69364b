// Stand-in for the UC web view SDK's UCExtension (com.uc.webview.export.extension): the UC core's
// extra page hooks. The stand-in WebView runs on the system core and hands out none
// (getUCExtension() is null); this type holds what the callers set when a core provides one.
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class UCExtension {

    /** Gives script for the core to inject into pages, by injection type. */
    public interface InjectJSProvider {
        String getJS(int type, String gcov);
    }

    private UCClient mClient;
    private InjectJSProvider mInjectJSProvider;
    private int mInjectTypes;
    private boolean mPreRender;

    public void setClient(UCClient client) {
        mClient = client;
    }

    public UCClient getClient() {
        return mClient;
    }

    public void setInjectJSProvider(InjectJSProvider provider, int types) {
        mInjectJSProvider = provider;
        mInjectTypes = types;
    }

    public void setIsPreRender(boolean preRender) {
        mPreRender = preRender;
    }

    /** Draws the current page into the bitmap; without a UC core there is nothing to draw. */
    public boolean getCurrentPageSnapshot(Rect src, Rect dst, Bitmap bitmap, boolean sync, int flags) {
        return false;
    }
}
