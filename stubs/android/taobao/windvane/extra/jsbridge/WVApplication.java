// Stand-in for the WindVane SDK's WVApplication plugin (android.taobao.windvane.extra.jsbridge).
// The app only registers it; no page action of it is known here, so it answers none.
package android.taobao.windvane.extra.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVApplication extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
