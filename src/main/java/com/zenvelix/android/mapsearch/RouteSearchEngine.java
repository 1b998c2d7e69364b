/*
 * Plans a route between two coordinates for a Flutter method call using the AMap route search
 * service. doSearch reads the start and destination JSON strings and checks them, and it answers
 * failed checks and unknown search types with a success reply whose map holds result "error" and a
 * message. For valid input it builds one FromAndTo pair and switches on searchType to one of four
 * query builders. Each builder creates its own RouteSearch, reads the optional JSON settings it
 * needs and starts an asynchronous query. Its listener later passes the route result to
 * handleResult, which serializes it with fastjson or reports the error code through the inherited
 * handlers.
 */
package com.zenvelix.android.mapsearch;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchEngine extends AbstractMapSearchEngine {

    // 路线规划搜索类型
    private final static int DRIVING = 0; //驾车
    private final static int WALKING = 1; //步行
    private final static int TRANSIT = 2; //公交
    private final static int RIDING = 3; //骑行

    /**
     * Passes the context, method call and reply to the superclass; doSearch later reads call,
     * context and result from the inherited fields.
     */
    public RouteSearchEngine(Context context, MethodCall call, MethodChannel.Result result) {
        super(context, call, result);
    }

    @Override
    public void doSearch() {
        Integer searchType = (Integer)call.argument("searchType");
        // A missing searchType falls back to driving, so a call without it still plans a car
        // route.
        if (null == searchType) {
            searchType = this.DRIVING;
        }
        // All coordinate checks run even after one fails, and each failure overwrites
        // errorMessage, so only the last failing check is reported; for example, an empty start
        // plus a destination lacking longitude replies with the destination-longitude message.
        boolean isParamValid = true;
        String errorMessage = null;
        // These zeros are only placeholders: they reach LatLonPoint only when isParamValid stays
        // true, and in that case all four have been overwritten.
        double startLatitude = 0;
        double startLongitude = 0;
        double endLatitude = 0;
        double endLongitude = 0;
        //判断起点
        String startCoordinate = (String)call.argument("startCoordinate");
        if (TextUtils.isEmpty(startCoordinate)) {
            isParamValid = false;
            errorMessage = "起点为空";
        } else {
            // The start is a JSON string with latitude and longitude keys; getDouble returns null
            // for an absent key, which the checks below turn into a validation error.
            JSONObject startCoordinateObj = JSON.parseObject(startCoordinate);
            Double latitude = startCoordinateObj.getDouble("latitude");
            Double longitude = startCoordinateObj.getDouble("longitude");
            if (latitude == null) {
                isParamValid = false;
                errorMessage = "起点纬度为空";
            } else {
                startLatitude = latitude;
            }
            if (longitude == null) {
                isParamValid = false;
                errorMessage = "起点经度为空";
            } else {
                startLongitude = longitude;
            }
        }

        //判断终点
        String destinationCoordinate = (String)call.argument("destinationCoordinate");
        if (TextUtils.isEmpty(destinationCoordinate)) {
            isParamValid = false;
            errorMessage = "终点为空";
        } else {
            JSONObject endCoordinateObj = JSON.parseObject(destinationCoordinate);
            Double latitude = endCoordinateObj.getDouble("latitude");
            Double longitude = endCoordinateObj.getDouble("longitude");
            if (latitude == null) {
                isParamValid = false;
                errorMessage = "终点纬度为空";
            } else {
                endLatitude = latitude;
            }
            if (longitude == null) {
                isParamValid = false;
                errorMessage = "终点经度为空";
            } else {
                endLongitude = longitude;
            }
        }

        // Validation errors go back through success() with result set to error, so the caller
        // tells them apart by the map contents and not by a platform error.
        if (!isParamValid) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("result", "error");
            result.put("message", errorMessage);
            this.result.success(result);
            return;
        }
        //判断可选参数
        String optional = (String)call.argument("optional");
        JSONObject optionalObj = null;
        // Without optional settings an empty object is used, so the builders' getIntValue calls
        // return 0 and getString calls return null.
        if (TextUtils.isEmpty(optional)) {
            optionalObj = new JSONObject();
        } else {
            optionalObj = JSON.parseObject(optional);
        }
        // LatLonPoint takes latitude before longitude, and this one FromAndTo pair is handed to
        // whichever query runs.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startLatitude, startLongitude),
                new LatLonPoint(endLatitude, endLongitude));
        // searchType is unboxed here; each builder returns right after starting its query, and the
        // reply to Flutter comes later from its listener.
        switch (searchType) {
            case DRIVING:
                drivingRouteSearch(fromAndTo, optionalObj, this.result);
                break;
            case WALKING:
                walkingRouteSearch(fromAndTo, optionalObj, this.result);
                break;
            case TRANSIT:
                transitRouteSearch(fromAndTo, optionalObj, this.result);
                break;
            case RIDING:
                ridingRouteSearch(fromAndTo, optionalObj, this.result);
                break;
            // An unsupported type is answered once, through success() like the parameter errors.
            default:
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("result", "error");
                result.put("message", "不支持的搜索类型" + "|" + searchType);
                this.result.success(result);
                break;
        }
    }

    //驾车路线规划查询
    private void drivingRouteSearch(RouteSearch.FromAndTo fromAndTo, JSONObject optionalObj, final MethodChannel.Result result) {
        // Each search gets its own RouteSearch and listener, so only the drive callback does work;
        // the other three callbacks stay empty because this instance issues only a drive query.
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                handleResult("驾车", driveRouteResult, errorCode);
            }
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {}
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {}
            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {}
        });

        // strategy is 0 when absent; each waypoint object becomes an intermediate stop, kept in
        // the order given.
        int strategy = optionalObj.getIntValue("strategy");
        List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();
        JSONArray waypointJsonArray = optionalObj.getJSONArray("waypoints");
        if (waypointJsonArray != null) {
            for (int i = 0; i < waypointJsonArray.size(); i++) {
                JSONObject waypoint = waypointJsonArray.getJSONObject(i);
                LatLonPoint latLonPoint = new LatLonPoint(waypoint.getDouble("latitude"), waypoint.getDouble("longitude"));
                passedByPoints.add(latLonPoint);
            }
        }
        // Each inner array is one avoid polygon of latitude/longitude objects; empty inner arrays
        // are dropped, so [[a,b,c],[]] yields a single polygon.
        List<List<LatLonPoint>> avoidPolygons = new ArrayList<List<LatLonPoint>>();
        JSONArray avoidPolygonsJsonArray = optionalObj.getJSONArray("avoidpolygons");
        if (avoidPolygonsJsonArray != null) {
            for (int i = 0; i < avoidPolygonsJsonArray.size(); i++) {
                JSONArray avoidPolygonJsonArray = avoidPolygonsJsonArray.getJSONArray(i);
                List<LatLonPoint> polygon = new ArrayList<LatLonPoint>();
                for (int j = 0; j < avoidPolygonJsonArray.size(); j++) {
                    JSONObject point = avoidPolygonJsonArray.getJSONObject(j);
                    LatLonPoint latLonPoint = new LatLonPoint(point.getDouble("latitude"), point.getDouble("longitude"));
                    polygon.add(latLonPoint);
                }
                if (polygon.size() > 0) {
                    avoidPolygons.add(polygon);
                }
            }
        }
        // avoidroad is null when absent and is passed to the query as it is.
        String avoidRoad = optionalObj.getString("avoidroad");
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, strategy, passedByPoints, avoidPolygons, avoidRoad);
        // The all extension level is set on every route type's query before its asynchronous call
        // starts.
        driveRouteQuery.setExtensions("all");
        // This returns at once; the result arrives later through onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    //步行路线规划查询
    private void walkingRouteSearch(RouteSearch.FromAndTo fromAndTo, JSONObject optionalObj, final MethodChannel.Result result) {
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                handleResult("步行", walkRouteResult, errorCode);
            }
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {}
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {}
            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {}
        });

        // Walking queries are built from the two endpoints alone.
        RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
        walkRouteQuery.setExtensions("all");
        routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
    }

    //公交路线规划查询
    private void transitRouteSearch(final RouteSearch.FromAndTo fromAndTo, JSONObject optionalObj, final MethodChannel.Result result) {
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                handleResult("公交", busRouteResult, errorCode);
            }
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {}
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {}
            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {}
        });

        // strategy and nightflag both become 0 when absent.
        int strategy = optionalObj.getIntValue("strategy");
        int nightflag = optionalObj.getIntValue("nightflag");
        // city falls back to an empty string, not null, while destinationCity is applied only when
        // present, so setCityd is skipped without it.
        String city = optionalObj.getString("city") == null ? "" : optionalObj.getString("city");
        String cityd = optionalObj.getString("destinationCity");
        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, strategy, city, nightflag);
        busRouteQuery.setExtensions("all");
        if (cityd != null) {
            busRouteQuery.setCityd(cityd);
        }
        routeSearch.calculateBusRouteAsyn(busRouteQuery);
    }

    //骑行路线规划查询
    private void ridingRouteSearch(RouteSearch.FromAndTo fromAndTo, JSONObject optionalObj, final MethodChannel.Result result){
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
                handleResult("骑行", rideRouteResult, errorCode);
            }
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {}
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {}
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {}
        });

        // Riding, like walking, builds its query from the two endpoints alone.
        RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
        rideRouteQuery.setExtensions("all");
        routeSearch.calculateRideRouteAsyn(rideRouteQuery);
    }

    /**
     * Called from a listener callback; the name starts the failure message, so a failed walking
     * search with code c replies 步行搜索失败|c.
     */
    private void handleResult(String routeSearchName, Object routeResult, int errorCode) {
        if (isSuccess(errorCode)) {
            // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead
            // of $ref markers, so the caller receives plain nested JSON.
            String routeResultString = JSON.toJSONString(routeResult, SerializerFeature.DisableCircularReferenceDetect);
            handleSuccess(routeResultString);
        } else {
            handleError(routeSearchName + "搜索失败" + "|" + errorCode);
        }
    }

    /**
     * Only AMapException.CODE_AMAP_SUCCESS counts as success; every other code is sent to
     * handleError.
     */
    private boolean isSuccess(int errorCode) {
        return errorCode == AMapException.CODE_AMAP_SUCCESS;
    }
}
