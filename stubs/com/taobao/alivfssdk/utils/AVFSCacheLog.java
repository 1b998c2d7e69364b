// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): its log, written to android.util.Log.
package com.taobao.alivfssdk.utils;

import android.util.Log;

public class AVFSCacheLog {
    public static void e(String tag, Throwable e, Object... args) {
        Log.e(tag, args.length > 0 ? String.valueOf(args[0]) : String.valueOf(e), e);
    }
}
