package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.unicorn.webview.TripWebview;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

/**
 * The web view a Flutter page embeds as platform view "zenvelix_flutter_webview": a TripWebview
 * that opens the "url" of the creation arguments (with their "headers", if any).
 * ZenvelixWebviewPlugin drives it through {@link #webview}; the page's onDestroy destroys it, or
 * its dispose when the page is not registered.
 */
public class FlutterWebview implements PlatformView {

    TripWebview webview;
    private final int viewId;
    private final String uniqueId;
    /** Set by FlutterWebviewFactory when no registered page will destroy this view. */
    boolean destroyOnDispose;

    @SuppressWarnings("unchecked")
    public FlutterWebview(Context context, BinaryMessenger messenger, int viewId, String uniqueId, Map params) {
        this.viewId = viewId;
        this.uniqueId = uniqueId;
        webview = new TripWebview(context);
        Object url = params.get("url");
        if (url instanceof String && !TextUtils.isEmpty((String) url)) {
            Object headers = params.get("headers");
            if (headers instanceof Map) {
                webview.loadUrl((String) url, (Map<String, String>) headers);
            } else {
                webview.loadUrl((String) url);
            }
        }
    }

    @Override
    public View getView() {
        return webview;
    }

    @Override
    public void dispose() {
        // The web view outlives a Flutter-side dispose when the page's onDestroy tears it down.
        if (destroyOnDispose && webview != null) {
            webview.destroy();
            FlutterWebviewFactory.webviewMap.remove(uniqueId + "_" + viewId);
            onDestroy();
        }
    }

    public void onDestroy() {
        webview = null;
    }
}
