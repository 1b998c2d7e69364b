/*
 * Gates Android debug and error logging on the static debugable flag, which stays false until some
 * caller sets it.
 */
package com.taobao.trip.nlsclient;

import android.util.Log;

public class VoiceDebug {
    public static boolean debugable;

    public static void d(String TAG, String msg) {
        if (debugable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (debugable) {
            Log.e(TAG, msg);
        }
    }

}
