/*
 * Serializable bundle of changes to apply to a map in one go: a new center, points for the camera
 * to frame, a zoom level, an info-window marker, polylines, markers and a route, plus a few
 * display flags. All fields are public, and those that are not primitives start as null.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.MarkerDataModel;

import java.io.Serializable;
import java.util.List;

public class MapUpdateDataModel implements Serializable {

    /**
     * center : {"latitude":"34.0345","longitude":"108.1245"} 修改地图中心点
     * moveCamera : [{"latitude":"34.0345","longitude":"108.1245"},{"latitude":"35.0345","longitude":"107.1245"}]
     * 设置地图相机区域范围
     * zoom : 设置地图zoom
     */
    public LatLng center;
    public List<LatLng> moveCamera;
    public int zoom;
    public InfoWindowMarker infoWindowMarker;

    public List<List<LatLng>> polylines;
    public List<MarkerDataModel> markers;

    public UpdateRoute route;

    public int markerClickType;
    /**
     * Starts at 0 and markerAddAutoAnimation starts at true, so an update that never sets them
     * carries these values.
     */
    public int h5CoverRate = 0;

    public boolean markerAddAutoAnimation = true;


    public static class UpdateRoute implements Serializable {

        public int type;
        /**
         * Both icon flags start true, so a route shows start and end icons unless a caller clears
         * them.
         */
        public boolean showStartIcon = true;
        public boolean showEndIcon = true;
        public LatLng start;
        public LatLng end;
    }

    public static class InfoWindowMarker implements Serializable {
        public MarkerDataModel marker;
        public boolean existInfoWindow;
    }
}
