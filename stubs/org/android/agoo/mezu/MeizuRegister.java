// Stand-in for the agoo Meizu channel registration; the vendor push service is a device service, not rebuilt.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    /**
     * Empty in this stub; the app ID and key are ignored and nothing registers.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
