/*
 * Answers the two POI channel methods with the AMap POI search. One searches by keywords,
 * optionally within a city; the other searches around a coordinate within a radius. doSearch
 * parses the optional JSON argument into an object, empty when it is absent, and dispatches on the
 * method name. Each path builds a PoiSearch.Query and starts an asynchronous search. Both paths
 * feed their callback into handleResult, which sends back a JSON list of POIs or an error message.
 */
package com.zenvelix.android.mapsearch;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * @Description : POI 搜索
 */
public class PoiSearchEngine extends AbstractMapSearchEngine {

    public PoiSearchEngine(Context context, MethodCall call, MethodChannel.Result result) {
        super(context, call, result);
    }


    @Override
    public void doSearch() {
        String method = call.method;
        String optional = call.argument("optional");

        JSONObject optionalObj;
        if (TextUtils.isEmpty(optional)) {
            optionalObj = new JSONObject();
        } else {
            optionalObj = JSON.parseObject(optional);
        }

        // Other method names get no reply from this engine.
        if (TextUtils.equals(method, "requestMapPOIWithKeywords")) {
            keywordsSearch(optionalObj);
        } else if (TextUtils.equals(method, "requestMapPOIWithLocation")) {
            locationSearch(optionalObj);
        }
    }

    private void keywordsSearch(JSONObject optionalObj) {

        // keywords is the only required argument on this path; city and types are optional and may
        // be null.
        String keywords = call.argument("keywords");

        if (TextUtils.isEmpty(keywords)) {
            handleError("keywords 为空");
            return;
        }

        String city = optionalObj.getString("city");
        String types = optionalObj.getString("types");

        final PoiSearch.Query query = new PoiSearch.Query(keywords, types, city);
        Boolean requireSubPOIs = optionalObj.getBoolean("requireSubPOIs");
        // Each optional flag is applied only when present, so absent keys keep the SDK defaults.
        if (requireSubPOIs != null) {
            query.requireSubPois(requireSubPOIs);
        }
        Boolean cityLimit = optionalObj.getBoolean("cityLimit");
        if (cityLimit != null) {
            query.setCityLimit(cityLimit);
        }

        Boolean requireExtension = optionalObj.getBoolean("requireExtension");
        if (requireExtension != null) {
            query.setExtensions(requireExtension ? "all" : "base");
        }

        // A new PoiSearch for each request keeps its listener tied to this engine's result.
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                handleResult(poiResult, errorCode);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
                //不管他
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void locationSearch(JSONObject optionalObj) {

        String location = call.argument("location");

        // location is a JSON string with latitude and longitude. Both checks below run, so when
        // both are missing the longitude message is the one reported.
        JSONObject locationObj = JSON.parseObject(location);
        Double latitude = locationObj.getDouble("latitude");
        Double longitude = locationObj.getDouble("longitude");

        boolean allGo = true;
        String errorMsg = "";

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

        String keywords = optionalObj.getString("keywords");
        String types = optionalObj.getString("types");

        Integer radius = optionalObj.getInteger("radius");
        // A missing radius defaults to 1000, which becomes the radius of the circular bound around
        // the point.
        if (radius == null) {
            radius = 1000;
        }

        // City is null here because the area comes from the bound set below; keywords and types
        // come from optional.
        PoiSearch.Query query = new PoiSearch.Query(keywords, types, null);
        Boolean requireExtension = optionalObj.getBoolean("requireExtension");
        if (requireExtension != null) {
            query.setExtensions(requireExtension ? "all" : "base");
        }
        Boolean requireSubPOIs = optionalObj.getBoolean("requireSubPOIs");
        if (requireSubPOIs != null) {
            query.requireSubPois(requireSubPOIs);
        }
        // The lowercase sortrule key is passed as the distance-sort flag.
        Boolean sortRule = optionalObj.getBoolean("sortrule");
        if (sortRule != null) {
            query.setDistanceSort(sortRule);
        }


        PoiSearch poiSearch = new PoiSearch(context, query);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), radius);
        poiSearch.setBound(bound);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                handleResult(poiResult, errorCode);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
                //不管他
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Shared by both searches. Only errorCode 1000 proceeds, and even then an absent or empty POI
     * list is reported as no result, so each callback ends in exactly one handleSuccess or
     * handleError.
     */
    private void handleResult(PoiResult poiResult, int errorCode) {

        if (errorCode == 1000) {
            if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() != 0) {

                // Circular reference detection is off, so shared nested objects are written in
                // full.
                String jsonString = JSON.toJSONString(poiResult.getPois(), SerializerFeature.DisableCircularReferenceDetect);
                handleSuccess(jsonString);

            } else {
                handleError("poi search error: no result");
            }
        } else {
            handleError("poi search error: " + errorCode);
        }
    }
}
