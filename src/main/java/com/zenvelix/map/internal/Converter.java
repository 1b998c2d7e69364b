/*
 * Converts between the Zenvelix position and camera types and the AMap types, in both directions.
 * toAMap is the only step that changes coordinates: points that BoundsPointJudgeUtil places in
 * Hong Kong or Macau pass through CoordinatorUtils.gps84_To_Gcj02, while from copies latitude and
 * longitude unchanged. A point in that region therefore does not read back equal to itself after
 * toAMap followed by from. The file also holds geometry helpers: a closed ring of points for a
 * circle, and a square bounds around a center, plus colour splitting and LatLonPoint copying.
 */
package com.zenvelix.map.internal;

import android.graphics.Color;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.zenvelix.map.BoundsPointJudgeUtil;
import com.zenvelix.map.CoordinatorUtils;
import com.zenvelix.map.ZenvelixMapSDK;
import com.zenvelix.map.api.position.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据转换工具
 */
public final class Converter {

    private Converter() {}

    public static LatLng from(com.amap.api.maps.model.LatLng aMapLatLng) {
        return new LatLng(aMapLatLng.latitude, aMapLatLng.longitude);
    }

    /**
     * Each point is copied as is, with no coordinate shift.
     */
    public static List<LatLng> fromAMaps(Iterable<com.amap.api.maps.model.LatLng> aMapLatLngList) {
        List<LatLng> result = new ArrayList<>();
        for (com.amap.api.maps.model.LatLng pt : aMapLatLngList)
            result.add(from(pt));
        return result;
    }

    public static com.amap.api.maps.model.LatLng toAMap(LatLng position) {
        double latitude = position.getLatitude();
        double longitude = position.getLongitude();
        // The region check gets the negation of isAbroad, so it depends on the SDK's current mode
        // as well as on the point.
        if (BoundsPointJudgeUtil.isInHongKongOrMacau(!ZenvelixMapSDK.isAbroad(), latitude, longitude)) {
            double[] latLng = CoordinatorUtils.gps84_To_Gcj02(latitude, longitude);
            latitude = latLng[0];
            longitude = latLng[1];
        }
        return new com.amap.api.maps.model.LatLng(latitude, longitude);
    }

    public static List<com.amap.api.maps.model.LatLng> toAMaps(Iterable<LatLng> latLngList) {
        List<com.amap.api.maps.model.LatLng> result = new ArrayList<>();
        for (LatLng pt : latLngList)
            result.add(toAMap(pt));
        return result;
    }

    /**
     * Uses the spherical destination-point formula on a sphere of radius 6371000, so radius is in
     * metres and maxLat is the angular distance in radians. For example, radius 6371 gives maxLat
     * 0.001 rad, so the point at angle 0 lies about 0.0573 degrees due north of the center.
     */
    public static List<LatLng> circlePoints(LatLng center, double radius) {
        // Math.floor(36) is just 36, which gives 36 bearings.
        int degreeStep = (int) Math.floor(36);
        double maxLat = radius / 6371000d;
        double _centerLatitude = center.getLatitude() * Math.PI / 180d;
        double _centerLongitude = center.getLongitude() * Math.PI / 180d;
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < degreeStep; i++) {
            // i runs from 0 to 35, so the bearings run from 0 to 350 degrees in steps of 10.
            double angle = 10 * i * Math.PI / 180d;
            double _latitude = Math.asin(
                    Math.sin(_centerLatitude) * Math.cos(maxLat) +
                            Math.cos(_centerLatitude) * Math.sin(maxLat) * Math.cos(angle)
            );
            double _longitude = _centerLongitude +
                    Math.atan2(
                            Math.sin(angle) * Math.sin(maxLat) * Math.cos(_centerLatitude),
                            Math.cos(maxLat) - Math.sin(_centerLatitude) * Math.sin(_latitude)
                    );
            double latitude = _latitude * 180d / Math.PI;
            double longitude = _longitude * 180d / Math.PI;
            latLngList.add(new LatLng(latitude, longitude));
        }
        // Repeats the first point to close the ring, so the list always holds 37 entries.
        latLngList.add(latLngList.get(0));
        return latLngList;
    }

    /**
     * The target goes through toAMap, so the region shift applies here too. Zoom, tilt and bearing
     * are cast to float.
     */
    public static CameraPosition convertToAMap(com.zenvelix.map.api.camera.CameraPosition target) {
        return new CameraPosition(toAMap(target.target),
                (float) target.zoom,
                (float) target.tilt,
                (float) target.bearing);
    }

    public static com.zenvelix.map.api.camera.CameraPosition from(CameraPosition target) {
        // The Zenvelix constructor takes bearing first, then target, tilt and zoom, in a different
        // order from the AMap one.
        return new com.zenvelix.map.api.camera.CameraPosition(target.bearing, from(target.target), target.tilt, target.zoom);
    }

    public static int colorWithoutAlpha(int color) {
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Scales the 0–255 alpha to the range 0–1. For example, alpha 128 gives about 0.502.
     */
    public static float alpha(int color) {
        return Color.alpha(color) / 255f;
    }

    /**
     * Offsets the center by halfDistance along bearings 45 and 225 using getLatLng. For
     * metersPerPixel 1, halfDistance is 1.414, and the latitude offset is 1.414 × cos45 / 111 ≈
     * 0.009. Bearing 225 makes both offsets negative, so leftBottom is the south-west corner and
     * rightTop the north-east one, which is the order the constructor takes.
     */
    public static LatLngBounds aMapBounds(LatLng center, float metersPerPixel) {
        double halfDistance = metersPerPixel * 1.414;
        double[] data = { center.getLatitude(), center.getLongitude() };
        double[] rightTop = getLatLng(halfDistance, data, 45);
        double[] leftBottom = getLatLng(halfDistance, data, 225);
        return new LatLngBounds(new com.amap.api.maps.model.LatLng(leftBottom[0], leftBottom[1]), new com.amap.api.maps.model.LatLng(rightTop[0], rightTop[1]));
    }

    private static double[] getLatLng(double distance, double[] data, double direction) {
        double[] ret = new double[2];
        ret[0] = data[0] + distance * Math.cos(direction / 180d * Math.PI) / 111;
        // The longitude offset is also divided by the cosine of the center latitude, so it widens
        // toward the poles.
        ret[1] = data[1] + distance * Math.sin(direction / 180d * Math.PI) / (111 * Math.cos(data[0] / 180d * Math.PI));
        return ret;
    }

    public static com.amap.api.maps.model.LatLng point2LatLng(LatLonPoint point) {
        return new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
    }


    /**
     * A null list gives an empty list instead of failing.
     */
    public static List<com.amap.api.maps.model.LatLng> points2LatLngs(List<LatLonPoint> points) {
        if (points == null)
            return Collections.emptyList();
        List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>(points.size());
        for (LatLonPoint point : points) {
            latLngs.add(Converter.point2LatLng(point));
        }
        return latLngs;
    }
}
