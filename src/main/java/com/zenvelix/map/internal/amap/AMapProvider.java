/*
 * Creates an AMap MapView, attaches it to a container given by the caller, configures the SDK map
 * and hands a ZenvelixAMap wrapper to the ready callback. Android lifecycle events are forwarded
 * to the view. The SDK's map-loaded event returns through this class, which ends the MapMonitor
 * loading phase begun in getMap and notifies the single registered listener. onDestroy releases
 * the map and the view and nulls them, after which the lifecycle methods return early.
 */
package com.zenvelix.map.internal.amap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.MapProvider;
import com.zenvelix.map.api.event.TripOnMapFailCallback;
import com.zenvelix.map.api.event.TripOnMapLoadedListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.internal.MapMonitor;

public class AMapProvider implements MapProvider, AMap.OnMapLoadedListener {

    private ZenvelixMap zenvelixMap;
    private MapView mapView;
    private AMap map;
    private TripOnMapLoadedListener onMapLoadedListener;

    public AMapProvider(Context context) {
        init(context);
    }

    private void init(Context context) {
        mapView = new MapView(context);
        // The view's lifecycle begins here with no saved state, before any caller can reach
        // getMap.
        mapView.onCreate(null);
    }

    @Override
    public void getMap(TripOnMapReadyCallback onMapReadyCallback, TripOnMapFailCallback onMapFailCallback, ViewGroup containerView) {
        MapMonitor.startLoadingMap();

        addToParentView(containerView);

        map = mapView.getMap();
        // Registering this provider as the SDK listener routes the load event to onMapLoaded,
        // which pairs with the startLoadingMap call above.
        map.setOnMapLoadedListener(this);
        map.setRenderMode(1);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

        zenvelixMap = new ZenvelixAMap(map);
        // The ready callback runs synchronously, before the map has finished loading; completion
        // is reported later through addOnMapLoadedListener. onMapFailCallback is not called on any
        // path here.
        onMapReadyCallback.onMapReady(zenvelixMap);
    }

    @Override
    public ZenvelixMap getMap() {

        // Returns null until the callback form of getMap has run.
        return zenvelixMap;
    }

    /**
     * Adds the map view to the container, filling it.
     *
     * @param containerView
     */
    private void addToParentView(ViewGroup containerView) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.addView(mapView, lp);
    }

    @Override
    public View mapView(Context context) {
        // The context argument is not used. This returns the view created in the constructor, or
        // null after onDestroy.
        return mapView;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        if (mapView == null) return;
        mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView == null) return;
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        if (mapView == null) return;
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        if (mapView == null) return;
        // The SDK map's marker listener, animation, cache and overlays are cleared while the map
        // is still usable, before the view itself is destroyed.
        if (map != null) {
            map.setOnMarkerClickListener(null);
            map.stopAnimation();
            map.removecache();
            map.clear();
        }

        mapView.onDestroy();
        onMapLoadedListener = null;
        map = null;
        mapView = null;
    }

    @Override
    public void addOnMapLoadedListener(TripOnMapLoadedListener onMapLoadedListener) {
        // Only one listener is kept, so a later call replaces the earlier listener.
        this.onMapLoadedListener = onMapLoadedListener;
    }

    @Override
    public void onMapLoaded() {
        MapMonitor.stopLoadingMap();
        if (onMapLoadedListener != null) {
            // onStyleLoaded and onMapLoaded both fire, in that order, from the same SDK load
            // event.
            onMapLoadedListener.onStyleLoaded();
            onMapLoadedListener.onMapLoaded();
        }
    }
}
