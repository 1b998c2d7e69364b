// Stand-in for the Taobao downloader SDK (com.taobao.downloader): its log, to android.util.Log.
package com.taobao.downloader.util;

import android.util.Log;

public class Dlog {
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
