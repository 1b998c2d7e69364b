/*
 * A single process-wide instance holds the application context, the abroad and fallback flags, the
 * config and the map provider. initialize must run before any static accessor, each of which calls
 * Preconditions.checkNotNull on the instance. reinit either runs a full initialize or reuses the
 * existing provider, clearing its map and handing it back at once. clear drops the provider but
 * keeps the instance, so the next reinit builds a new one.
 */
package com.zenvelix.map;

import android.app.Activity;
import android.content.Context;

import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.MapProvider;
import com.zenvelix.map.api.event.TripOnMapFailCallback;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.internal.Preconditions;
import com.zenvelix.map.internal.amap.AMapProvider;

public class ZenvelixMapSDK {

    private static ZenvelixMapSDK sInstance;

    private Context context;
    private boolean isAbroad;
    private boolean shouldFallback;
    private MapProvider mapProvider;
    private ZenvelixMapSDKConfig config;
    private TripOnMapFailCallback defaultFailCallback;

    private ZenvelixMapSDK(Context context, ZenvelixMapSDKConfig config) {
        // Keeps the application context rather than the Activity passed in.
        this.context = context.getApplicationContext();
        isAbroad = config.isAbroad();
        shouldFallback = config.isShouldFallback();
        this.config = config;
    }

    public static void initialize(Activity activity) {
        initialize(activity, null);
    }

    public static void initialize(Activity activity, ZenvelixMapSDKConfig config) {
        if (null == config) {
            // Without a config, the defaults are not abroad and no fallback.
            config = new ZenvelixMapSDKConfig.Builder().abroad(false).fallback(false).build();
        }
        // Each call replaces any earlier instance and provider.
        sInstance = new ZenvelixMapSDK(activity, config);
        sInstance.initInternal(activity);
    }

    private void initInternal(Activity activity) {
        sInstance.mapProvider = new AMapProvider(activity);
    }

    public static void reinit(Activity activity, ZenvelixMapSDKConfig config,ZenvelixMapView mapView,TripOnMapReadyCallback mapReadyCallback) {
        if (null == config) {
            return;
        }
        // The full initialize also covers the state left by clear(); in this branch
        // mapReadyCallback is not invoked.
        if(null == sInstance || null == sInstance.mapProvider)
        {
            ZenvelixMapSDK.initialize(activity,config);
        }else{
            sInstance.config = config;
            sInstance.isAbroad = config.isAbroad();
            sInstance.shouldFallback = config.isShouldFallback();
            MapProvider  reinitMapProvider   = sInstance.mapProvider;
            ZenvelixMap map = reinitMapProvider.getMap();
            // The existing map is cleared and then given to the callback synchronously, on the
            // calling thread.
            map.clear();
            mapReadyCallback.onMapReady(map);
        }
    }

    public static ZenvelixMapSDKConfig getConfig() {
        Preconditions.checkNotNull(sInstance);
        return sInstance.config;
    }

    public static TripOnMapFailCallback defaultLoadMapFailCallback() {
        Preconditions.checkNotNull(sInstance);
        return sInstance.defaultFailCallback;
    }

    public static boolean hasInitialized() {
        return sInstance != null;
    }

    public static Context context() {
        Preconditions.checkNotNull(sInstance);
        return sInstance.context;
    }

    public static boolean isAbroad() {
        Preconditions.checkNotNull(sInstance);
        return sInstance.isAbroad;
    }

    /**
     * Package-private; ZenvelixMapView reads it to decide whether to pass the default fail
     * callback.
     */
    static boolean shouldFallback() {
        Preconditions.checkNotNull(sInstance);
        return sInstance.shouldFallback;
    }

    public static MapProvider mapFactory() {
        Preconditions.checkNotNull(sInstance);
        return sInstance.mapProvider;
    }


    /**
     * After this, hasInitialized still returns true but mapFactory returns null, so
     * ZenvelixMapView.getMap returns without calling back.
     */
    public static void clear(){
        sInstance.mapProvider = null;
        sInstance.defaultFailCallback = null;
    }


}
