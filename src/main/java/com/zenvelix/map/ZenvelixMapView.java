/*
 * A FrameLayout placeholder that gets its map from the provider held by ZenvelixMapSDK. getMap
 * takes the provider, asks it for the map, and once it is ready records the real map view before
 * calling the caller back. Lifecycle calls are forwarded only after getMap has set the provider,
 * and onDestroy drops it so later calls do nothing.
 */
package com.zenvelix.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.MapProvider;
import com.zenvelix.map.api.event.TripOnMapFailCallback;
import com.zenvelix.map.api.event.TripOnMapLoadedListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;

public class ZenvelixMapView extends FrameLayout {

    private View realMapView;
    private MapProvider mapProvider;


    public ZenvelixMapView(Context context) {
        super(context);
    }

    public ZenvelixMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Before getMap has set the provider, the listener is silently dropped.
     */
    public void addOnMapLoadedListener(TripOnMapLoadedListener onMapLoadedListener) {
        if (mapProvider != null) {
            mapProvider.addOnMapLoadedListener(onMapLoadedListener);
        }
    }

    public void getMap(TripOnMapReadyCallback readyCallback) {
        // With fallback enabled, the SDK's default fail callback is passed; otherwise failures get
        // no callback.
        getMap(readyCallback, ZenvelixMapSDK.shouldFallback() ? ZenvelixMapSDK.defaultLoadMapFailCallback() : null);
    }

    /**
     * Detaches the recorded map view, empties it when it is a ViewGroup, and forgets it.
     */
    public void removeMapView(){
        removeView(realMapView);

        if(realMapView instanceof ViewGroup)
         ((ViewGroup) realMapView).removeAllViews();

        realMapView = null;
    }
    /**
     * Only stores the view the provider returns for this view's context; it is not added to the
     * layout here.
     */
    void addMapView(){
        realMapView = mapProvider.mapView(this.getContext());
    }

    public void getMap(TripOnMapReadyCallback readyCallback, TripOnMapFailCallback failCallback) {
        // The provider is fetched at call time, so getMap must follow ZenvelixMapSDK.initialize.
        mapProvider = mapProvider();
        if (mapProvider == null) {
            return;
        }
        getMapInternal(readyCallback, failCallback);
    }




    /**
     * Wraps the caller's callback so that realMapView is set before the caller sees the map; this
     * view is passed to the provider as well.
     */
    private void getMapInternal(TripOnMapReadyCallback readyCallback, TripOnMapFailCallback failCallback) {
        mapProvider.getMap(new TripOnMapReadyCallback() {
            @Override
            public void onMapReady(ZenvelixMap map) {
                addMapView();
                readyCallback.onMapReady(map);
            }
        }, failCallback, this);
    }


    private MapProvider mapProvider() {
        return ZenvelixMapSDK.mapFactory();
    }

    public void onStart() {
        if (mapProvider != null) {
            mapProvider.onStart();
        }
    }

    public void onResume() {
        if (mapProvider != null) {
            mapProvider.onResume();
        }
    }

    public void onPause() {
        if (mapProvider != null) {
            mapProvider.onPause();
        }
    }

    public void onStop() {
        if (mapProvider != null) {
            mapProvider.onStop();
        }
    }

    public void onLowMemory() {
        if (mapProvider != null) {
            mapProvider.onLowMemory();
        }
    }

    /**
     * Clearing the provider makes later lifecycle calls no-ops until getMap runs again.
     */
    public void onDestroy() {
        if (mapProvider != null) {
            mapProvider.onDestroy();
            mapProvider = null;
        }
    }

}
