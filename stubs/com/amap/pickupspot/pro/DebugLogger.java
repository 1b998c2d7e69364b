// Stand-in for the AMap pickup-spot SDK's spot-level debug log (com.amap.pickupspot.pro.DebugLogger).
package com.amap.pickupspot.pro;

import android.util.Log;

public final class DebugLogger {
    public static boolean enabled = false;

    private DebugLogger() {
    }

    public static void log(String message) {
        Log.d("PickupSpot", message);
    }
}
