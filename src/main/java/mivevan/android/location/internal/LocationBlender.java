package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.AMapLocation;

/**
 * Collects one AMap and one LOST result per request; reset must be called between requests.
 */
public interface LocationBlender {
    void onAMapLocationResult(AMapLocation amapLocation);
    void onLostLocationResult(android.location.Location lostLocation);
    android.location.Location getBlendedLocationResult();
    LocationError getLocationError();
    void reset();
    class Factory {
        public static LocationBlender create() {
            return new LocationBlenderImpl();
        }
    }

}
