// Stand-in for the WindVane SDK's WVAPI (android.taobao.windvane.jsbridge.api): registers the
// container's own plugins; one the app registered first under the same name is kept.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WVAPI {
    private WVAPI() {
    }

    public static void setup() {
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool.class, false);
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class, false);
    }
}
