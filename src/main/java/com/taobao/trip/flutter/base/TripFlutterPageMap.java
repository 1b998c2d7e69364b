/*
 * Process-wide page registry: one static synchronized map that keeps insertion order, shared by
 * every caller through getMap.
 */
package com.taobao.trip.flutter.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TripFlutterPageMap {

    private static Map<String, TripFlutterPage> flutterPageMap = Collections.synchronizedMap(new LinkedHashMap<>());

    public static Map<String, TripFlutterPage> getMap() {
        return flutterPageMap;
    }
}
