// Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder.GeocodeSearch): the
// query goes to the search service through SearchClient ("/geocode/regeo" and "/geocode/geo").
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.SearchClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("location", query.point);
        params.put("radius", query.radius);
        params.put("coordsys", query.latLonType);
        params.put("poitype", query.poiType);
        params.put("extensions", query.extensions);
        SearchClient.get("/geocode/regeo", params, RegeocodeResult.class, (result, code) -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, code);
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("address", query.locationName);
        params.put("city", query.city);
        params.put("country", query.country);
        SearchClient.get("/geocode/geo", params, GeocodeResult.class, (result, code) -> {
            if (listener != null) {
                listener.onGeocodeSearched(result, code);
            }
        });
    }
}
