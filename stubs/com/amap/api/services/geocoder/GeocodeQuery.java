// Stand-in for the AMap search SDK's geocoding query (com.amap.api.services.geocoder.GeocodeQuery).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;
    String country;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
