// Stand-in for the Triver mini-app engine (a whole engine, not rebuilt). No mini app can be opened
// in this build, so openApp answers false and the router goes on to open the link as a web page.
package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class Triver {
    public static boolean openApp(Context context, Uri uri, Bundle startParams) {
        Log.w("Triver", "no mini-app engine in this build: " + uri);
        return false;
    }
}
