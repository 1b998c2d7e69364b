/*
 * Computes the straight-line distance between two points through the map library's own LatLng
 * type, and returns -1 when either point is null, so a negative result means no distance.
 */
package com.zenvelix.map;

import com.amap.api.maps.AMapUtils;
import com.zenvelix.map.api.position.LatLng;

public class MapUtils {

    public static float calculateLineDistance(LatLng latLng1, LatLng latLng2) {

        if (latLng1 != null && latLng2 != null) {
            return AMapUtils.calculateLineDistance(
                    new com.amap.api.maps.model.LatLng(latLng1.getLatitude(), latLng1.getLongitude()),
                    new com.amap.api.maps.model.LatLng(latLng2.getLatitude(), latLng2.getLongitude())
            );
        }

        return -1;
    }
}
