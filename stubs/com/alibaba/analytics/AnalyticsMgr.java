// Stand-in for the analytics SDK's entry point (com.alibaba.analytics): it records that it was
// started with the application; nothing is sent anywhere.
package com.alibaba.analytics;

import android.app.Application;

public class AnalyticsMgr {
    private static Application sApplication;

    public static synchronized void init(Application application) {
        sApplication = application;
    }

    public static synchronized boolean isInit() {
        return sApplication != null;
    }
}
