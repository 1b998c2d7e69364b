/*
 * A TextureMapView subclass that rewrites the coordinates of every incoming touch before the map
 * handles it. Each constructor runs the matching superclass constructor and then calls
 * ConvertUtil.forceResetScreenSize. dispatchTouchEvent passes x and y through
 * ConvertUtil.dp2adaptPhysicalDp and forwards the changed event to the superclass.
 */
package com.amap.flutter.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;
import com.amap.flutter.map.utils.ConvertUtil;

/**
 * 自定义view，对触摸事件的坐标系做了矫正
 */
public class ZenvelixFlutterTextureMapView extends TextureMapView {
    public ZenvelixFlutterTextureMapView(@NonNull Context context) {
        super(context);
        ConvertUtil.forceResetScreenSize();
    }

    public ZenvelixFlutterTextureMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ConvertUtil.forceResetScreenSize();
    }

    public ZenvelixFlutterTextureMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ConvertUtil.forceResetScreenSize();
    }

    public ZenvelixFlutterTextureMapView(@NonNull Context context, @Nullable AMapOptions options) {
        super(context, options);
        ConvertUtil.forceResetScreenSize();
    }

    /**
     * 对触摸事件的坐标做转换后再分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both coordinates are read before the call because setLocation overwrites them on this
        // same MotionEvent object, so the caller's event is changed as well.
        final float x = ev.getX();
        final float y = ev.getY();
        ev.setLocation(ConvertUtil.dp2adaptPhysicalDp(getContext(), x),
                ConvertUtil.dp2adaptPhysicalDp(getContext(), y));
        return super.dispatchTouchEvent(ev);
    }
}
