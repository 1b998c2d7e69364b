package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.CameraPosition;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.internal.Converter;

/**
 * Makes AMap camera moves.
 */
class AMapCameraUpdateFactory implements CameraUpdateFactory {
    @Override
    public CameraUpdate newCenter(LatLng latLng, float zoom) {
        // Tilt and bearing are set to 0, so unlike newLatLngZoom this also clears any tilt or
        // rotation.
        return new AMapCameraUpdate(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(
                new CameraPosition(Converter.toAMap(latLng), zoom, 0, 0)));
    }

    @Override
    public CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new AMapCameraUpdate(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(Converter.toAMap(latLng), zoom));
    }

    @Override
    public CameraUpdate zoomTo(float zoom) {
        return new AMapCameraUpdate(com.amap.api.maps.CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new AMapCameraUpdate(com.amap.api.maps.CameraUpdateFactory.scrollBy(xPixel, yPixel));
    }

    @Override
    public CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // bounds must wrap an AMap LatLngBounds, since internal() is read as one.
        com.amap.api.maps.model.LatLngBounds internal = bounds.internal();
        return new AMapCameraUpdate(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(internal, padding));
    }

    @Override
    public CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        com.amap.api.maps.model.LatLngBounds internal = bounds.internal();
        // AMap takes left, right, top, bottom, so top and right are swapped relative to this
        // method's parameters.
        return new AMapCameraUpdate(com.amap.api.maps.CameraUpdateFactory.newLatLngBoundsRect(internal,
                paddingLeft, paddingRight, paddingTop, paddingBottom));
    }
}
