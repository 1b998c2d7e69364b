// Stand-in for the WindVane SDK's CoreEventCallback (android.taobao.windvane.webview): told when
// the web core is ready.
package android.taobao.windvane.webview;

public class CoreEventCallback {
    public void onUCCorePrepared() {
    }
}
