/*
 * Holds the settings a map screen is configured with: tracking params, start mode, poi and
 * destination ids, search type, origin position, zoom radii and display flags. It is Serializable,
 * so it can be passed as one object. Most setters return this, so calls can be chained.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;

/**
 * 保存传递给 map 的配置参数
 */
public class MapConfigModel implements Serializable {

    /**
     * Named search-type strings; mSearchType holds a plain string and nothing here checks it
     * against these values.
     */
    public static final String SEARCH_POI = "map_search_poi";
    public static final String SEARCH_NEARBY = "map_search_nearby";
    public static final String SEARCH_DEST = "map_search_dest";

    public static final String KEY_ORIGIN_POS_HIG = "origin_hig";
    public static final String KEY_ORIGIN_POS_MID = "origin_mid";
    public static final String KEY_ORIGIN_POS_LOW = "origin_low";

    // 保存用spm埋点时所需的参数
    private String mSpmAB;
    // poi、餐厅等 列表/地图 模式的起始状态
    private String mListStartMode;

    private String mPoiId;
    private String mDestId;
    private String mSearchType; // poi、nearby
    private boolean disableNav;
    /**
     * Defaults to true, so the delete-from-map option is on unless a caller turns it off.
     */
    private boolean isShowDeleteFromMap = true;
    private LatLng originPoiLatLng;

    private String mapBizName; // 地图 biz 描述
    private boolean isShowJourney;

    /**
     * Both zoom radii start at 0 until a caller sets them.
     */
    private float poiZoomRadius;
    private float loactionZoomRadius;
    private int listItemType;
    private boolean isAbroad;
    /**
     * The marker style and float layer flags stay off unless a caller sets them.
     */
    private boolean newMarkerStyle = false;
    private boolean showFloatLayer = false;

    public boolean isShowDeleteFromMap() {
        return isShowDeleteFromMap;
    }

    /**
     * Chaining example: new
     * MapConfigModel().setPoiId(id).setAbroad(true).setShowDeleteFromMap(false) sets three fields
     * on one instance.
     */
    public MapConfigModel setShowDeleteFromMap(boolean showDeleteFromMap) {
        isShowDeleteFromMap = showDeleteFromMap;
        return this;
    }

    public boolean isAbroad() {
        return isAbroad;
    }

    public MapConfigModel setAbroad(boolean abroad) {
        isAbroad = abroad;
        return this;
    }

    public LatLng getOriginPoiLatLng() {
        return originPoiLatLng;
    }

    public MapConfigModel setOriginPoiLatLng(LatLng latLng) {
        this.originPoiLatLng = latLng;
        return this;
    }

    public float getPoiZoomRadius() {
        return poiZoomRadius;
    }

    public MapConfigModel setPoiZoomRadius(float poiZoomRadius) {
        this.poiZoomRadius = poiZoomRadius;
        return this;
    }

    public float getLoactionZoomRadius() {
        return loactionZoomRadius;
    }

    public MapConfigModel setLoactionZoomRadius(float loactionZoomRadius) {
        this.loactionZoomRadius = loactionZoomRadius;
        return this;
    }

    public String getSpmAB() {
        return mSpmAB;
    }

    public MapConfigModel setSpmAB(String mSpmAB) {
        this.mSpmAB = mSpmAB;
        return this;
    }

    public String getListStartMode() {
        return mListStartMode;
    }

    public MapConfigModel setListStartMode(String mListStartMode) {
        this.mListStartMode = mListStartMode;
        return this;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public MapConfigModel setPoiId(String poiId) {
        this.mPoiId = poiId;
        return this;
    }

    public boolean isShowJourney() {
        return isShowJourney;
    }

    public MapConfigModel setShowJourney(boolean showJourney) {
        isShowJourney = showJourney;
        return this;
    }

    public String getMapBizName() {
        return mapBizName;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a setter chain and has to be
     * called as its own statement.
     */
    public void setMapBizName(String mapBizName) {
        this.mapBizName = mapBizName;
    }

    public String getDestId() {
        return mDestId;
    }

    public MapConfigModel setDestId(String mDestId) {
        this.mDestId = mDestId;
        return this;
    }

    public String getSearchType() {
        return mSearchType;
    }

    public MapConfigModel setSearchType(String mSearchType) {
        this.mSearchType = mSearchType;
        return this;
    }

    public int getListItemType() {
        return listItemType;
    }

    public MapConfigModel setListItemType(int listItemType) {
        this.listItemType = listItemType;
        return this;
    }

    public boolean isNewMarkerStyle() {
        return newMarkerStyle;
    }

    /**
     * Returns void, so like setMapBizName it has to be called outside a chain.
     */
    public void setNewMarkerStyle(boolean newMarkerStyle) {
        this.newMarkerStyle = newMarkerStyle;
    }

    public boolean isShowFloatLayer() {
        return showFloatLayer;
    }

    /**
     * Also returns void and cannot be chained.
     */
    public void setShowFloatLayer(boolean showFloatLayer) {
        this.showFloatLayer = showFloatLayer;
    }
}
