/*
 * The contract for map marker and camera logic. refreshMapData keys a marker list by tab position,
 * and its isRedraw flag controls whether the list is drawn at once; addMarkers2Map later draws a
 * stored list. The other methods draw polylines and routes, highlight one marker, move the camera,
 * update or show the user's location, and turn a journey card into markers. It also holds a single
 * POI item. CommonMapBiz is the implementation shown.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.location.LocationVO;

import java.util.List;

public interface ICommonMapBiz {
    /**
     * 根据类型刷新地图Marker数据
     *
     * @param selectedPosition
     * @param allMarkersDataList
     */
    void refreshMapData(int selectedPosition, List<MarkerData> allMarkersDataList, boolean isRedraw);

    /**
     * 添加到地图
     *
     * @param selectedPosition
     */
    void addMarkers2Map(int selectedPosition);

    /**
     * Draws a line through the given markers; in CommonMapBiz the call does nothing when there is
     * no MapManager.
     */
    void drawPolyline(List<MarkerData> markDatas);

    /**
     * 绘制路线
     *
     * @param drawMarkers
     */
    void drawRoute(List<MarkerData> drawMarkers);

    /**
     * CommonMapBiz adds the highlight only after the map reports it is initialised.
     */
    void addHighLightMarker(MarkerData data);

    /**
     * 移动到某一点
     *
     * @param target
     * @param zoomLevel
     * @param bearing
     * @param callback
     */
    void move2Point(LatLng target, int zoomLevel, float bearing, TripCancelableCallback
            callback);

    /**
     * 移除Marker
     */
    void removemarkers();

    /**
     * Returns the MapManager the implementation was built with, so callers can use it directly.
     */
    MapManager getMapManger();

    /**
     * CommonMapBiz passes the context and location straight to MapManager.updateLocation.
     */
    void updateLocation(Context context,LocationVO locationItem);

    /**
     * CommonMapBiz passes the context straight to MapManager.showLocation.
     */
    void showLocation(Context context);

    /**
     * 智能行程bean
     *
     * @param bean
     */
    void addJourneyMarkers(JourneyCardDataModel bean);

    /**
     * 清空所有Marker数据,刷新地图
     */
    void refreshMarkers(List<MarkerData> data, boolean isneedsetlevel);


    /**
     * 数据
     *
     * @param singlePoiItemBean
     */
    void setSinglePoiItemBean(PoiListViewBean.PoiListItemBean singlePoiItemBean);

    /**
     * 获得单个Poi数据
     * @return
     */
    PoiListViewBean.PoiListItemBean getSinglePoiInfo();
}
