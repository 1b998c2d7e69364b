// Stand-in for the remote-log SDK's config switch receiver (com.taobao.tlog.adapter). Log switches
// are pushed from the app maker's servers, which are not rebuilt: init keeps the context and
// nothing is ever switched.
package com.taobao.tlog.adapter;

import android.content.Context;

public class TLogConfigSwitchReceiver {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }
}
