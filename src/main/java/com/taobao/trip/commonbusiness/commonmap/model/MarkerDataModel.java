/*
 * Serializable plain holder for one marker's display data: stacking order, selection flags, type,
 * icon and its size, titles, position and optional info-window content.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerInfoWindowData;

import java.io.Serializable;

public class MarkerDataModel implements Serializable {
    public int zIndex;
    public boolean select;
    /**
     * 是否选中点在中心 默认是
     */
    public boolean selectCenter = true;
    public int type;
    public String icon;
    public int width, height;
    public String title, subTitle;
    public String mixType;
    public LatLng position;
    public MarkerInfoWindowData infoWindow;
}
