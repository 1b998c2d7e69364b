// Stand-in for the AMap search SDK's route search (com.amap.api.services.route.RouteSearch): the
// query goes to the search service through SearchClient ("/route/walk", "/route/drive",
// "/route/ride", "/route/bus").
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteSearch {
    public static final int WALK_DEFAULT = 0;
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    abstract static class Query {
        final FromAndTo fromAndTo;
        String extensions = "base";

        Query(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        Map<String, Object> params() {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("origin", fromAndTo.from);
            params.put("destination", fromAndTo.to);
            params.put("extensions", extensions);
            return params;
        }
    }

    public static class WalkRouteQuery extends Query {
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, WALK_DEFAULT);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            super(fromAndTo);
            this.mode = mode;
        }
    }

    public static class RideRouteQuery extends Query {
        public RideRouteQuery(FromAndTo fromAndTo) {
            super(fromAndTo);
        }
    }

    public static class DriveRouteQuery extends Query {
        final int strategy;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int strategy, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            super(fromAndTo);
            this.strategy = strategy;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        @Override
        Map<String, Object> params() {
            Map<String, Object> params = super.params();
            params.put("strategy", strategy);
            if (passedByPoints != null && !passedByPoints.isEmpty()) {
                params.put("waypoints", join(passedByPoints, ";"));
            }
            if (avoidPolygons != null && !avoidPolygons.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (List<LatLonPoint> polygon : avoidPolygons) {
                    sb.append(sb.length() == 0 ? "" : "|").append(join(polygon, ";"));
                }
                params.put("avoidpolygons", sb.toString());
            }
            params.put("avoidroad", avoidRoad);
            return params;
        }
    }

    public static class BusRouteQuery extends Query {
        final int mode;
        final String city;
        final int nightFlag;
        String cityd;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            super(fromAndTo);
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public void setCityd(String cityd) {
            this.cityd = cityd;
        }

        @Override
        Map<String, Object> params() {
            Map<String, Object> params = super.params();
            params.put("strategy", mode);
            params.put("city", city);
            params.put("cityd", cityd);
            params.put("nightflag", nightFlag);
            return params;
        }
    }

    private static String join(List<LatLonPoint> points, String sep) {
        StringBuilder sb = new StringBuilder();
        for (LatLonPoint point : points) {
            sb.append(sb.length() == 0 ? "" : sep).append(point);
        }
        return sb.toString();
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        SearchClient.get("/route/walk", query.params(), WalkRouteResult.class, (result, code) -> {
            if (listener != null) {
                listener.onWalkRouteSearched(result, code);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        SearchClient.get("/route/drive", query.params(), DriveRouteResult.class, (result, code) -> {
            if (listener != null) {
                listener.onDriveRouteSearched(result, code);
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        SearchClient.get("/route/ride", query.params(), RideRouteResult.class, (result, code) -> {
            if (listener != null) {
                listener.onRideRouteSearched(result, code);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        SearchClient.get("/route/bus", query.params(), BusRouteResult.class, (result, code) -> {
            if (listener != null) {
                listener.onBusRouteSearched(result, code);
            }
        });
    }
}
