// Stand-in for the real-person identity check's WindVane bridge (com.alibaba.security, an identity
// service that is not rebuilt). The verification page's calls reach it under the bridge name "RP";
// no check is run here, so every action answers that the identity was not verified.
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class RP extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            callback.error("identity check unavailable");
        }
        return true;
    }
}
