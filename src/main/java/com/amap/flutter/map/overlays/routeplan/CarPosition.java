/*
 * Holds a car's route points and animation values, built from a string-keyed argument map by
 * carPositionForMap; all fields are final and set once in the constructor.
 */
package com.amap.flutter.map.overlays.routeplan;

import com.amap.api.maps.model.LatLng;
import com.amap.flutter.map.utils.ConvertUtil;

import java.util.List;
import java.util.Map;

class CarPosition {
    final List<LatLng> points;
    final int duration;
    final int carSpeed;
    final float rotation;
    final boolean customRotation;


    CarPosition(List<LatLng> points, int duration, int carSpeed, float rotation, boolean customRotation) {
        this.points = points;
        this.duration = duration;
        this.carSpeed = carSpeed;
        this.rotation = rotation;
        this.customRotation = customRotation;
    }

    /**
     * Each missing key becomes 0, or false for customRotation, before conversion; "points" goes to
     * ConvertUtil.toPoints as it is, and a null map throws NullPointerException on the first get.
     */
    @SuppressWarnings("unchecked")
    static CarPosition carPositionForMap(Map arguments) {
        List<LatLng> points = ConvertUtil.toPoints(arguments.get("points"));
        Object objectAnim = arguments.get("duration");
        // The key is read twice: once to test for null and once as the value to convert, so toInt
        // never receives null.
        int duration = ConvertUtil.toInt(objectAnim == null ? 0 : arguments.get("duration"));
        Object objectCarSpeed = arguments.get("carSpeed");
        int carSpeed = ConvertUtil.toInt(objectCarSpeed == null ? 0 : arguments.get("carSpeed"));


        Object objectRotation = arguments.get("rotation");
        float rotation = ConvertUtil.toFloat(objectRotation == null ? 0 : arguments.get("rotation"));

        Object objectcustomRotation = arguments.get("customRotation");
        boolean customRotation = ConvertUtil.toBoolean(objectcustomRotation == null ? false : arguments.get("customRotation"));


        return new CarPosition(points, duration, carSpeed, rotation, customRotation);
    }
}
