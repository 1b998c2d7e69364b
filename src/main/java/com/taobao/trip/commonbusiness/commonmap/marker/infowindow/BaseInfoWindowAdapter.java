/*
 * Default marker info-window adapter that stores the Context for building views and an optional
 * click listener for subclasses to call. Its getInfoWindow returns null, so it supplies no custom
 * window until a subclass overrides it.
 */
package com.taobao.trip.commonbusiness.commonmap.marker.infowindow;

import android.content.Context;
import android.view.View;

import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;

/**
 * 自定义InfoWindow基类，可继承它定义自己的InfoWindow样式
 */
public class BaseInfoWindowAdapter implements TripInfoWindowAdapter {
    protected Context mContext;
    protected MapManager.MarkerInfoWindowClickListener mMarkerInfoWindowClickListener;

    public BaseInfoWindowAdapter(Context context) {
        this.mContext = context;
        mMarkerInfoWindowClickListener = null;
    }

    public BaseInfoWindowAdapter(Context context, MapManager.MarkerInfoWindowClickListener listener) {
        this.mContext = context;
        this.mMarkerInfoWindowClickListener = listener;
    }

    /**
     * Replaces the listener after construction; subclasses read the field when a click happens, so
     * the change applies to later clicks.
     */
    public void setMarkerInfoWindowClickListener(MapManager.MarkerInfoWindowClickListener listener) {
        this.mMarkerInfoWindowClickListener = listener;
    }

    @Override
    public View getInfoWindow(TripMarker marker) {
        return null;
    }
}
