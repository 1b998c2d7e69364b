// Stand-in for the UT analytics SDK's logger (com.alibaba.analytics.utils.Logger): writes to
// android.util.Log, the key-value pairs after the message joined as "k=v".
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    public static void e(String tag, Throwable t, Object... kvs) {
        Log.e(tag, join(kvs), t);
    }

    private static String join(Object... kvs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; kvs != null && i < kvs.length; i += 2) {
            sb.append(kvs[i]);
            if (i + 1 < kvs.length) {
                sb.append('=').append(kvs[i + 1]);
            }
            sb.append(' ');
        }
        return sb.toString().trim();
    }
}
