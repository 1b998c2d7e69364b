// Stand-in for the old Aliyun OSS Android SDK (1.x): gives the one OSSService of the app.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static OSSService sService;

    public static synchronized OSSService getService() {
        if (sService == null) {
            sService = new OSSService();
        }
        return sService;
    }
}
