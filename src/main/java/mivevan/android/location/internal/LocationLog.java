/*
 * Writes messages at error level under one fixed tag, embedding the caller's tag and message text.
 */
package mivevan.android.location.internal;

import android.util.Log;

public class LocationLog {
    private static final String TAG = "ZenvelixLocation";

    public static void t(String tag, String msg) {
        Log.e(TAG, format(tag, msg));
    }

    private static String format(String tag, String msg) {
        return "tag:" +tag+"|"+"msg:"+msg;
    }
}
