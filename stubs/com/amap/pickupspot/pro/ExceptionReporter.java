// Stand-in for the AMap pickup-spot SDK's spot error reporter (com.amap.pickupspot.pro.ExceptionReporter):
// errors are logged.
package com.amap.pickupspot.pro;

import android.util.Log;

public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable throwable, String className, String method) {
        Log.e("PickupSpot", className + "." + method, throwable);
    }
}
