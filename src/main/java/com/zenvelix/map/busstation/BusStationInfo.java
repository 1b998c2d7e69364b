package com.zenvelix.map.busstation;

import com.zenvelix.map.api.position.LatLng;

/**
 * One bus station on the bus station map: its name and {latitude, longitude}.
 */
public class BusStationInfo {
    private String stationName;
    private double[] location;

    /**
     * JSON.parseArray in AllBusStationInfo.parse builds stations through this constructor and the
     * setters.
     */
    public BusStationInfo() {
    }

    public BusStationInfo(String stationName, double[] location) {
        this.stationName = stationName;
        this.location = location;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    /**
     * This throws if location is null or shorter than two, so check first as BusNavProcessor does.
     */
    public LatLng toLatLng() {
        return new LatLng(location[0], location[1]);
    }
}
