// Stand-in for the AMap pickup-spot SDK's reverse-geocode answer (com.amap.pickupspot.pro.SpotRegeocodeResult).
package com.amap.pickupspot.pro;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class SpotRegeocodeResult {
    private final LatLng point;
    private final RegeocodeAddress address;

    public SpotRegeocodeResult(LatLng point, RegeocodeAddress address) {
        this.point = point;
        this.address = address;
    }

    public LatLng getPoint() {
        return point;
    }

    public RegeocodeAddress getAddress() {
        return address;
    }
}
