// Stand-in for the agoo Huawei channel registration; the vendor push service is a device service, not rebuilt.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    /**
     * Empty in this stub, so no Huawei channel is registered, unlike agoo's class.
     */
    public static void register(Application application) {
    }
}
