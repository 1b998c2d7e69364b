/*
 * Declares the map facade that callers work through. It hands out options objects from its new and
 * create methods and turns them into markers, polylines, polygons, circles, tile overlays and
 * routes. It moves the camera with CameraUpdate values built from cameraUpdateFactory. It
 * registers one listener or adapter per event type through its set methods. Marker selection,
 * ordering and removal can be driven from the map as well as from TripMarker itself.
 */
package com.zenvelix.map.api;

import com.zenvelix.map.api.addon.TripCircle;
import com.zenvelix.map.api.addon.TripCircleOptions;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.addon.TripPolygon;
import com.zenvelix.map.api.addon.TripPolygonOptions;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.addon.TripPolylineOptions;
import com.zenvelix.map.api.addon.TripTileOverlay;
import com.zenvelix.map.api.addon.TripTileOverlayOptions;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.zenvelix.map.api.event.TripMapGestureListener;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.event.TripOnInfoWindowClickListener;
import com.zenvelix.map.api.event.TripOnMapClickListener;
import com.zenvelix.map.api.event.TripOnMarkerClickListener;
import com.zenvelix.map.api.event.TripOnPolylineClickListener;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.api.route.TripAddRouteOverlayListener;
import com.zenvelix.map.api.route.TripRouteOverlayOptions;

import java.util.List;

public interface ZenvelixMap {
    /**
     * Marked deprecated; setCustomMapStyleOptions takes a whole options object instead, which
     * createCustomMapStyleOptions can supply.
     */
    @Deprecated
    void setCustomMapStylePath(String path);

    void setCustomMapStyleOptions(TripCustomMapStyleOptions o);

    /**
     * Returns nothing, so any result of adding the route reaches the caller only through the
     * listener argument.
     */
    void addRoute(TripRouteOverlayOptions options, TripAddRouteOverlayListener listener);

    CameraPosition getCameraPosition();

    TripMarker addMarker(TripMarkerOptions options);

    void clear();

    TripPolyline addPolyline(TripPolylineOptions options);

    CameraUpdateFactory cameraUpdateFactory();

    TripMarkerOptions newMarkerOptions();

    void setOnCameraChangeListener(TripOnCameraChangeListener tripOnCameraChangeListener);

    Projection getProjection();

    void setOnMapClickListener(TripOnMapClickListener tripOnMapClickListener);

    void removeMarker(TripMarker tripMarker);

    TripPolygon addPolygon(TripPolygonOptions options);

    void setToTop(TripMarker marker);

    TripCircle addCircle(TripCircleOptions options);

    void setOnPolylineClickListener(TripOnPolylineClickListener listener);

    TripPolygonOptions newPolygonOptions();

    LatLngBounds.Builder boundsBuilder();

    TripPolylineOptions newPolylineOptions();

    TripUiSettings getUiSettings();

    void setOnInfoWindowClickListener(TripOnInfoWindowClickListener listener);

    void setOnMarkerClickListener(TripOnMarkerClickListener tripOnMarkerClickListener);

    TripCircleOptions newCircleOptions();

    TripCustomMapStyleOptions createCustomMapStyleOptions();

    void deselectMarker(TripMarker tripMarker);

    /**
     * Typed as Object, so a caller needing the underlying map must cast it to whatever concrete
     * type the implementation holds.
     */
    Object internalMap();

    void setMaxZoomLevel(float v);

    void setMyLocationEnabled(boolean b);

    float getScalePerPixel();

    void selectMarker(TripMarker marker);

    void setMinZoomLevel(float v);

    void stopAnimation();

    List<TripMarker> getAllMarkers();

    void moveCamera(CameraUpdate update);

    void setMyLocationStyle(TripMyLocationStyle tripMyLocationStyle);

    /**
     * Unlike moveCamera, this takes a duration and a TripCancelableCallback for the caller to be
     * notified through.
     */
    void animateCamera(CameraUpdate update, int duration, TripCancelableCallback callback);

    /**
     * Takes a whole list of options and returns a list of markers, with moveToCenter given once
     * for the batch rather than per marker.
     */
    List<TripMarker> addMarkers(List<TripMarkerOptions> list, boolean moveToCenter);

    void setInfoWindowAdapter(TripInfoWindowAdapter tripInfoWindowAdapter);

    void showMapText(boolean show);

    TripMyLocationStyle createMyLocationStyle();

    void setMapGestureListener(TripMapGestureListener tripMapGestureListener);

    float getMinZoomLevel();

    float getMaxZoomLevel();

    TripTileOverlay addTileOverlay(TripTileOverlayOptions tileOverlayOptions);
}
