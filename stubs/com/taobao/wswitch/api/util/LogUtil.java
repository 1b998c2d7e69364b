// Stand-in for the config centre client API's (com.taobao.wswitch.api) logger: writes to android.util.Log.
package com.taobao.wswitch.api.util;

import android.util.Log;

public class LogUtil {

    public static void Logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
