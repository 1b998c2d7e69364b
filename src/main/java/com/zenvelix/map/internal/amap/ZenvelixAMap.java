/*
 * Bridges the map API onto an AMap instance: add, camera and style calls unwrap the API object
 * with internal(), cast it to the matching AMap type and hand it to AMap, then wrap what AMap
 * returns in an AMap-backed wrapper. Event setters install AMap listeners that convert each
 * callback's arguments before forwarding them. Route drawing is asynchronous. addRoute stores the
 * endpoints, listener and options and starts a RouteSearch query. The search callbacks then
 * validate the result, build a DefaultRouteOverlay from its first path, draw it, zoom to it and
 * report back. A z-index counter for raising markers and a Handler for delayed map-text toggling
 * are the other shared state.
 */
package com.zenvelix.map.internal.amap;

import android.os.Handler;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.Projection;
import com.zenvelix.map.api.TripCustomMapStyleOptions;
import com.zenvelix.map.api.TripUiSettings;
import com.zenvelix.map.api.addon.TripCircle;
import com.zenvelix.map.api.addon.TripCircleOptions;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.addon.TripPolygon;
import com.zenvelix.map.api.addon.TripPolygonOptions;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.addon.TripPolylineOptions;
import com.zenvelix.map.api.addon.TripTileOverlay;
import com.zenvelix.map.api.addon.TripTileOverlayOptions;
import com.zenvelix.map.api.addon.TripUrlTileProvider;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.zenvelix.map.api.event.TripMapGestureListener;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.event.TripOnInfoWindowClickListener;
import com.zenvelix.map.api.event.TripOnMapClickListener;
import com.zenvelix.map.api.event.TripOnMarkerClickListener;
import com.zenvelix.map.api.event.TripOnPolylineClickListener;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.api.route.TripAddRouteOverlayListener;
import com.zenvelix.map.api.route.TripRouteOverlayOptions;
import com.zenvelix.map.internal.Converter;

import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter from the ZenvelixMap API onto an AMap instance. It also acts as its own route-search
 * listener, so only one route request is tracked at a time: startPoint, endPoint, the listener and
 * the options always describe the latest addRoute call.
 */
class ZenvelixAMap implements ZenvelixMap, RouteSearch.OnRouteSearchListener {

    /**
     * AMap route-search result code counted as success; any other code is forwarded unchanged to
     * the listener's failure callback.
     */
    private static final int SEARCH_SUCCESS = 1000;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds this
     * object, and showMapText runs its work on that thread.
     */
    private Handler handler;
    private AMap map;
    /**
     * Created on the first addRoute and reused afterwards, with this object registered as its
     * listener.
     */
    private RouteSearch searchEngine;
    /**
     * Endpoints of the latest addRoute call; the search callbacks read them to place the overlay's
     * start and end.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private TripAddRouteOverlayListener tripAddRouteOverlayListener;
    private TripRouteOverlayOptions options;

    /**
     * new Handler() needs the constructing thread to have a Looper, or construction throws.
     */
    ZenvelixAMap(AMap amap) {
        this.map = amap;
        handler = new Handler();
        map.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
    }

    @Override
    public void clear() {
        map.clear();
        maxZIndex = 100;
    }

    @Override
    public TripMarker addMarker(TripMarkerOptions options) {
        // Only options from newMarkerOptions unwrap to MarkerOptions; any other implementation
        // fails this cast with a ClassCastException, and the other add and set methods follow the
        // same rule for their option types.
        MarkerOptions internal = (MarkerOptions) options.internal();
        Marker marker = map.addMarker(internal);
        // A new wrapper is made for each returned marker, here and in the marker callbacks below,
        // so two wrappers of one AMap marker are distinct objects.
        return new AMapMarker(marker);
    }

    @Override
    public List<TripMarker> addMarkers(List<TripMarkerOptions> tripMarkerOptionsList,
                                       boolean b) {
        // Null or empty input returns null, not an empty list, and nothing is added to the map.
        if (tripMarkerOptionsList == null || tripMarkerOptionsList.size() == 0) {return null;}
        ArrayList<MarkerOptions> markerList = new ArrayList<>(tripMarkerOptionsList.size());
        for (TripMarkerOptions options : tripMarkerOptionsList) {
            markerList.add((MarkerOptions) options.internal());
        }
        // The boolean is passed straight to AMap's addMarkers, and wrappers are built in the order
        // AMap returns the markers.
        List<Marker> markers = map.addMarkers(markerList, b);
        List<TripMarker> result = new ArrayList<>(markers.size());
        for (Marker marker : markers) {
            result.add(new AMapMarker(marker));
        }
        return result;
    }

    @Override
    public TripPolyline addPolyline(TripPolylineOptions options) {
        PolylineOptions internal = (PolylineOptions) options.internal();
        Polyline polyline = map.addPolyline(internal);
        // Unlike the other overlay wrappers, the polyline wrapper is also given the map.
        return new AMapPolyline(polyline, map);
    }

    @Override
    public TripPolygon addPolygon(TripPolygonOptions options) {
        PolygonOptions internal = (PolygonOptions) options.internal();
        Polygon polygon = map.addPolygon(internal);
        return new AMapPolygon(polygon);
    }

    @Override
    public void animateCamera(CameraUpdate cameraUpdate, int i,
                              final TripCancelableCallback callback) {
        com.amap.api.maps.CameraUpdate cup =
                (com.amap.api.maps.CameraUpdate) cameraUpdate.internal();
        // i is passed through as AMap's duration argument; the bridging callback does nothing on
        // finish or cancel when callback is null.
        map.animateCamera(cup, i, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {
        com.amap.api.maps.CameraUpdate cup =
                (com.amap.api.maps.CameraUpdate) cameraUpdate.internal();
        map.moveCamera(cup);
    }

    @Override
    public com.zenvelix.map.api.camera.CameraPosition getCameraPosition() {
        CameraPosition internal = map.getCameraPosition();
        return Converter.from(internal);
    }

    @Override
    public Projection getProjection() {
        // A new projection wrapper is built on every call.
        return new AMapProjection(map.getProjection());
    }

    @Override
    public void removeMarker(TripMarker marker) {
        Marker amarker = (Marker) marker.internal();
        // Removal goes through the AMap marker itself; maxZIndex is untouched, so z-index values
        // already handed out are not reused.
        amarker.remove();
    }

    @Override
    public TripCircle addCircle(TripCircleOptions circleOptions) {
        CircleOptions options = (CircleOptions) circleOptions.internal();
        Circle circle = map.addCircle(options);
        return new AMapCircle(circle);
    }

    @Override
    public TripCircleOptions newCircleOptions() {
        return new AMapCircleOptions();
    }

    @Override
    public void selectMarker(TripMarker marker) {
        Marker amarker = (Marker) marker.internal();
        // Raising first puts the marker whose info window is shown above every marker raised
        // before it.
        setToTop(marker);
        amarker.showInfoWindow();
    }

    @Override
    public void deselectMarker(TripMarker marker) {
        Marker amarker = (Marker) marker.internal();
        amarker.hideInfoWindow();
    }

    /**
     * Next z-index handed out by setToTop; it starts at 100 and clear resets it, so after clear
     * the first raised marker gets 100 again.
     */
    private int maxZIndex = 100;

    @Override
    public void setToTop(TripMarker marker) {
        Marker amarker = (Marker) marker.internal();
        // Post-increment: the marker takes the current value and the counter advances, e.g. two
        // calls from a fresh state give 100 then 101, so the latest raised marker is on top.
        amarker.setZIndex(maxZIndex++);
    }

    @Override
    public void setOnCameraChangeListener(final TripOnCameraChangeListener tripOnCameraChangeListener) {
        // Both callbacks convert the AMap camera position with Converter.from before forwarding
        // it.
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                tripOnCameraChangeListener.onCameraChange(Converter.from(cameraPosition));
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                tripOnCameraChangeListener.onCameraChangeFinish(Converter.from(cameraPosition));
            }
        });
    }

    @Override
    public void setInfoWindowAdapter(final TripInfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Only getInfoWindow is forwarded, with the marker wrapped; getInfoContents below
                // always returns null.
                return adapter.getInfoWindow(new AMapMarker(marker));
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    @Override
    public void setOnMapClickListener(final TripOnMapClickListener onMapClickListener) {
        map.setOnMapClickListener(
                new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        onMapClickListener.onMapClick(
                                Converter.from(latLng));
                    }
                });
    }

    @Override
    public void setOnInfoWindowClickListener(final TripOnInfoWindowClickListener onInfoWindowClickListener) {
        map.setOnInfoWindowClickListener(
                new AMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        onInfoWindowClickListener.onInfoWindowClick(new AMapMarker(marker));
                    }
                });
    }

    @Override
    public void setOnMarkerClickListener(final TripOnMarkerClickListener tripOnMarkerClickListener) {
        map.setOnMarkerClickListener(
                new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The listener's boolean is handed back to AMap unchanged.
                        return tripOnMarkerClickListener.onMarkerClick(new AMapMarker(marker));
                    }
                });
    }

    @Override
    public void setOnPolylineClickListener(TripOnPolylineClickListener polylinesClickListener) {
    }

    @Override
    public TripUiSettings getUiSettings() {
        // A new settings wrapper is built on every call.
        return new AMapUiSettings(map.getUiSettings());
    }

    @Override
    public float getScalePerPixel() {
        return map.getScalePerPixel();
    }

    @Override
    public List<TripMarker> getAllMarkers() {
        // Reads the markers AMap reports for the current screen; null or empty yields null rather
        // than an empty list.
        List<Marker> list = map.getMapScreenMarkers();
        if (null == list || list.size() <= 0) {
            return null;
        }
        List<TripMarker> result = new ArrayList<>(list.size());
        for (Marker marker : list) {
            result.add(new AMapMarker(marker));
        }
        return result;
    }

    @Override
    public Object internalMap() {
        return map;
    }

    @Override
    public TripMarkerOptions newMarkerOptions() {
        // The factory methods return AMap-backed types, which are the ones the add and set methods
        // can unwrap.
        return new AMapMarkerOptions();
    }

    @Override
    public TripPolylineOptions newPolylineOptions() {
        return new AMapPolylineOptions();
    }

    @Override
    public TripPolygonOptions newPolygonOptions() {
        return new AMapPolygonOptions();
    }

    @Override
    public CameraUpdateFactory cameraUpdateFactory() {
        return new AMapCameraUpdateFactory();
    }

    @Override
    public LatLngBounds.Builder boundsBuilder() {
        return new AMapLatLngBounds.AMapBoundsBuilder();
    }

    @Override
    public TripTileOverlay addTileOverlay(TripTileOverlayOptions tripTileOverlayOptions) {
        // Fresh AMap tile options are built from the API options: both caches are always enabled
        // and the z-index and URL provider are copied across.
        float zIndex = tripTileOverlayOptions.getzIndex();
        TripUrlTileProvider provider = tripTileOverlayOptions.getTripTileProvider();
        TileOverlayOptions internal = new TileOverlayOptions();
        internal.diskCacheEnabled(true);
        internal.memoryCacheEnabled(true);
        internal.zIndex(zIndex);
        int diskCacheSize = tripTileOverlayOptions.getDiskCacheSize();
        int memCacheSize = tripTileOverlayOptions.getMemCacheSize();
        // Sizes override AMap's defaults only when positive; e.g. a disk size of 0 with a memory
        // size of 20 sets just the memory cache size.
        if(diskCacheSize > 0){
            internal.diskCacheSize(diskCacheSize);
        }
        if(memCacheSize > 0){
            internal.memCacheSize(memCacheSize);
        }
        // The API URL provider is adapted to AMap's tile provider interface.
        internal.tileProvider(new AMapUrlTileProvider(provider));
        TileOverlay overlay = map.addTileOverlay(internal);
        return new AMapTileOverlay(overlay);
    }

    @Override
    public void addRoute(TripRouteOverlayOptions overlayOptions, TripAddRouteOverlayListener overlayListener) {
        com.zenvelix.map.api.position.LatLng startPosition = overlayOptions.getStartPosition();
        com.zenvelix.map.api.position.LatLng endPosition = overlayOptions.getEndPosition();
        // Endpoints are stored before the query starts so the asynchronous callback can read them.
        startPoint = new LatLonPoint(startPosition.getLatitude(), startPosition.getLongitude());
        endPoint = new LatLonPoint(endPosition.getLatitude(), endPosition.getLongitude());
        if (null == searchEngine) {
            // Built lazily with the context from StaticContext and registered once, so later calls
            // reuse the same engine and listener.
            searchEngine = new RouteSearch(StaticContext.context());
            searchEngine.setRouteSearchListener(this);
        }
        // Type 0 walks, 1 drives and 2 rides; any other value starts no search and no callback
        // fires, yet the stored listener and options below are still replaced.
        int type = overlayOptions.getType();
        if (type == 0) {
            RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(ft,
                    RouteSearch.WALK_DEFAULT);
            // Requests AMap's extended result for this query; the drive and ride queries set the
            // same.
            query.setExtensions("all");
            searchEngine.calculateWalkRouteAsyn(query);
        } else if (type == 1) {
            RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(startPoint, endPoint);
            // Single default driving strategy; the three nulls leave the optional query parameters
            // unset.
            RouteSearch.DriveRouteQuery query =
                    new RouteSearch.DriveRouteQuery(ft, RouteSearch.DRIVING_SINGLE_DEFAULT, null,
                            null, null);
            query.setExtensions("all");
            searchEngine.calculateDriveRouteAsyn(query);
        } else if (type == 2) {
            RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(ft);
            query.setExtensions("all");
            searchEngine.calculateRideRouteAsyn(query);
        }
        // Assigned after the query starts; the result arrives later through this object's
        // callbacks, which read these fields at that time.
        this.tripAddRouteOverlayListener = overlayListener;
        this.options = overlayOptions;
    }

    @Override
    public void showMapText(final boolean b) {
        // The change is applied 500 ms later on the handler's thread rather than at once; calls in
        // quick succession apply in posting order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                map.showMapText(b);
            }
        }, 500);
    }

    @Override
    public void setMaxZoomLevel(float v) {
        map.setMaxZoomLevel(v);
    }

    @Override
    public void setMinZoomLevel(float v) {
        map.setMinZoomLevel(v);
    }

    @Override
    public float getMaxZoomLevel() {
        return map.getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return map.getMinZoomLevel();
    }

    @Override
    public void setCustomMapStylePath(String filePath) {
        // Custom styling is switched on before the style path is set.
        map.setMapCustomEnable(true);
        map.setCustomMapStylePath(filePath);
    }

    @Override
    public TripCustomMapStyleOptions createCustomMapStyleOptions() {
        return new AMapCustomMapStyleOptions();
    }

    @Override
    public void setCustomMapStyleOptions(TripCustomMapStyleOptions customMapStyleOptions) {
        CustomMapStyleOptions internal =
                (CustomMapStyleOptions) customMapStyleOptions.internal();
        // Options must come from createCustomMapStyleOptions to pass this cast.
        map.setCustomMapStyle(internal);
    }

    @Override
    public TripMyLocationStyle createMyLocationStyle() {
        // Each call returns a new wrapper over a fresh style, which reaches the map only when
        // passed to setMyLocationStyle.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        return new ZenvelixAMapLocationStyle(myLocationStyle);
    }


    @Override
    public void setMyLocationStyle(TripMyLocationStyle style) {
        MyLocationStyle internal = (MyLocationStyle) style.internal();
        map.setMyLocationStyle(internal);
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
        map.setMyLocationEnabled(enable);
    }

    @Override
    public void stopAnimation() {
        map.stopAnimation();
    }

    @Override
    public void setMapGestureListener(final TripMapGestureListener listener) {
        // Every forwarding method checks listener for null, so passing null installs a listener
        // that ignores all gestures.
        map.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDoubleTap(float x, float y) {
                if (listener != null) {
                    listener.onDoubleTap(x, y);
                }
            }

            @Override
            public void onSingleTap(float x, float y) {
                if (listener != null) {
                    listener.onSingleTap(x, y);
                }
            }

            @Override
            public void onFling(float x, float y) {
                if (listener != null) {
                    listener.onFling(x, y);
                }
            }

            @Override
            public void onScroll(float x, float y) {
                if (listener != null) {
                    listener.onScroll(x, y);
                }
            }

            @Override
            public void onLongPress(float x, float y) {
                if (listener != null) {
                    listener.onLongPress(x, y);
                }
            }

            @Override
            public void onDown(float x, float y) {
                if (listener != null) {
                    listener.onDown(x, y);
                }
            }

            @Override
            public void onUp(float x, float y) {
                if (listener != null) {
                    listener.onUp(x, y);
                }
            }

            @Override
            public void onMapStable() {
                if (listener != null) {
                    listener.onMapStable();
                }
            }
        });
    }

    /**
     * All four search callbacks, bus included, funnel into the same handling, though addRoute
     * itself never issues a bus query.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {
        processRouteSearchResult(result, i);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        processRouteSearchResult(result, i);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int i) {
        processRouteSearchResult(result, i);
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int i) {
        processRouteSearchResult(result, i);
    }

    /**
     * Validation runs first; on failure the listener has already been notified and nothing is
     * drawn.
     */
    private void processRouteSearchResult(RouteResult result, int rCode) {
        if (checkResultFailed(result, rCode)) {return;}
        processSuccessRouteSearch(result);
    }

    /**
     * Only the first path is drawn. checkResultFailed rejects null and empty path lists before
     * this is called.
     */
    private void processSuccessRouteSearch(RouteResult result) {
        Path path = null;
        // Each result class has its own getPaths, so the type is checked to reach the first path;
        // a result of any other type leaves path null and it is passed to the overlay as is.
        if (result instanceof WalkRouteResult) {
            WalkRouteResult walkRouteResult = (WalkRouteResult) result;
            path = walkRouteResult.getPaths().get(0);
        } else if (result instanceof DriveRouteResult) {
            DriveRouteResult driveRouteResult = (DriveRouteResult) result;
            path = driveRouteResult.getPaths().get(0);
        } else if (result instanceof RideRouteResult) {
            RideRouteResult rideRouteResult = (RideRouteResult) result;
            path = rideRouteResult.getPaths().get(0);
        } else if (result instanceof BusRouteResult) {
            BusRouteResult busRouteResult = (BusRouteResult) result;
            path = busRouteResult.getPaths().get(0);
        }
        // The overlay combines the first path with the endpoints stored by the latest addRoute.
        DefaultRouteOverlay routeOverlay =
                new DefaultRouteOverlay(map, path, startPoint, endPoint);
        // The overlay's own start and end icons are replaced only when the options supply one.
        if (this.options.getStartIcon() != null) {
            routeOverlay.setStartIcon(this.options.getStartIcon());
        }
        if (this.options.getEndIcon() != null) {
            routeOverlay.setEndIcon(this.options.getEndIcon());
        }
        if(options != null){
            routeOverlay.setRouteColor(options.getRouteColor());
            routeOverlay.setRouteWidth(options.getRouteWidth());
        }

        // Draws the route, then moves the camera to fit it, then hands the overlay to the
        // listener.
        routeOverlay.addToMap();
        routeOverlay.zoomToSpan();
        if (null != tripAddRouteOverlayListener) {
            tripAddRouteOverlayListener.onRouteSearchSucceed(routeOverlay);
        }
    }

    /**
     * Returns true after reporting the failure. A non-success code is passed through unchanged,
     * while a null result or null or empty paths is reported as -1. Result types not listed here
     * count as success.
     */
    private boolean checkResultFailed(RouteResult result, int rCode) {
        // The code is checked before the result, so a null result with a bad code reports that
        // code, not -1.
        if (rCode != SEARCH_SUCCESS) {
            notifySearchRouteFailed(rCode);
            return true;
        }
        if (result == null) {
            notifySearchRouteFailed(-1);
            return true;
        }
        if (result instanceof WalkRouteResult) {
            if (((WalkRouteResult) result).getPaths() == null
                    || ((WalkRouteResult) result).getPaths().isEmpty()) {
                notifySearchRouteFailed(-1);
                return true;
            }
            return false;
        } else if (result instanceof DriveRouteResult) {
            if (((DriveRouteResult) result).getPaths() == null
                    || ((DriveRouteResult) result).getPaths().isEmpty()) {
                notifySearchRouteFailed(-1);
                return true;
            }
            return false;
        } else if (result instanceof RideRouteResult) {
            if (((RideRouteResult) result).getPaths() == null
                    || ((RideRouteResult) result).getPaths().isEmpty()) {
                notifySearchRouteFailed(-1);
                return true;
            }
            return false;
        } else if (result instanceof BusRouteResult) {
            if (((BusRouteResult) result).getPaths() == null
                    || ((BusRouteResult) result).getPaths().isEmpty()) {
                notifySearchRouteFailed(-1);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Failure reports are dropped when no listener has been set.
     */
    private void notifySearchRouteFailed(int i) {
        if (null != tripAddRouteOverlayListener) {
            tripAddRouteOverlayListener.onRouteSearchFailed(i);
        }
    }
}
