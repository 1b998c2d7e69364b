/*
 * Adapts a TripUrlTileProvider to the AMap SDK's UrlTileProvider. The tile size is read from it
 * once, at construction. Each tile URL request for an x, y and zoom is answered by it.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.UrlTileProvider;
import com.zenvelix.map.api.addon.TripUrlTileProvider;

import java.net.URL;

public class AMapUrlTileProvider extends UrlTileProvider {


    private TripUrlTileProvider tripUrlTileProvider;


    public AMapUrlTileProvider(TripUrlTileProvider tripUrlTileProvider) {
        // The width and height are copied into the SDK superclass here, so later changes in the
        // wrapped provider do not reach the SDK.
        super(tripUrlTileProvider.getWidth(), tripUrlTileProvider.getHeight());
        this.tripUrlTileProvider = tripUrlTileProvider;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        return tripUrlTileProvider.getTileUrl(x, y, zoom);

    }
}
