// Stand-in for the old Aliyun OSS Android SDK (1.x, OSSService API; Maven serves only the 2.x
// OSSClient API): its log switch. When enabled, the stand-in's transfers log through android.util.Log.
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

public class OSSLog {
    private static volatile boolean sEnabled;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void logD(String msg) {
        if (sEnabled) {
            Log.d("OSS", msg);
        }
    }
}
