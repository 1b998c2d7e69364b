/*
 * A chainable builder that forwards each setter to a wrapped AMap CircleOptions and returns
 * itself. internal() exposes that object to whoever adds the circle to the map.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.CircleOptions;
import com.zenvelix.map.api.addon.TripCircleOptions;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

public class AMapCircleOptions implements TripCircleOptions {

    private CircleOptions options;

    public AMapCircleOptions() {
        options = new CircleOptions();
    }

    @Override
    public TripCircleOptions center(LatLng position) {
        // The center goes through Converter.toAMap, so a point in Hong Kong or Macau is shifted.
        // Radius, colours and stroke width are passed unchanged.
        options.center(Converter.toAMap(position));
        return this;
    }

    @Override
    public TripCircleOptions radius(double radius) {
        options.radius(radius);
        return this;
    }

    @Override
    public TripCircleOptions fillColor(int color) {
        options.fillColor(color);
        return this;
    }

    @Override
    public TripCircleOptions strokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
        return this;
    }

    @Override
    public TripCircleOptions strokeWidth(float width) {
        options.strokeWidth(width);
        return this;
    }

    @Override
    public <T> T internal() {
        return (T) options;
    }
}
