// Stand-in for the Alibaba telecom (free data flow) SDK's log helper: writes to android.util.Log.
package com.taobao.chargecenter.base;

import android.util.Log;

public class AlicomLog {
    private static final String TAG = "Alicom";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
