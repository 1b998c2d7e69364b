/*
 * Collects the overlays for a new route plan while RoutePlanUtil.interpretOptions parses its
 * options. Each set call creates a marker or polyline through the shared MarkersController or
 * PolylinesController. RoutePlansController then reads these back with the getters and builds a
 * RoutePlanController from them. Any part missing from the options leaves its controller null.
 */
package com.amap.flutter.map.overlays.routeplan;

import com.amap.api.maps.model.LatLng;
import com.amap.flutter.map.overlays.marker.MarkerController;
import com.amap.flutter.map.overlays.marker.MarkersController;
import com.amap.flutter.map.overlays.polyline.PolylineController;
import com.amap.flutter.map.overlays.polyline.PolylinesController;

import java.util.List;

public class RoutePlanOptionBuilder implements RoutePlanOptionSink {
     private MarkerController carController;
     private PolylineController fullTraceLineController;
     private PolylineController passedTraceLineContraller;
     String carId;
     String fullTraceLineId;
     String passedTraceLineId;
    final MarkersController markersController;
    final PolylinesController polylinesController;
    List<LatLng> points;

    public MarkerController getCarController() {
        return this.carController;
    }

    public PolylineController getFullTraceLineController() {
        return this.fullTraceLineController;
    }

    public PolylineController getPassedTraceLineContraller() {
        return this.passedTraceLineContraller;
    }

    /**
     * Requires setCar to have run; the id is the marker controller's Dart-side id.
     */
    public String getCarId() {
        return this.carController.getDartMarkerID();
    }

    /**
     * Requires setFullTraceLine to have run; returns the polyline's Dart-side id.
     */
    public String getFullTraceLineId() {
        return this.fullTraceLineController.getDartId();
    }

    public String getPassedTraceLineId() {
        return this.passedTraceLineContraller.getDartId();
    }

    public RoutePlanOptionBuilder(final MarkersController markersController, final PolylinesController polylinesController) {
            this.markersController = markersController;
            this.polylinesController = polylinesController;
        }

    @Override
    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    @Override
    public void setCar(Object car) {
        // Each call adds through markersController and replaces the stored controller with the new
        // one.
        this.carController = this.markersController.addMarker(car);
    }

    @Override
    public void setFullTraceLine(Object fullTraceLine) {
        // Both trace lines go through the same polylinesController and differ only in which field
        // keeps the result.
        this.fullTraceLineController = this.polylinesController.addPolyline(fullTraceLine);
    }

    @Override
    public void setPassedTraceLine(Object passedTraceLine) {
        this.passedTraceLineContraller = this.polylinesController.addPolyline(passedTraceLine);
    }
}
