// Stand-in for the agoo vivo channel registration; the vendor push service is a device service, not rebuilt.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    /**
     * Empty in this stub, so no vivo channel is registered, unlike agoo's class.
     */
    public static void register(Context context) {
    }
}
