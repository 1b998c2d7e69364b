package com.zenvelix.map.internal.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.zenvelix.map.api.route.TripRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on an AMap: its line and the markers at its two ends, removed together.
 */
public abstract class RouteOverlay implements TripRouteOverlay {
    /**
     * Subclasses must set mAMap, start and end before adding markers or lines.
     */
    protected AMap mAMap;
    protected LatLng start;
    protected LatLng end;
    protected Bitmap startIcon;
    protected Bitmap endIcon;
    protected Marker startMarker;
    protected Marker endMarker;
    private final List<Polyline> polylines = new ArrayList<>();
    private int routeColor;
    /**
     * The default of 10 matches the default width in TripRouteOverlayOptions.Builder.
     */
    private float routeWidth = 10f;

    public void setRouteColor(int routeColor) {
        this.routeColor = routeColor;
    }

    public int getRouteColor() {
        return routeColor;
    }

    public void setRouteWidth(float routeWidth) {
        this.routeWidth = routeWidth;
    }

    public float getRouteWidth() {
        return routeWidth;
    }

    /**
     * Here both ends get the map's default marker, and startIcon and endIcon are ignored.
     * Subclasses override these two methods to use the icons.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * Both markers are tracked so that removeFromMap can take them off the map.
     */
    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor()).title("start"));
        endMarker = mAMap.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor()).title("end"));
    }

    /**
     * Null options are skipped. Each added line is kept so removeFromMap can remove it.
     */
    protected void addPolyLine(PolylineOptions options) {
        if (options != null) {
            polylines.add(mAMap.addPolyline(options));
        }
    }

    @Override
    public void removeFromMap() {
        // Markers are nulled after removal, so a second call does nothing to them.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        // Cleared so that a later removeFromMap does not remove these lines again.
        polylines.clear();
    }
}
