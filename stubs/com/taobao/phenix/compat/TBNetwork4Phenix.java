// Stand-in for the Phenix image loader SDK's network set-up (com.taobao.phenix.compat): images are fetched with
// HttpURLConnection (the app's own network SDK is not part of this build).
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.DefaultHttpLoader;

public class TBNetwork4Phenix {
    public static void setupHttpLoader(Context context) {
        Phenix.instance().with(context);
        Phenix.instance().setHttpLoader(new DefaultHttpLoader());
    }

    /** The real SDK adapts image quality to the measured network speed; this loader always asks for the given URL. */
    public static void setupQualityChangedMonitor() {
    }
}
