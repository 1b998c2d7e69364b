/*
 * Translates between screen pixels and geographic positions by delegating to the AMap SDK
 * projection. This library's LatLng is converted to and from the SDK type on each call.
 */
package com.zenvelix.map.internal.amap;

import android.graphics.Point;

import com.zenvelix.map.api.Projection;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

public class AMapProjection implements Projection {

    private final com.amap.api.maps.Projection projection;

    public AMapProjection(com.amap.api.maps.Projection projection) {
        this.projection = projection;
    }

    @Override
    public LatLng fromScreenLocation(Point screenPos) {
        return Converter.from(projection.fromScreenLocation(screenPos));
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        return projection.toScreenLocation(Converter.toAMap(latLng));
    }

    /**
     * Returns the wrapped SDK projection through an unchecked cast to the caller's chosen type.
     */
    @Override
    public <T> T internal() {
        return (T) projection;
    }
}
