// Stand-in for the Weex rendering engine's entry point (com.taobao.weex). The engine is not part
// of this build, so it is never initialized.
package com.taobao.weex;

public class WXSDKEngine {
    public static boolean isInitialized() {
        return false;
    }
}
