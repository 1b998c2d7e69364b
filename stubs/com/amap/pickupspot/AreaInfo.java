// Stand-in for the AMap pickup-spot SDK's area (com.amap.pickupspot.AreaInfo): id, names and outline.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AreaInfo {
    private String id;
    private String name;
    private String parentName;
    private List<LatLng> coords = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public List<LatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<LatLng> coords) {
        this.coords = coords;
    }
}
