package com.zenvelix.map.busstation;

/**
 * Tracking names and spm codes of the bus station map page (page spm "181.9208351").
 */
public enum BusStationSpm {
    /**
     * The spm is the page spm followed by a section and an item.
     */
    ChangeStation("ChangeStation", "181.9208351.station.change");

    private final String name;
    private final String spm;

    BusStationSpm(String name, String spm) {
        this.name = name;
        this.spm = spm;
    }

    public String getName() {
        return name;
    }

    public String getSpm() {
        return spm;
    }
}
