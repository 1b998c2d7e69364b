// Stand-in for the UC web view SDK's UCClient (com.uc.webview.export.extension): UC core
// callbacks (page events, general permission prompts, embedded native views). Defaults do nothing.
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.Map;

public class UCClient {

    public void onWebViewEvent(WebView webView, int type, Object arg) {
    }

    public void onGeneralPermissionsShowPrompt(Map<String, String> params, ValueCallback<Map<String, String>> callback) {
    }

    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }
}
