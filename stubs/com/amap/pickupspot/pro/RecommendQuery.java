// Stand-in for the AMap pickup-spot SDK's spot query (com.amap.pickupspot.pro.RecommendQuery):
// centre, search radius in metres and number of spots wanted.
package com.amap.pickupspot.pro;

import com.amap.api.maps.model.LatLng;

public class RecommendQuery {
    public final LatLng center;
    public final int radius;
    public final int count;

    public RecommendQuery(LatLng center, int radius, int count) {
        this.center = center;
        this.radius = radius;
        this.count = count;
    }
}
