// Stand-in for the agoo Honor channel registration; the vendor push service is a device service, not rebuilt.
package org.android.agoo.honor;

import android.app.Application;

public class HonorRegister {
    /**
     * Empty in this stub, so no Honor channel is registered, unlike agoo's class.
     */
    public static void registerBundle(Application application) {
    }
}
