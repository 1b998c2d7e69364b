// Stand-in for the WindVane SDK's WVUCWebChromeClient (android.taobao.windvane.extra.uc): the
// container's chrome client; the page's bridge calls go through WVUCWebView's script interface,
// so this adds nothing to the UC chrome client's defaults.
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
}
