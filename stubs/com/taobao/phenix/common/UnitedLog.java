// Stand-in for the Phenix image loader SDK (com.taobao.phenix): its log, written to android.util.Log.
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    public static void e(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
