// Stand-in for the Munion ad SDK's log helper (com.taobao.muniontaobaosdk.util.TaoLog): writes to
// Android's log under the given tag.
package com.taobao.muniontaobaosdk.util;

import android.util.Log;

public class TaoLog {

    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
