// Stand-in for the UC crash SDK's CrashApi (com.uc.crashsdk.export). No native crash catcher runs
// here; it only records that the app told it its native library was loaded.
package com.uc.crashsdk.export;

public class CrashApi {
    private static CrashApi sInstance;
    private volatile boolean mSoLoaded;

    private CrashApi() {
    }

    public static synchronized CrashApi getInstance() {
        if (sInstance == null) {
            sInstance = new CrashApi();
        }
        return sInstance;
    }

    public void crashSoLoaded() {
        mSoLoaded = true;
    }

    public boolean isCrashSoLoaded() {
        return mSoLoaded;
    }
}
