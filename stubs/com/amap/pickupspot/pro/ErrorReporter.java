// Stand-in for the AMap pickup-spot SDK's crash reporter (com.amap.pickupspot.pro.ErrorReporter):
// nothing is uploaded; errors are logged.
package com.amap.pickupspot.pro;

import android.content.Context;
import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void init(Context context, String sdkInfo) {
    }

    public static void report(Throwable throwable, String className, String method) {
        Log.e("PickupSpot", className + "." + method, throwable);
    }
}
