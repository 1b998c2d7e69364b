/*
 * Base for screens that draw on a map. process stores the activity and params, builds the SDK
 * config, shows a progress dialog, initializes the SDK and asks the map view for its map
 * asynchronously. When the map arrives, onMapReady stores it and runs setUiSettings, setupMarkers
 * and setupCamera in that order with the stored params; subclasses override these hooks and
 * isAbroad. The dialog closes once the map style has loaded. Helpers check coordinate arrays,
 * render views into bitmaps, and show or move one user-location marker. Any helper that uses map
 * only works after onMapReady.
 */
package com.zenvelix.map.common;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.zenvelix.map.ZenvelixMapSDK;
import com.zenvelix.map.ZenvelixMapSDKConfig;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.TripUiSettings;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.event.TripOnMapLoadedListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.btrip.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public abstract class AbstractMapProcessor<T> implements Processor<T>, TripOnMapReadyCallback {

    /**
     * Null until onMapReady runs.
     */
    protected ZenvelixMap map;
    protected Activity activity;
    /**
     * 地图处理使用的参数
     */
    protected T params;
    private ZenvelixMapView mapview;
    private UIHelper uiHelper;

    /**
     * Created on the first markUserLocation call with a location and moved on later calls.
     */
    protected TripMarker currentLocationMarker;

    public AbstractMapProcessor(ZenvelixMapView mapview) {
        this.mapview = mapview;
    }

    /**
     * Checks only that there are at least two entries and that neither is NaN; ranges are not
     * checked, so {30.2, NaN} fails while {999, 999} passes.
     */
    public static boolean isLocationValid(double[] location) {
        boolean valid = location != null &&
                location.length >= 2 &&
                (!Double.isNaN(location[0]) && !Double.isNaN(location[1]));

        return valid;
    }

    @Override
    public void process(Activity activity, T params) {
        this.activity = activity;
        this.params = params;
        // This field instance serves the location toasts; the dialog below uses a separate local
        // instance captured by the listener.
        this.uiHelper = new UIHelper(activity);
        // The abroad flag comes from the subclass hook, and fallback is turned off.
        ZenvelixMapSDKConfig config = new ZenvelixMapSDKConfig.Builder()
                .abroad(isAbroad(params))
                .fallback(false)
                .build();

        final UIHelper uiHelper = new UIHelper(activity);
        uiHelper.showProgressDialog(null);
        ZenvelixMapSDK.initialize(activity, config);
        // 此处做mapview的setUp
        mapview.getMap(this);
        mapview.addOnMapLoadedListener(new TripOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }

            @Override
            public void onStyleLoaded() {
                // The progress dialog is dismissed only when the style has loaded; onMapLoaded
                // does nothing.
                uiHelper.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onMapReady(ZenvelixMap map) {
        // The map is stored before the hooks run because each of them reads the field.
        this.map = map;

        /*
            初始化配置,包括: UI配置等
         */
        setUiSettings();

        /*
            设置地图上的点位和其他UI信息
         */
        setupMarkers(params);


        /*
            设置视角范围
         */
        setupCamera(params);
    }

    /**
     * Measures the view with no size limits so it takes the size of its content, lays it out at
     * the origin, draws it into the drawing cache and returns an immutable ARGB_8888 copy. The
     * copy keeps the result intact when a reused view is redrawn for another icon.
     */
    public static Bitmap convertViewToBitmap(final View tmpView) {
        // Dropping the old cache first stops a bitmap from an earlier render being returned.
        tmpView.destroyDrawingCache();
        tmpView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tmpView.layout(0, 0, tmpView.getMeasuredWidth(), tmpView.getMeasuredHeight());

        tmpView.setDrawingCacheEnabled(true);
        tmpView.buildDrawingCache();

        Bitmap drawingCache = tmpView.getDrawingCache();
        return drawingCache.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 关闭指南针、缩放控件以及旋转和倾斜手势
     */
    protected void setUiSettings() {
        TripUiSettings uiSettings = map.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * 设置需要在地图上显示的信息
     */
    protected void setupMarkers(T t) {

    }

    /**
     * 设置视角范围
     */
    protected void setupCamera(T t) {

    }

    /**
     * Asks for fine location permission first; a denial shows the system message and leaves the
     * camera where it is.
     */
    protected void moveToUserLocation() {
        PermissionsHelper.requestPermissions(activity, "需要定位权限，请授权",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        fetchUserLocationAndMove();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * A fix places the user marker and centers the camera on it at zoom 15; a null fix or a
     * failure shows the same toast.
     */
    private void fetchUserLocationAndMove() {
        LocationManager.getInstance().request(new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationVO locationVO) {
                if (locationVO != null) {
                    markUserLocation(locationVO);
                    LatLng loc = new LatLng(locationVO.getLatitude(), locationVO.getLongtitude());
                    CameraUpdate cameraUpdate =
                            map.cameraUpdateFactory().newLatLngZoom(loc, 15.0f);
                    map.moveCamera(cameraUpdate);
                } else {
                    uiHelper.toast("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u5728\u624b\u673a\u7684\u201c\u8bbe\u7f6e>\u5e94\u7528>\u98de\u732a>\u6743\u9650>\u5b9a\u4f4d\u201d,\u8bbe\u7f6e\u4e3a\u201c\u5141\u8bb8\u201d\u540e\u518d\u8bd5\u8bd5", 0);
                }
            }

            @Override
            public void onLocationFailed(int i, String s) {
                uiHelper.toast("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u5728\u624b\u673a\u7684\u201c\u8bbe\u7f6e>\u5e94\u7528>\u98de\u732a>\u6743\u9650>\u5b9a\u4f4d\u201d,\u8bbe\u7f6e\u4e3a\u201c\u5141\u8bb8\u201d\u540e\u518d\u8bd5\u8bd5", 0);
            }
        });
    }

    /**
     * Places or moves the user marker without moving the camera; failures are ignored.
     */
    protected void showUserLocation() {
        LocationManager.getInstance().request(new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationVO locationVO) {
                markUserLocation(locationVO);
            }

            @Override
            public void onLocationFailed(int i, String s) {
                // no op
            }
        });
    }

    /**
     * The first call with a location adds a marker with the current-location drawable; later calls
     * only move it, so at most one such marker exists. A null location is ignored.
     */
    protected void markUserLocation(LocationVO locationVO) {
        if (locationVO != null) {
            LatLng loc = new LatLng(locationVO.getLatitude(), locationVO.getLongtitude());
            TripMarkerOptions options = map.newMarkerOptions();

            if (currentLocationMarker == null) {
                currentLocationMarker = map.addMarker(
                        options.icon(
                                BitmapFactory.decodeResource(
                                        activity.getResources(), R.drawable.ic_common_map_current_location))
                                .position(loc));
            } else {
                currentLocationMarker.setPosition(loc);
            }
        }
    }

    /**
     * Default hook returning false, used by process to build the SDK config.
     */
    protected boolean isAbroad(T t) {
        return false;
    }
}
