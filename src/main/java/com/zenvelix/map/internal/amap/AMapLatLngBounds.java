/*
 * Adapts an AMap LatLngBounds to the LatLngBounds interface. The four edges are read from its
 * northeast and southwest corners, and the other two corners are assembled from those edges.
 * Incoming positions go through Converter.toAMap, which shifts points in Hong Kong or Macau, while
 * returned corners use Converter.from, which does not reverse that shift. AMapBoundsBuilder
 * collects points the same way and wraps the built result.
 */
package com.zenvelix.map.internal.amap;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.internal.Converter;

class AMapLatLngBounds implements LatLngBounds {

    private final com.amap.api.maps.model.LatLngBounds bounds;

    AMapLatLngBounds(com.amap.api.maps.model.LatLngBounds amap) {
        this.bounds = amap;
    }

    @Override
    public double getLatNorth() {
        return bounds.northeast.latitude;
    }

    @Override
    public double getLatSouth() {
        return bounds.southwest.latitude;
    }

    @Override
    public double getLonEast() {
        return bounds.northeast.longitude;
    }

    @Override
    public double getLonWest() {
        return bounds.southwest.longitude;
    }

    @Override
    public LatLng getSouthWest() {
        return Converter.from(bounds.southwest);
    }

    @Override
    public LatLng getNorthEast() {
        return Converter.from(bounds.northeast);
    }

    @Override
    public LatLng getSouthEast() {
        // The south-east corner combines the south latitude with the east longitude.
        return new LatLng(getLatSouth(), getLonEast());
    }

    @Override
    public LatLng getNorthWest() {
        return new LatLng(getLatNorth(), getLonWest());
    }

    @Override
    public LatLngBounds include(LatLng position) {
        // The widened bounds are wrapped in a new adapter. This adapter's final field still holds
        // the old bounds.
        com.amap.api.maps.model.LatLngBounds aMapBounds = bounds.including(Converter.toAMap(position));
        return new AMapLatLngBounds(aMapBounds);
    }

    @Override
    public boolean contains(LatLng position) {
        return bounds.contains(Converter.toAMap(position));
    }

    @Override
    public boolean contains(LatLngBounds latLngBounds) {
        // The other bounds' internal() must be an AMap LatLngBounds, or the cast throws a
        // ClassCastException. The same holds for intersect.
        return bounds.contains((com.amap.api.maps.model.LatLngBounds)latLngBounds.internal());
    }

    @Override
    public boolean intersect(LatLngBounds latLngBounds) {
        return bounds.intersects((com.amap.api.maps.model.LatLngBounds)latLngBounds.internal());
    }

    @Override
    public <T> T internal() {
        return (T)bounds;
    }

    public static class AMapBoundsBuilder implements Builder {

        private com.amap.api.maps.model.LatLngBounds.Builder builder;

        public AMapBoundsBuilder() {
            builder = new com.amap.api.maps.model.LatLngBounds.Builder();
        }

        @Override
        public Builder include(LatLng position) {
            // Each point is shifted by toAMap before it is added, so the built bounds are in AMap
            // coordinates.
            builder.include(Converter.toAMap(position));
            return this;
        }

        @Override
        public LatLngBounds build() {
            com.amap.api.maps.model.LatLngBounds aMapBounds = builder.build();
            return new AMapLatLngBounds(aMapBounds);
        }
    }
}
