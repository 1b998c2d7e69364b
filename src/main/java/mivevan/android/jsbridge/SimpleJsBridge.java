/*
 * A JS bridge that also acts as a web view, with callback hooks and page setup.
 */
package mivevan.android.jsbridge;

import mivevan.android.unicorn.interfaces.IWebView;

public interface SimpleJsBridge extends JsBridge, IWebView {

    void setJsEventCallback(JsEventCallback cb);

    void setJsMethodCallback(JsMethodCallback cb);

    void setup(Object fragmentOrActivity);
}
