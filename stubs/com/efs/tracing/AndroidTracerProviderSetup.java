// Stand-in for the EFS tracing SDK's setup on Android (its uploads go to the maker's servers, not
// rebuilt): keeps the app id, device id and debug flag it is set up with.
package com.efs.tracing;

import android.app.Application;

public class AndroidTracerProviderSetup {
    private static volatile String sAppId;
    private static volatile String sDeviceId;
    private static volatile boolean sDebug;

    public static void init(Application application, String appId, String appSecret, String deviceId, boolean debug) {
        sAppId = appId;
        sDeviceId = deviceId;
        sDebug = debug;
    }
}
