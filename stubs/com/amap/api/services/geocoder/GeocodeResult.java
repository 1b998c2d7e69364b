// Stand-in for the AMap search SDK's geocoding result (com.amap.api.services.geocoder.GeocodeResult).
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private List<GeocodeAddress> geocodeAddressList = new ArrayList<>();

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }

    public void setGeocodeAddressList(List<GeocodeAddress> list) {
        this.geocodeAddressList = list;
    }
}
