/*
 * Serializable marker model holding a position, type strings, POI identifiers, display flags, an
 * optional info window and optional POI detail. Most state is reached through plain getters and
 * setters. equals and hashCode define identity from a few of those fields, so mutating them
 * changes how a marker compares in lists and sets. getKey derives a string key from the current
 * position.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import android.text.TextUtils;

import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;

public class MarkerData implements Serializable {

    public static final int MIN_DIY_NUM = 1;
    public static final int MAX_DIY_NUM = 5;

    public boolean isJourneyMarker;

    private String type;
    private String mixType;
    private String destId;
    private String poiId;
    private String url;
    private String subTitle;
    private int index;
    private LatLng latLng;
    private boolean isNetMarker = false;
    private String hasPassCardDis;
    private String poiTitle;
    private boolean isSmall;
    private String key;
    private boolean select = false;
    private boolean selectCenter = true;//标记点被选中，是否需要将marker置于可视范围正中央
    private MarkerInfoWindowData infoWindow;
    /**
     * Starts at -1 rather than 0 and stays there until setMarkerResId is called.
     */
    private int markerResId = -1;

    private String style; //自定义的样式，定制化

    public PoiInfoData poiInfoData;
    private Float[] anchor;
    private int zIndex;

    public boolean isSelectCenter() {
        return selectCenter;
    }

    public void setSelectCenter(boolean selectCenter) {
        this.selectCenter = selectCenter;
    }

    public MarkerInfoWindowData getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(MarkerInfoWindowData infoWindow) {
        this.infoWindow = infoWindow;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        if (index >= MIN_DIY_NUM || index <= MAX_DIY_NUM) {
            this.index = index;
        } else {
            this.index = -1;
        }
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean isNetMarker() {
        return isNetMarker;
    }

    public void setNetMarker(boolean netMarker) {
        isNetMarker = netMarker;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * select is one of the fields equals compares, so toggling it makes a marker unequal to a copy
     * taken before the change.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }


    @Override
    public boolean equals(Object o) {
        // For null or a non-MarkerData argument, Object.equals compares identity, which is false
        // in both cases here.
        if (o == null || !(o instanceof MarkerData)) {
            return super.equals(o);
        }
        MarkerData dataNew = (MarkerData) o;
        // Only index, type (compared null-safely by TextUtils.equals), isNetMarker and select are
        // checked here; poiId, url, titles, style and the other fields play no part. For example,
        // two markers with index 2, type "a", the same flags and the same coordinates are equal
        // even when their poiIds differ.
        if (dataNew.index == this.index && TextUtils.equals(dataNew.type, this.type)
                && dataNew.isNetMarker == this.isNetMarker && dataNew.select == this.select) {
            // Both positions must be non-null and match exactly on latitude and longitude; a null
            // position on either side makes the result false.
            if (dataNew.latLng != null && this.latLng != null
                    && dataNew.latLng.getLatitude() == this.latLng.getLatitude()
                    && dataNew.latLng.getLongitude() == this.latLng.getLongitude()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Markers that are equal always share an index, so returning only the index keeps hashCode
        // consistent with equals. Every marker with the same index lands in the same hash bucket.
        return index;

    }

    public String getHasPassCardDis() {
        return hasPassCardDis;
    }

    public void setHasPassCardDis(String hasPassCardDis) {
        this.hasPassCardDis = hasPassCardDis;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public void setSmall(boolean small) {
        isSmall = small;
    }

    public int getMarkerResId() {
        return markerResId;
    }

    public void setMarkerResId(int markerResId) {
        this.markerResId = markerResId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMixType() {
        return mixType;
    }

    public void setMixType(String mixType) {
        this.mixType = mixType;
    }

    public Float[] getAnchor() {
        return anchor;
    }

    public void setAnchor(Float[] anchor) {
        this.anchor = anchor;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public String getKey() {
        // Joins the string forms of latitude and longitude with no separator: a latitude printing
        // as 34.0345 and a longitude printing as 108.1245 give "34.0345108.1245". Throws
        // NullPointerException when no position has been set.
        return latLng.getLatitude() + "" + latLng.getLongitude();
    }
}
