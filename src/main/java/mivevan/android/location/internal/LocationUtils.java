/*
 * Static coordinate helpers built on the amap `CoordinateConverter`. They convert a `Location` to
 * a `DPoint`, convert GPS coordinates to amap coordinates, test whether a point lies outside
 * amap's data region, and measure distance. Null input is mapped to a sentinel (-1, null, or
 * "foreign") instead of throwing.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import mivevan.android.context.StaticContext;

/**
 * @description location utils
 * <p/>
 *
 */
public class LocationUtils {

    public static float computeDistance(DPoint from, DPoint to) {
        if (from == null || to == null) {
            // -1 marks a missing point. Callers treat it as "no distance", and it is never above a
            // positive threshold.
            return -1;
        }
        return CoordinateConverter.calculateLineDistance(from, to);
    }

    public static DPoint gps2Wcj(Location location) {
        // Requires the static application context to be set up. Any conversion exception is
        // printed, and the method returns null.
        CoordinateConverter converter = new CoordinateConverter(StaticContext.context());
        try {
            return converter.from(CoordinateConverter.CoordType.GPS)
                    .coord(dPoint(location))
                    .convert();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isForeign(Location location) {
        if (location == null) {
            return true; // let map assume it's foreign
        }
        return !CoordinateConverter.isAMapDataAvailable(location.getLatitude(), location.getLongitude());
    }

    /**
     * Copies only latitude and longitude; accuracy, time and provider are dropped.
     */
    public static DPoint dPoint(Location location) {
        if (location == null) {
            return null;
        }
        return new DPoint(location.getLatitude(), location.getLongitude());
    }
}
