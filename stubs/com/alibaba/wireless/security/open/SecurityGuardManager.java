// Stand-in for the open SecurityGuard SDK (a native device-security engine that can't run here):
// it offers none of its components.
package com.alibaba.wireless.security.open;

import android.content.Context;

public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public <T> T getInterface(Class<T> clazz) {
        return null;
    }
}
