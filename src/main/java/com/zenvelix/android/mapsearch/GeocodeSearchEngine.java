/*
 * Answers the two geocoding channel methods with the AMap geocoder: a keyword lookup that returns
 * a list of matching addresses, and a coordinate lookup that returns one address. doSearch reads
 * the optional JSON argument and dispatches on the method name. Each path checks its required
 * argument and reports an error and stops if it is missing. It then builds a query, attaches a
 * listener and starts an asynchronous search. The listener answers through handleSuccess with a
 * JSON string, or through handleError with a message.
 */
package com.zenvelix.android.mapsearch;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 地理编码搜索
 */
public class GeocodeSearchEngine extends AbstractMapSearchEngine {

    public GeocodeSearchEngine(Context context, MethodCall call, MethodChannel.Result result) {
        super(context, call, result);
    }

    @Override
    public void doSearch() {
        String method = call.method;
        // optional is a JSON string of tuning fields. When it is absent or empty, an empty object
        // is used, so later getX lookups return null instead of failing.
        String optional = call.argument("optional");

        JSONObject optionalObj;
        if (TextUtils.isEmpty(optional)) {
            optionalObj = new JSONObject();
        } else {
            optionalObj = JSON.parseObject(optional);
        }


        // Only these two names are handled; any other method name sends nothing back through the
        // result.
        if (TextUtils.equals(method, "requestGeocodeSearchWithKeywords")) {
            requestGeocodeSearchWithKeywords(optionalObj);
        } else if (TextUtils.equals(method, "requestGeocodeSearchWithLocation")) {
            requestGeocodeSearchWithLocation(optionalObj);
        }
    }

    private void requestGeocodeSearchWithLocation(JSONObject optionalObj) {

        String location = call.argument("location");

        if(TextUtils.isEmpty(location)){
            handleError("location  为空");
            return;
        }

        // location is a JSON string holding latitude and longitude fields.
        JSONObject locationObj = JSON.parseObject(location);
        Double latitude = locationObj.getDouble("latitude");
        Double longitude = locationObj.getDouble("longitude");

        boolean allGo = true;
        String errorMsg = "";

        // Both checks run, so when both fields are missing the longitude message is the one
        // reported.
        if (latitude == null) {
            allGo = false;
            errorMsg = "起点纬度为空";
        }
        if (longitude == null) {
            allGo = false;
            errorMsg = "起点经度为空";
        }

        if (!allGo) {
            handleError(errorMsg);
            return;
        }

        Boolean requireExtension = optionalObj.getBoolean("requireExtension");
        String poiType = optionalObj.getString("poiType");
        Integer radius = optionalObj.getInteger("radius");
        // Without a radius the query uses 1000. A missing poiType or requireExtension leaves the
        // SDK's defaults untouched.
        if (radius == null) {
            radius = 1000;
        }

        final RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), radius, GeocodeSearch.AMAP);
        if (!TextUtils.isEmpty(poiType)) {
            query.setPoiType(poiType);
        }
        if (requireExtension != null) {
            query.setExtensions(requireExtension ? "all" : "base");
        }

        // A fresh GeocodeSearch for each request keeps each listener bound to this engine's single
        // result.
        final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {

                // A success code with a null result or a null address is still reported as an
                // error, so exactly one of handleSuccess or handleError runs per callback.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {

                    if (result != null && result.getRegeocodeAddress() != null) {
                        // Circular reference detection is off, so repeated nested objects are
                        // written out in full rather than as $ref markers.
                        String jsonString = JSON.toJSONString(result.getRegeocodeAddress(),
                                SerializerFeature.DisableCircularReferenceDetect);
                        handleSuccess(jsonString);
                    } else {
                        handleError("regeocode search error: no result");
                    }
                } else {
                    handleError("regeocode search error: " + errorCode);
                }
            }

            // Left empty because this instance only starts a reverse query.
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                //ignore
            }
        });
        geocoderSearch.getFromLocationAsyn(query);
    }

    private void requestGeocodeSearchWithKeywords(JSONObject optionalObj) {
        String keywords = call.argument("keywords");

        if(TextUtils.isEmpty(keywords)){
            handleError("keywords 为空");
            return;
        }

        String city = optionalObj.getString("city");
        String country = optionalObj.getString("country");

        // city may be null when optional does not supply it.
        final GeocodeQuery query = new GeocodeQuery(keywords, city);
        // The country is set only when optional supplies one.
        if (country != null) {
            query.setCountry(country);
        }

        final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //不管他
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int errorCode) {
                //处理结果
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {

                    // An empty address list counts as no result, not as success.
                    if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() != 0) {

                        String jsonString = JSON.toJSONString(result.getGeocodeAddressList(), SerializerFeature.DisableCircularReferenceDetect);
                        handleSuccess(jsonString);

                    } else {
                        handleError("geocode search error: no result");
                    }
                } else {
                    handleError("geocode search error: " + errorCode);
                }
            }
        });

        geocoderSearch.getFromLocationNameAsyn(query);
    }


}
