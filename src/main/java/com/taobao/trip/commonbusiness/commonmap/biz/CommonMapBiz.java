/*
 * Manages map markers through a MapManager, caching marker lists by tab position. refreshMapData
 * stores a list under a position and draws it only on the first refresh; addMarkers2Map later puts
 * a cached list on the map, and refreshMarkers draws whatever list it is given. Journey cards are
 * converted to markers on a background executor, then drawn with connecting lines on the main
 * thread. Location, camera, polyline and route calls go straight to the manager. The class also
 * holds one POI item that callers can set and read.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapJourneyUtils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.gemini.convert.GlobalExecutorService;

import mivevan.android.location.LocationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommonMapBiz implements ICommonMapBiz {

    public static final String TAG = "CommonMapBiz";
    private MapManager mMapManager;
    /**
     * These top and bottom offsets go to updateLevel when journey markers are fitted on screen.
     * Both fields are public and non-final, so other code can change them.
     */
    public static int JOURNEY_CARD_MARKER_TOP_OFFSET = 130;

    public static int JOURNEY_CARD_MARKER_BOTTOM_OFFSET = 320;

    /**
     * Maps a tab position to the marker list refreshMapData stored for it, and is created on first
     * use. Shown code only ever puts entries into it; addMarkers2Map reads them back.
     */
    private HashMap<Integer, ArrayList<MarkerData>> mMarkersMap;
    private ArrayList<MarkerData> mMarkerDataList;
    private Set<MarkerData> markerDataSet;
    private PoiListViewBean.PoiListItemBean mSinglePoiItemBean;

    public CommonMapBiz(MapManager mapManager) {
        mMapManager = mapManager;
    }


    @Override
    public void refreshMapData(int innerSelectedPosition, List<MarkerData> allMarkersDataList, boolean isFirstRefresh) {

        // A null or empty list clears the map's markers but leaves this position's cached list as
        // it was.
        if (CollectionUtils.isEmpty(allMarkersDataList)) {
            mMapManager.removeMarkers();
            return;
        }
        // A new list instance is made on each refresh, so every key in mMarkersMap keeps the data
        // stored under its own position.
        mMarkerDataList = new ArrayList<>();
        mMarkerDataList.addAll(allMarkersDataList);

        if (mMarkersMap == null) {
            mMarkersMap = new HashMap<>();
        }
        mMarkersMap.put(innerSelectedPosition, mMarkerDataList);

        // Only the first refresh draws straight away; later refreshes only update the cache until
        // addMarkers2Map runs for that position.
        if (isFirstRefresh) {
            refreshMarkers(mMarkerDataList, true);
        }
    }

    @Override
    public void refreshMarkers(List<MarkerData> allMarkersDataList, boolean isNeedSetLevel) {
        if (mMapManager == null) {
            return;
        }
        // All markers are removed first so the new list replaces the old markers instead of adding
        // to them. When isNeedSetLevel is true, updateLevel runs even if the list was empty.
        mMapManager.removeAllMarkers();
        if (CollectionUtils.isNotEmpty(allMarkersDataList)) {
            mMapManager.addMarkers(allMarkersDataList);
        }
        if (isNeedSetLevel) {
            mMapManager.updateLevel(allMarkersDataList);
        }
    }

    @Override
    public void addMarkers2Map(int selectedPosition) {
        if (mMarkersMap == null || mMapManager == null) {
            return;
        }
        // A position that refreshMapData never stored gives null here, and that null is passed on
        // to the manager.
        ArrayList<MarkerData> markerDataList = mMarkersMap.get(selectedPosition);
        mMapManager.removeAllMarkers();
        mMapManager.addMarkers(markerDataList);
        mMapManager.updateLevel(markerDataList);
    }

    @Override
    public void move2Point(LatLng latLng, int zoomLevel, float bearing, TripCancelableCallback
            cancelableCallback) {
        mMapManager.moveToPoint(latLng, zoomLevel, bearing, cancelableCallback);
    }

    @Override
    public void removemarkers() {
        if (mMapManager != null) {
            mMapManager.removeMarkers();
        }
    }

    @Override
    public MapManager getMapManger() {
        return mMapManager;
    }

    @Override
    public void updateLocation(Context mContext, LocationVO location) {
        mMapManager.updateLocation(mContext, location);
    }

    @Override
    public void showLocation(Context context) {
        mMapManager.showLocation(context);
    }


    @Override
    public void addJourneyMarkers(JourneyCardDataModel bean) {

        // The work is done asynchronously, so this returns before any journey marker is drawn.
        findSelectMarkerList(bean);


    }

    @Override
    public void drawPolyline(List<MarkerData> markDatas) {
        if (mMapManager != null) {
            mMapManager.drawPolyline(markDatas);
        }
    }

    @Override
    public void drawRoute(List<MarkerData> drawMarkers) {
        if (mMapManager != null) {
            mMapManager.drawRoute(drawMarkers, null, null);
        }
    }

    @Override
    public void addHighLightMarker(MarkerData markerData) {
        // Until the manager reports the map is initialised, the highlight request is dropped
        // rather than queued.
        if (mMapManager == null || !mMapManager.isMapInited()) {
            return;
        }
        mMapManager.addHigLightMarker(markerData);
    }

    @Override
    public void setSinglePoiItemBean(PoiListViewBean.PoiListItemBean poiListItemBean) {
        mSinglePoiItemBean = poiListItemBean;
    }

    private void findSelectMarkerList(final JourneyCardDataModel journeyPlans) {
        if (journeyPlans == null)
            return;

        // The journey data is converted off the main thread. If the conversion throws, the
        // exception is printed and the null result is still posted to the main thread.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<MarkerData> finalMarkerData = null;
                try {

                    finalMarkerData = CommonMapJourneyUtils.convertJourneyData(journeyPlans);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final List<MarkerData> finalMarkerData1 = finalMarkerData;
                // A Handler on the main Looper makes the MapManager calls run on the UI thread.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mMapManager.addMarkersWithLine(finalMarkerData1);

                        // The journey-specific top and bottom offsets keep the fitted markers
                        // inside the part of the screen those margins leave free.
                        mMapManager.updateLevel(finalMarkerData1, JOURNEY_CARD_MARKER_TOP_OFFSET,
                                JOURNEY_CARD_MARKER_BOTTOM_OFFSET);
                    }
                });
            }
        });

    }

    @Override
    public PoiListViewBean.PoiListItemBean getSinglePoiInfo() {
        return mSinglePoiItemBean;
    }
}
