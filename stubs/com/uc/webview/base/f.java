// Stand-in for the UC web view SDK's key table (com.uc.webview.base.f), which SettingKeys reads
// its keys from by index. The SDK's own texts are not known here; each slot holds a distinct
// opaque key made from its index, which is all GlobalSettings needs to keep settings apart.
package com.uc.webview.base;

public class f {
    public static final String[] a = new String[243];

    static {
        for (int i = 0; i < a.length; i++) {
            a[i] = "k" + i;
        }
    }

    private f() {
    }
}
