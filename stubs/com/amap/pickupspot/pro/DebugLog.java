// Stand-in for the AMap pickup-spot SDK's debug log switch (com.amap.pickupspot.pro.DebugLog):
// off by default; when on, lines go to logcat.
package com.amap.pickupspot.pro;

import android.util.Log;

public final class DebugLog {
    public static boolean enabled = false;

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("PickupSpot", message);
    }
}
