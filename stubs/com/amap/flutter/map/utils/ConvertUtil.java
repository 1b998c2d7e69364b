// Stand-in for the AMap Flutter map plugin's value converter (com.amap.flutter.map.utils.ConvertUtil):
// turns the values that come over the Flutter channel (maps, lists, numbers, [lat, lng] lists) into
// Java and map SDK values, and back.
package com.amap.flutter.map.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.CustomRecommendSpotEntity;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class ConvertUtil {
    private static float density = -1;

    private ConvertUtil() {}

    /** Reads the screen density again (after a configuration change). */
    public static void forceResetScreenSize() {
        density = Resources.getSystem().getDisplayMetrics().density;
    }

    private static float density() {
        if (density <= 0) {
            forceResetScreenSize();
        }
        return density;
    }

    /** Flutter sends logical pixels; the map view works in physical pixels. */
    public static float dp2adaptPhysicalDp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    public static int toPixels(Object o) {
        return Math.round(toFloat(o) * density());
    }

    public static Map<?, ?> toMap(Object o) {
        return (Map<?, ?>) o;
    }

    public static List<?> toList(Object o) {
        return (List<?>) o;
    }

    public static Object getKeyValueFromMapObject(Object map, String key) {
        return map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
    }

    public static boolean toBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static int toInt(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : (int) Double.parseDouble(String.valueOf(o));
    }

    public static float toFloat(Object o) {
        return o instanceof Number ? ((Number) o).floatValue() : Float.parseFloat(String.valueOf(o));
    }

    public static double toDouble(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String toString(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /** [lat, lng] to a position. */
    public static LatLng toLatLng(Object o) {
        List<?> data = toList(o);
        return new LatLng(toDouble(data.get(0)), toDouble(data.get(1)));
    }

    /** [lat, lng] to a position on the map's coordinates; the stand-in map uses them as they are. */
    public static LatLng toLatLngOffset(Object o) {
        return latlongOffset(toLatLng(o));
    }

    public static LatLng latlongOffset(LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    public static List<Double> latLngToList(LatLng latLng) {
        return latLng == null ? null : Arrays.asList(latLng.latitude, latLng.longitude);
    }

    /** A list of [lat, lng] to positions. */
    public static List<LatLng> toPoints(Object o) {
        List<LatLng> points = new ArrayList<>();
        for (Object point : toList(o)) {
            points.add(toLatLng(point));
        }
        return points;
    }

    public static boolean isLatLngEqual(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return false;
        }
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }

    /** Ray casting: whether the point lies inside the polygon. */
    public static boolean isPolygonContainsPointmi(List<LatLng> polygon, LatLng point) {
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** An image sent as bytes (a list whose last entry is the encoded image) or as raw bytes. */
    public static BitmapDescriptor toBitmapDescriptor(Object o) {
        byte[] bytes = null;
        if (o instanceof byte[]) {
            bytes = (byte[]) o;
        } else if (o instanceof List && !((List<?>) o).isEmpty()) {
            Object last = ((List<?>) o).get(((List<?>) o).size() - 1);
            if (last instanceof byte[]) {
                bytes = (byte[]) last;
            }
        }
        if (bytes == null) {
            return null;
        }
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * One hot-spot entry from the Dart side: "customAreaInfo" {"id", "name", "parentName",
     * "coords": [[lat, lng], ...]} and "spots": [{"title", "address", "location": [lat, lng]}, ...].
     */
    public static CustomRecommendSpotEntity interpretSpotEntity(Object o) {
        Map<?, ?> data = toMap(o);
        CustomRecommendSpotEntity entity = new CustomRecommendSpotEntity();
        Object area = data.get("customAreaInfo");
        if (area instanceof Map) {
            Map<?, ?> areaMap = (Map<?, ?>) area;
            AreaInfo info = new AreaInfo();
            info.setId(toString(areaMap.get("id")));
            info.setName(toString(areaMap.get("name")));
            info.setParentName(toString(areaMap.get("parentName")));
            if (areaMap.get("coords") != null) {
                info.setCoords(toPoints(areaMap.get("coords")));
            }
            entity.setRecommendSpotArea(info);
        }
        List<RecommendSpotInfo> spots = new ArrayList<>();
        Object spotList = data.get("spots");
        if (spotList instanceof List) {
            for (Object spot : (List<?>) spotList) {
                Map<?, ?> spotMap = toMap(spot);
                RecommendSpotInfo info = new RecommendSpotInfo();
                info.title = toString(spotMap.get("title"));
                info.address = toString(spotMap.get("address"));
                info.setLocation(toLatLng(spotMap.get("location")));
                spots.add(info);
            }
        }
        entity.setRecommendSpotInfos(spots);
        return entity;
    }
}
