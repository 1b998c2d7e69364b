// Stand-in for the Tangram layout library's log helper (com.tmall.wireless.tangram.util.LogUtils):
// writes to android.util.Log.
package com.tmall.wireless.tangram.util;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
