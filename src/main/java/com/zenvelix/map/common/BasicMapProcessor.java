/*
 * Drives the general-purpose map screen. Once the map is ready, it shows the user's location,
 * keeps a scale label in step with the camera, places one titled marker at the coordinates in
 * CommonMapParams, and centres the camera there. process wires the location button. setupMarkers,
 * setupCamera and isAbroad are hooks for the shared base processor. The scale bar's pixel width is
 * loaded lazily and shared by the scale text and the logo margin.
 */
package com.zenvelix.map.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.map.BoundsPointJudgeUtil;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.btrip.R;

public class BasicMapProcessor extends AbstractMapProcessor<CommonMapParams>{
    private static final String KILO_METER = "公里";
    private static final String METER = "米";
    private View locationBtn;
    private TextView scaleTv;
    /**
     * Pixel width of the scale bar drawable; 0 means not loaded yet, and formatScale fills it on
     * first use.
     */
    private int scaleBarWidth = 0;

    public BasicMapProcessor(ZenvelixMapView mapview, View locationBtn, TextView scaleTv) {
        super(mapview);
        this.locationBtn = locationBtn;
        this.scaleTv = scaleTv;
    }

    @Override
    public void process(Activity activity, CommonMapParams object) {
        super.process(activity, object);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToUserLocation();
            }
        });
    }

    @Override
    public void onMapReady(final ZenvelixMap map) {
        super.onMapReady(map);
        // showScale has to run before setLogoPosition because it loads scaleBarWidth, which would
        // otherwise still be 0 when the logo margin is computed.
        showUserLocation();
        showScale();

        map.setOnCameraChangeListener(new TripOnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The label is refreshed on every onCameraChange; onCameraChangeFinish is left
                // empty.
                showScale();
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        setLogoPosition();

    }

    private void setLogoPosition() {
        int arr[] = new int[2];
        ((View)scaleTv.getParent()).getLocationInWindow(arr);
        int left = arr[0];
        // Places the logo 20 px right of the bar's end. Example: a container at x=30 with a 100 px
        // bar gives a margin of 150.
        int logoLeftMargin = left + scaleBarWidth + 20 ;
        map.getUiSettings().setLogoLeftMargin( logoLeftMargin);
    }

    @Override
    protected void setupMarkers(CommonMapParams params) {
        double[] latLng = params.getLatLng();
        if (isLocationValid(latLng)) {
            markPoi(new LatLng(latLng[0], latLng[1] ), params.getTitle());
        }
    }

    @Override
    protected void setupCamera(CommonMapParams params) {
        double[] latLng = params.getLatLng();
        if (isLocationValid(latLng)){
            LatLng location = new LatLng(latLng[0], latLng[1] );
            CameraUpdateFactory factory = map.cameraUpdateFactory();
            // Zoom 15 is fixed; the camera is left alone when the coordinates fail
            // isLocationValid.
            map.moveCamera(factory.newLatLngZoom( location, 15));
        }
    }

    private void markPoi(LatLng latLng, String title) {
        TripMarkerOptions markerOptions = map.newMarkerOptions();

        View markerView = LayoutInflater.from(activity).inflate(R.layout.common_map_marker_layout, null, false);
        TextView titleTv = markerView.findViewById(R.id.tv_common_map_marker_title);
        titleTv.setText(title);
        Bitmap bitmap = convertViewToBitmap(markerView);

        // The vertical anchor comes from getAnchorV, which relies on the measured sizes produced
        // by convertViewToBitmap, so it must be called after it.
        map.addMarker(markerOptions.icon(bitmap).position(latLng)).setAnchor(0.5f, getAnchorV(markerView));
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its own preferred size, and leaves the
     * view measured for later height queries.
     */
    public static Bitmap convertViewToBitmap(View view){
        //先清除绘图缓存
        view.destroyDrawingCache();
        //测量View的宽高
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //设置view的布局，即左上右下坐标
        view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
        //开启绘图缓存
        view.setDrawingCacheEnabled(true);
        //获取缓存bitmap
        return view.getDrawingCache(true);
    }

    //锚点纵向比例：标记图标高度占整个标记视图高度的比例
    private float getAnchorV(View view) {
        // Example: a 40 px icon in a 60 px view gives 0.667. Both heights are 0 until the view is
        // measured.
        float anchorV = (float)view.findViewById(R.id.iv_common_map_marker).getMeasuredHeight() / view.getMeasuredHeight();
        return anchorV;
    }

    private void showScale() {
        float scalePerPixel = map.getScalePerPixel();
        scaleTv.setText(formatScale(  scalePerPixel));
    }

    private String formatScale(float v) {
        if (scaleBarWidth == 0) {
            scaleBarWidth = activity.getResources().getDrawable(R.drawable.ic_common_map_scale_bar).getMinimumWidth();
        }
        // The distance covered by the whole bar is shown with the meter unit. Example: 3.456 per
        // pixel on a 100 px bar gives 345, floored to 340. At 25 per pixel it gives 2500, shown as
        // 2 kilometers because integer division drops the rest.
        int scale = (int) (v * scaleBarWidth);
        String unit = METER;
        // Values up to 10 are shown unchanged; 11 to 999 are floored to a multiple of ten.
        if (scale > 10 && scale < 1000) {
            scale = scale / 10 * 10;
        } else if (scale >= 1000) {
            unit = KILO_METER;
            scale = scale / 1000;
        }
        return scale + unit;
    }

    @Override
    protected boolean isAbroad(CommonMapParams params) {
        double[] latLng = params.getLatLng();
        if (latLng != null) {
            // Null coordinates make this return true; otherwise the result is the negation of the
            // mainland-China bounds test.
            return ! (BoundsPointJudgeUtil.isInMainlandChina(latLng[0], latLng[1]));
        }
        return true;
    }
}
