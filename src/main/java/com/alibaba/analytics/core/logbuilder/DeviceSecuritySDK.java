/*
 * Lazily builds one shared wrapper around the security guard's UMID component and hands out its
 * security token. The component is looked up once, in the constructor. If the library is missing
 * or the lookup throws, the wrapper keeps a null component, and getSecurityToken then returns
 * null.
 */
package com.alibaba.analytics.core.logbuilder;

import android.content.Context;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

final class DeviceSecuritySDK {
    private static final String TAG = "DeviceSecuritySDK";
    private static DeviceSecuritySDK instance;
    private IUMIDComponent mUmidComponent = null;

    private DeviceSecuritySDK(Context context) {
        Class<?> cls = null;
        try {
            // Checking for the class by name first means a missing security library only logs an
            // error. The SecurityGuardManager lookup is then skipped instead of failing when that
            // class is touched.
            cls = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
        } catch (Throwable e) {
            Logger.e(TAG, e, new Object[0]);
        }
        if (cls != null) {
            try {
                this.mUmidComponent = SecurityGuardManager.getInstance(context).getInterface(IUMIDComponent.class);
            } catch (Throwable e) {
                this.mUmidComponent = null;
                Logger.e(TAG, e, new Object[0]);
            }
        }
    }

    public static DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceSecuritySDK.class) {
                if (instance == null) {
                    // Only the first caller's context reaches the constructor; contexts passed on
                    // later calls are ignored.
                    instance = new DeviceSecuritySDK(context);
                }
            }
        }
        return instance;
    }

    /**
     * Three outcomes: null when no component was obtained, the component's token on success, and
     * the fixed string in fallbackToken if the component call throws.
     */
    public String getSecurityToken() {
        String fallbackToken = "000000000000000000000000";
        try {
            if (this.mUmidComponent == null) {
                return null;
            }
            return this.mUmidComponent.getSecurityToken();
        } catch (Throwable e) {
            return fallbackToken;
        }
    }
}
