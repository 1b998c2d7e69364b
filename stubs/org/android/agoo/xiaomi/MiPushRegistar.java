// Stand-in for the agoo Xiaomi channel registration; the vendor push service is a device service, not rebuilt.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    /**
     * Empty in this stub; the app ID and key are ignored and nothing registers.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
