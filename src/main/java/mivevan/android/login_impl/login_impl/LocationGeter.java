/*
 * Reads the current location from LocationManager and formats it as "longitude,latitude", or
 * returns null when no location is available.
 */
package mivevan.android.login_impl.login_impl;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;

public class LocationGeter {
    public static String getLocationString() {


        LocationVO locationVO = LocationManager.getInstance().getLocation();
        if (locationVO != null) {
            return locationVO.getLongtitude() + "," + locationVO.getLatitude();
        } else {
            return null;
        }
    }
}
