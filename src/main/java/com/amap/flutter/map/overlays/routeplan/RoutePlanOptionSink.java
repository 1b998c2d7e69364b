/*
 * Receives parsed route plan options, so one parser can either create overlays for a new plan or
 * update an existing plan's overlays.
 */
package com.amap.flutter.map.overlays.routeplan;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface RoutePlanOptionSink {
    void setPoints(List<LatLng> points);
    void setCar(Object car);
    void setFullTraceLine(Object fullTraceLine);
    void setPassedTraceLine(Object passedTraceLine);
}
