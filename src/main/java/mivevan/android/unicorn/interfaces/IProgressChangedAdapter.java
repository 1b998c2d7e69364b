/*
 * Callback reporting a web view's load progress as an integer.
 */
package mivevan.android.unicorn.interfaces;

import com.uc.webview.export.WebView;

public interface IProgressChangedAdapter {
    void onProgressChanged(WebView view, int newProgress);
}
