/*
 * Adapts AMap's MyLocationStyle to the API location-style interface. Each setter applies its value
 * to the wrapped style and returns this for chaining, and each getter reads the value back from
 * it. internal() hands the wrapped style back, so ZenvelixAMap.setMyLocationStyle can pass it to
 * AMap.
 */
package com.zenvelix.map.internal.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.zenvelix.map.api.addon.TripMyLocationStyle;

public class ZenvelixAMapLocationStyle implements TripMyLocationStyle {

    /**
     * Changed in place by every setter, so the object returned by internal() carries all earlier
     * calls.
     */
    private MyLocationStyle myLocationStyle;

    public ZenvelixAMapLocationStyle(MyLocationStyle myLocationStyle) {
        this.myLocationStyle = myLocationStyle;
    }

    @Override
    public TripMyLocationStyle interval(long intervalTime) {
        myLocationStyle.interval(intervalTime);
        return this;
    }

    @Override
    public TripMyLocationStyle myLocationType(int locationType) {
        myLocationStyle.myLocationType(locationType);
        return this;
    }

    @Override
    public TripMyLocationStyle anchor(float anchorU, float anchorV) {
        myLocationStyle.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    public TripMyLocationStyle myLocationIcon(Bitmap icon) {
        // The Bitmap is converted to an AMap descriptor on every call.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(icon);
        myLocationStyle.myLocationIcon(descriptor);
        return this;
    }

    @Override
    public TripMyLocationStyle radiusFillColor(int fillColor) {
        myLocationStyle.radiusFillColor(fillColor);
        return this;
    }

    @Override
    public TripMyLocationStyle showMyLocation(boolean show) {
        myLocationStyle.showMyLocation(show);
        return this;
    }

    @Override
    public TripMyLocationStyle strokeColor(int strokeColor) {
        myLocationStyle.strokeColor(strokeColor);
        return this;
    }

    @Override
    public TripMyLocationStyle strokeWidth(float strokeWidth) {
        myLocationStyle.strokeWidth(strokeWidth);
        return this;
    }

    @Override
    public float getAnchorU() {
        return myLocationStyle.getAnchorU();
    }

    @Override
    public float getAnchorV() {
        return myLocationStyle.getAnchorV();
    }

    @Override
    public long getInterval() {
        return myLocationStyle.getInterval();
    }

    @Override
    public int getMyLocationType() {
        return myLocationStyle.getMyLocationType();
    }

    @Override
    public int getRadiusFillColor() {
        return myLocationStyle.getRadiusFillColor();
    }

    @Override
    public float getStrokeWidth() {
        return myLocationStyle.getStrokeWidth();
    }

    @Override
    public boolean isMyLocationShowing() {
        return myLocationStyle.isMyLocationShowing();
    }

    @Override
    public <T> T internal() {
        // Unchecked cast: the caller's T must be MyLocationStyle or a supertype, or a
        // ClassCastException is thrown where the value is used.
        return (T) myLocationStyle;
    }
}
