/*
 * Callbacks fired when a web view starts, then finishes, loading a URL.
 */
package mivevan.android.unicorn.interfaces;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;

public interface ILoadStateAdapter {
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
}
