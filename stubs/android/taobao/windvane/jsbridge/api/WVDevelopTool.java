// Stand-in for the WindVane SDK's WVDevelopTool plugin (android.taobao.windvane.jsbridge.api): the
// container's developer tools. This build has none of its own; apps subclass it to add actions.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVDevelopTool extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
