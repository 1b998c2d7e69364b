// Stand-in for the AMap map SDK's texture map view (com.amap.api.maps.TextureMapView). The map
// renderer is not rebuilt: this is a plain view group that draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
        if (options != null && options.camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(options.camera));
        }
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls do nothing here, unlike the AMap SDK's view, which needs them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewAttached();
    }
}
