// Stand-in for the agoo OPPO channel registration; the vendor push service is a device service, not rebuilt.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    /**
     * Empty in this stub; the key and secret are ignored and nothing registers.
     */
    public static void register(Context context, String appKey, String appSecret) {
    }
}
