/*
 * Callbacks for showing a web page's full-screen custom view, with its callback, and hiding it.
 */
package mivevan.android.unicorn.interfaces;

import android.view.View;

import com.uc.webview.export.WebChromeClient;

public interface ICustomViewAdapter {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onHideCustomView();
}
