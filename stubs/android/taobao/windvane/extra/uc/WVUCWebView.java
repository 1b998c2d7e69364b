// Stand-in for the WindVane SDK's WVUCWebView (android.taobao.windvane.extra.uc): the container's
// web view on the UC web view stand-in (which hands on to android.webkit.WebView). Pages call
// registered plugins through window.__windvane__.call(plugin, action, paramsJson, callbackId);
// the answer comes back through window.WindVane.onCallback (see WVCallBackContext).
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;

import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class WVUCWebView extends WebView implements IWVWebView {
    public static final String BRIDGE_NAME = "__windvane__";

    private static volatile boolean sUseTaobaoNetwork = false;

    public WVUCWebView(Context context) {
        this(context, null);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new BridgeEntry(this), BRIDGE_NAME);
    }

    /** The UC core is not bundled (see U4Engine); pages run on the system core. */
    public static void initUCCore() {
        // nothing to load: the system core is always there
    }

    public static boolean getUseTaobaoNetwork() {
        return sUseTaobaoNetwork;
    }

    public static void setUseTaobaoNetwork(boolean use) {
        sUseTaobaoNetwork = use;
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Dispatches a DOM event with the JSON data as its detail to the page's document. */
    @Override
    public void fireEvent(String eventName, String data) {
        String detail = data == null || data.isEmpty() ? "{}" : data;
        evaluateJavascript("(function(){var e=document.createEvent('CustomEvent');e.initCustomEvent("
            + JSONObject.quote(eventName) + ",false,true," + detail + ");document.dispatchEvent(e);})();", null);
    }

    /** The container asks for no runtime permission itself; pages' requests go through the chrome client. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void destroy() {
        WVJsBridge.getInstance().onWebViewDestroy(this);
        super.destroy();
    }

    /** The object pages call. */
    public static final class BridgeEntry {
        private final WVUCWebView mWebView;

        BridgeEntry(WVUCWebView webView) {
            mWebView = webView;
        }

        @android.webkit.JavascriptInterface
        public void call(String plugin, String action, String params, String callbackId) {
            WVJsBridge.getInstance().call(mWebView, plugin, action, params, callbackId);
        }
    }
}
