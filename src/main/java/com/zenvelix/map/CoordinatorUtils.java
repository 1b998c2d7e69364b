package com.zenvelix.map;

import mivevan.android.common.utils.CoordUtils;

/**
 * Coordinate system shifts for the map.
 */
public final class CoordinatorUtils {
    private CoordinatorUtils() {}

    /** WGS-84 to GCJ-02; returns {lat, lng}. */
    public static double[] gps84_To_Gcj02(double lat, double lng) {
        // Only forwards; there is no range check on the input here.
        return CoordUtils.gps84_To_Gcj02(lat, lng);
    }
}
