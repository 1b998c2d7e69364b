/*
 * Supplies the AMap implementation for MapInjection. The context is kept and passed to a new
 * AMapProvider on each mapProvider() call.
 */
package com.zenvelix.map.internal.amap;

import android.content.Context;

import com.zenvelix.map.MapInjection;
import com.zenvelix.map.api.MapProvider;
import com.zenvelix.map.api.event.TripOnMapFailCallback;

public class AMapInjection implements MapInjection {

    private Context context;

    public AMapInjection(Context context) {
        this.context = context;
    }

    @Override
    public MapProvider mapProvider() {
        return new AMapProvider(context);
    }

    @Override
    public TripOnMapFailCallback defaultOnMapFailCallback() {
        // No default map-failure callback is provided.
        return null;
    }
}
