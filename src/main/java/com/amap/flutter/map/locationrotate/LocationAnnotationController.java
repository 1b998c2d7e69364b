/*
 * Draws a ripple annotation at the device location on an AMap and lets Flutter restyle it over a
 * method channel. The constructor creates one RippleAnnotation and registers the controller as a
 * location-change listener, so each location fix moves the annotation. doMethodCall handles only
 * "map#radialCircle" and answers every other name with notImplemented. The annotation's onDestroy
 * is called from the lifecycle onDestroy callback; the other lifecycle callbacks are empty.
 */
package com.amap.flutter.map.locationrotate;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.flutter.map.MyMethodCallHandler;
import com.amap.flutter.map.overlays.AbstractOverlayController;
import com.amap.flutter.map.overlays.marker.RippleAnnotation;
import com.amap.flutter.map.utils.Const;
import com.amap.flutter.map.utils.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class LocationAnnotationController extends AbstractOverlayController implements MyMethodCallHandler, DefaultLifecycleObserver,
        AMap.OnMyLocationChangeListener {
    private static final String CLASS_NAME = "LocationAnnotation";
    /**
     * Set once in the constructor and then shared by the channel handler, the location listener
     * and onDestroy.
     */
    private RippleAnnotation rippleAnnotation;

    public LocationAnnotationController(MethodChannel methodChannel, AMap amap ,TextureMapView mapView) {
        super(methodChannel, amap,mapView);
        rippleAnnotation = new RippleAnnotation(amap);
        // Registering in the constructor lets location updates reach the annotation before any
        // style call has arrived.
        amap.addOnMyLocationChangeListener(this);
    }
    /// MyMethodCallHandler start
    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(CLASS_NAME,"doMethodCall===>"+call.method);
        switch (call.method){
            case "map#radialCircle":
                // If the "locationStyleOptions" argument is absent, call.argument returns null and
                // that null is passed on unchanged.
                Map map=call.argument("locationStyleOptions");
                rippleAnnotation.upDataStyleOptions(map);
                result.success(null);
                break;
            // Unknown method names are answered as not implemented.
            default:
                result.notImplemented();
                break;
        }
    }

    /// MyMethodCallHandler end


    /// AMap.OnMyLocationChangeListener start
    @Override
    public void onMyLocationChange(Location location) {
        // A fixed accuracy of 10f is set on every update; the fix's own accuracy value is not
        // read.
        rippleAnnotation.setAccuracy(10f);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        rippleAnnotation.setLocation(latLng);
    }
    /// AMap.OnMyLocationChangeListener end


    /// AbstractOverlayController start
    @Override
    public String[] getRegisterMethodIdArray() {
        // Supplies the method names routed to this controller; a routed name other than
        // "map#radialCircle" gets notImplemented in doMethodCall.
        return Const.METHOD_ID_LIST_FOR_LOCATION_OTATE;
    }
    /// AbstractOverlayController end


    /// DefaultLifecycleObserver start
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        rippleAnnotation.onDestroy();
    }
}
