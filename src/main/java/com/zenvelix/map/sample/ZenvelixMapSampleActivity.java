/*
 * Runs a sample map screen that reads launch extras (an abroad flag, a radius and whether map
 * labels show), initializes the map SDK with the abroad flag and inflates a layout holding the map
 * view. It then asks the view for its map asynchronously. The map field stays null until
 * onMapReady delivers it, and that callback is where the label setting is applied, a camera
 * listener is attached and mayDrawRoute is called. The activity lifecycle and low-memory callbacks
 * are forwarded to the map view, and this activity also supplies the marker info windows.
 */
package com.zenvelix.map.sample;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.map.ZenvelixMapSDK;
import com.zenvelix.map.ZenvelixMapSDKConfig;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.route.TripAddRouteOverlayListener;
import com.zenvelix.map.api.route.TripRouteOverlay;
import com.zenvelix.map.api.route.TripRouteOverlayOptions;
import com.taobao.btrip.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.page.BaseActivity;
import mivevan.android.uniapi.UniApi;

public class ZenvelixMapSampleActivity extends BaseActivity implements TripOnMapReadyCallback, TripInfoWindowAdapter {
    private ZenvelixMapView mapview;
    private ZenvelixMap map;
    /**
     * True only when the "isAbroad" extra is exactly the string "1". It is read once in onCreate
     * and passed to the SDK config.
     */
    private boolean isAbroad = false;
    private boolean showMapText = true;
    /**
     * Defaults to 50 and is replaced only when the "radius" extra parses as a float.
     */
    private float radius = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Mapbox", "onCreate" + this.toString());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any other value, including a missing key or "true", falls back to "0" or fails the
            // equality test, so isAbroad stays false.
            String isAbroadStr = bundle.getString("isAbroad", "0");
            isAbroad = TextUtils.equals(isAbroadStr, "1");
            String radiusSTr = bundle.getString("radius");
            if (!TextUtils.isEmpty(radiusSTr)) {
                try {
                    // For example "12.5" gives 12.5f. Text that does not parse is logged, and
                    // radius keeps its previous value.
                    radius = Float.parseFloat(radiusSTr);
                } catch (NumberFormatException nfe) {
                    UniApi.getLogger().e("MapSample", nfe);
                }
            }
            // getBoolean without a default returns false for a missing key, so when extras exist
            // but lack "showMapText", labels turn off despite the field's default of true.
            showMapText = bundle.getBoolean("showMapText");
        }
        // The SDK must be initialized before setContentView, because the layout inflates the
        // ZenvelixMapView that depends on this config.
        ZenvelixMapSDK.initialize(this, new ZenvelixMapSDKConfig.Builder().abroad(isAbroad).fallback(false).build());
        setContentView(R.layout.map_sample_layout);
        mapview = findViewById(R.id.trip_map_sample_mapview);
        // Registers this activity as the TripOnMapReadyCallback; the map instance arrives later
        // through onMapReady.
        mapview.getMap(this);
        findViewById(R.id.trip_map_sample_switch_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyLocation();
            }
        });
    }

    /**
     * Expects "start" and "end" as "lat,lng" strings and does nothing if either is empty.
     * Otherwise it places two markers and requests a route between them, with the width defaulting
     * to 10, the colour to "#ff5b45" and the draw type to 0 when the keys are absent.
     */
    public void mayDrawRoute() {
        Bundle bundle = getArguments();
        String start = bundle.getString("start");
        String end = bundle.getString("end");
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }
        try {
            LatLng s = from(start);
            LatLng e = from(end);
            int drawType = bundle.getInt("directionType");
            int lineWidth = bundle.getInt("lineWidth", 10);
            String lineColor = bundle.getString("lineColor", "#ff5b45");
            TripMarkerOptions startOption = map.newMarkerOptions();
            map.addMarker(startOption.icon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_common_map_marker)).position(s).title("start"));
            TripMarkerOptions endOption = map.newMarkerOptions();
            map.addMarker(endOption.icon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_common_map_marker)).position(e).title("end"));
            // The colour string is converted to an ARGB int here; the start and end points are the
            // same LatLng objects used for the markers.
            TripRouteOverlayOptions options = new TripRouteOverlayOptions(lineWidth, Color.parseColor(lineColor), drawType, s, e, null, null);
            map.addRoute(options, new TripAddRouteOverlayListener() {
                @Override
                public void onRouteSearchFailed(int errcode) {

                }

                @Override
                public void onRouteSearchSucceed(TripRouteOverlay routeOverlay) {

                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits on commas and takes the first two parts as latitude then longitude, so "39.9,116.4"
     * becomes LatLng(39.9, 116.4).
     */
    private LatLng from(String lat_lng) {
        String[] s = lat_lng.split(",");
        double lat = Double.parseDouble(s[0]);
        double lng = Double.parseDouble(s[1]);
        return new LatLng(lat, lng);
    }

    private View createInfoWindow() {
        // Inflated with no parent and not attached, because the map decides where the returned
        // view is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.map_sample_info_window_layout, null, false);
        TextView poiName = view.findViewById(R.id.map_sample_info_window_poi_name);
        TextView poiAddress = view.findViewById(R.id.map_sample_info_window_poi_address);
        poiName.setText("测试名称");
        poiAddress.setText("测试详细地址：" + "北京市xx区xx路xxx小区");
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded so the map view can start, pause and release its
        // resources in step with the activity.
        mapview.onStart();
        Log.d("MapBox", "onStart" + this.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
        Log.d("MapBox", "onResume" + this.toString());

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
        Log.d("MapBox", "onPause" + this.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        Log.d("MapBox", "onDestroy" + this.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapview.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapview.onLowMemory();
    }

    /**
     * Builds a location style that shows the user's position with type 6, applies it, then turns
     * the location layer on.
     */
    public void showMyLocation() {
        TripMyLocationStyle style = map.createMyLocationStyle();
        style.showMyLocation(true).myLocationType(6);
        map.setMyLocationStyle(style);
        map.setMyLocationEnabled(true);
    }

    @Override
    public void onMapReady(final ZenvelixMap map) {
        // Stored so that mayDrawRoute and showMyLocation can use the map after this callback.
        this.map = map;
        map.setInfoWindowAdapter(this);
        UIHelper.toast(this, "showMapText " + showMapText, Toast.LENGTH_LONG);
        map.showMapText(showMapText);
        map.setOnCameraChangeListener(new TripOnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Logs the map scale each time the camera settles after a move.
                Log.d("ZenvelixMapSampleActivity", "scale is " + map.getScalePerPixel());
            }
        });
        // Called here because drawing the route needs the map that has just been delivered.
        mayDrawRoute();
    }

    @Override
    public View getInfoWindow(TripMarker marker) {
        // Returns a newly inflated view for every marker, all with the same fixed sample text.
        return createInfoWindow();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
