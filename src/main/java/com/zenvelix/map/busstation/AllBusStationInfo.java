package com.zenvelix.map.busstation;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The params of the bus station map page: the stations, the one selected, and whether the user's
 * own location is shown too.
 */
public class AllBusStationInfo {
    /**
     * The list is never null, and the getter returns this live list.
     */
    private List<BusStationInfo> busStationInfos = new ArrayList<>();
    private BusStationInfo selected;
    private boolean showUserLocation;

    public List<BusStationInfo> getBusStationInfos() {
        return busStationInfos;
    }

    public BusStationInfo getSelected() {
        return selected;
    }

    public void setSelected(BusStationInfo selected) {
        this.selected = selected;
    }

    public boolean isShowUserLocation() {
        return showUserLocation;
    }

    /**
     * Extras: "stations", a JSON array of {"stationName", "location": [lat, lng]}; "selectedIndex",
     * the index of the station selected at start (default 0); "showUserLocation" ("true"/"false").
     */
    public static AllBusStationInfo parse(Bundle bundle) {
        AllBusStationInfo info = new AllBusStationInfo();
        // A null bundle gives no stations, no selection and no user location.
        if (bundle == null) {
            return info;
        }
        String stations = bundle.getString("stations");
        if (stations != null) {
            // If the parse yields null, the empty default list is kept.
            List<BusStationInfo> list = JSON.parseArray(stations, BusStationInfo.class);
            if (list != null) {
                info.busStationInfos = list;
            }
        }
        int selectedIndex = 0;
        try {
            // Any value that is not a number leaves the index at 0.
            selectedIndex = Integer.parseInt(bundle.getString("selectedIndex", "0"));
        } catch (NumberFormatException ignored) {
        }
        // An index out of range, such as 3 with three stations, leaves no selection. Then no card
        // is shown and the navigation button does nothing.
        if (selectedIndex >= 0 && selectedIndex < info.busStationInfos.size()) {
            info.selected = info.busStationInfos.get(selectedIndex);
        }
        // A missing value, or anything but "true" in any case, gives false.
        info.showUserLocation = Boolean.parseBoolean(bundle.getString("showUserLocation"));
        return info;
    }
}
