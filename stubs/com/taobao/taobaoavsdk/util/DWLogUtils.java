// Stand-in for the Taobao AV SDK's logger: writes to the Android log.
package com.taobao.taobaoavsdk.util;

import android.util.Log;

import com.taobao.adapter.ITLogAdapter;

public class DWLogUtils {
    private static final String TAG = "AVSDK";

    public static void e(ITLogAdapter tlogAdapter, String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
