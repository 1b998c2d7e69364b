/*
 * A chainable builder over an AMap MarkerOptions. Setters return this, except zIndex, and getters
 * read back from the same object. Positions go in through Converter.toAMap and come out through
 * Converter.from, so a point in Hong Kong or Macau reads back shifted. Icons are wrapped as
 * BitmapDescriptors on the way in. internal() exposes the AMap options for whoever adds the
 * marker.
 */
package com.zenvelix.map.internal.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

class AMapMarkerOptions implements TripMarkerOptions {

    private MarkerOptions options;

    AMapMarkerOptions() {
        options = new MarkerOptions();
    }

    @Override
    public TripMarkerOptions position(LatLng position) {
        options.position(Converter.toAMap(position));
        return this;
    }

    @Override
    public TripMarkerOptions anchor(float u, float v) {
        options.anchor(u, v);
        return this;
    }

    @Override
    public TripMarkerOptions title(String title) {
        options.title(title);
        return this;
    }

    @Override
    public TripMarkerOptions icon(Bitmap bitmap) {
        // The bitmap is wrapped with BitmapDescriptorFactory.fromBitmap; getIcon later unwraps it
        // from the same descriptor.
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return this;
    }

    @Override
    public TripMarkerOptions snippet(String snippet) {
        options.snippet(snippet);
        return this;
    }

    @Override
    public LatLng getPosition() {
        return Converter.from(options.getPosition());
    }

    @Override
    public String getTitle() {
        return options.getTitle();
    }

    @Override
    public Bitmap getIcon() {
        return options.getIcon().getBitmap();
    }

    @Override
    public String getSnippet() {
        return options.getSnippet();
    }

    @Override
    public float getZIndex() {
        return options.getZIndex();
    }

    /**
     * Unlike the other setters, this returns void, so it cannot be chained.
     */
    @Override
    public void zIndex(float zIndex) {
        options.zIndex(zIndex);
    }

    @Override
    public TripMarkerOptions rotateAngle(float rotateAngle) {
        options.rotateAngle(rotateAngle);
        return this;
    }

    @Override
    public float getRotateAngle() {
        return options.getRotateAngle();
    }

    /**
     * An unchecked cast; the caller must request an AMap MarkerOptions.
     */
    @Override
    public <T> T internal() {
        return (T)options;
    }

}
