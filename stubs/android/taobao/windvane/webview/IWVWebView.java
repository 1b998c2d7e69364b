// Stand-in for the WindVane SDK's IWVWebView (android.taobao.windvane.webview): the web view a
// container plugin works on and answers through.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IWVWebView {
    Context getContext();

    String getUrl();

    void loadUrl(String url);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void fireEvent(String eventName, String data);
}
