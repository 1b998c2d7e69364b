// Stand-in for the AMap pickup-spot SDK's usage statistics (com.amap.pickupspot.pro.StatReporter):
// nothing is sent to AMap; each attach is logged.
package com.amap.pickupspot.pro;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;

public final class StatReporter {
    private StatReporter() {
    }

    public static void init(Context context) {
    }

    public static void recordAttach(Context context, LatLng center, String title, LatLng spot, double distance,
                                    int distanceMode, int attachType) {
        Log.d("PickupSpot", "attach " + title + " at " + spot + " from " + center + " distance " + distance);
    }

    public static void flush(Context context, int reason) {
    }
}
