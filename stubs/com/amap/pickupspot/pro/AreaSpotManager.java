// Stand-in for the AMap pickup-spot SDK's area handling (com.amap.pickupspot.pro.AreaSpotManager):
// draws the areas it is given as polygons in the options' area style, finds the area the map
// centre is in, and hands that area and its spots to the callback.
package com.amap.pickupspot.pro;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.AreaStyle;
import com.amap.pickupspot.CustomRecommendSpotEntity;
import com.amap.pickupspot.RecommendSpotInfo;
import com.amap.pickupspot.RecommendSpotOptions;

import java.util.ArrayList;
import java.util.List;

public class AreaSpotManager {
    public interface Callback {
        void onResult(AreaSpotResult result);

        void onClear();
    }

    private final AMap map;
    private final RecommendSpotOptions options;
    private final List<CustomRecommendSpotEntity> areas = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CustomRecommendSpotEntity current;
    private Callback callback;

    public AreaSpotManager(Context context, AMap map, RecommendSpotOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAreas(List<CustomRecommendSpotEntity> newAreas) {
        clearAreas();
        areas.addAll(newAreas);
        AreaStyle style = options == null ? null : options.getAreaStyle();
        if (map != null && (options == null || options.isVisible())) {
            for (CustomRecommendSpotEntity area : areas) {
                AreaInfo info = area.getRecommendSpotArea();
                if (info == null || info.getCoords() == null || info.getCoords().size() < 3) {
                    continue;
                }
                PolygonOptions polygonOptions = new PolygonOptions().addAll(info.getCoords());
                if (style != null) {
                    polygonOptions.fillColor(style.getFillColor()).strokeColor(style.getStrokeColor())
                            .strokeWidth(style.getStrokeWidth());
                }
                polygons.add(map.addPolygon(polygonOptions));
            }
        }
        LatLng center = map == null || map.getCameraPosition() == null ? null : map.getCameraPosition().target;
        CustomRecommendSpotEntity found = center == null ? null : areaAt(center);
        select(found != null ? found : (areas.isEmpty() ? null : areas.get(0)));
    }

    public void clearAreas() {
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        polygons.clear();
        areas.clear();
        current = null;
    }

    public boolean hasAreaSpots() {
        return current != null && current.getRecommendSpotInfos() != null && !current.getRecommendSpotInfos().isEmpty();
    }

    public boolean isInArea(LatLng point) {
        return areaAt(point) != null;
    }

    public void updateCenter(LatLng center) {
        CustomRecommendSpotEntity found = areaAt(center);
        if (found != null && found != current) {
            select(found);
        }
    }

    public boolean selectArea(String areaId) {
        for (CustomRecommendSpotEntity area : areas) {
            if (area.getRecommendSpotArea() != null && areaId.equals(area.getRecommendSpotArea().getId())) {
                select(area);
                return true;
            }
        }
        return false;
    }

    /** Moves the selection to the spot of the current area with this title. */
    public boolean selectSpot(String title) {
        if (current == null || current.getRecommendSpotInfos() == null) {
            return false;
        }
        for (RecommendSpotInfo spot : current.getRecommendSpotInfos()) {
            if (title != null && title.equals(spot.getTitle())) {
                List<RecommendSpotInfo> chosen = new ArrayList<>();
                chosen.add(spot);
                if (callback != null) {
                    callback.onResult(new AreaSpotResult(current.getRecommendSpotArea(), chosen));
                }
                return true;
            }
        }
        return false;
    }

    /** No zoom of its own: the manager keeps the map's zoom. */
    public float getAttachZoom() {
        return -1;
    }

    public void destroy() {
        clearAreas();
        callback = null;
    }

    private void select(CustomRecommendSpotEntity area) {
        current = area;
        if (area != null && callback != null) {
            callback.onResult(new AreaSpotResult(area.getRecommendSpotArea(), area.getRecommendSpotInfos()));
        }
    }

    private CustomRecommendSpotEntity areaAt(LatLng point) {
        for (CustomRecommendSpotEntity area : areas) {
            AreaInfo info = area.getRecommendSpotArea();
            if (info != null && contains(info.getCoords(), point)) {
                return area;
            }
        }
        return null;
    }

    private static boolean contains(List<LatLng> polygon, LatLng point) {
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
