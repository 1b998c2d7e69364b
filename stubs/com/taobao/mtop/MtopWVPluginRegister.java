// Stand-in for the mtop SDK's WindVane bridge registration. The app's own JS bridge
// (mivevan.android.jsbridge) serves mtop calls from pages; this records that registration was asked for.
package com.taobao.mtop;

public class MtopWVPluginRegister {
    private static volatile boolean registered;

    public static void register() {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
