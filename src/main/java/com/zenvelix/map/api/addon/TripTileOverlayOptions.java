/*
 * Plain holder passed to addTileOverlay. Each setter stores its value and returns this for
 * chaining, and each getter returns the stored value without any check.
 */
package com.zenvelix.map.api.addon;

public class TripTileOverlayOptions {
    private float zIndex = 0;


    /**
     * Until their setters run, both cache sizes stay 0 and the provider stays null, so readers of
     * the getters must handle both cases.
     */
    private TripUrlTileProvider tripTileProvider;
    private int memCacheSize;
    private int diskCacheSize;

    public TripTileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }


    public TripTileOverlayOptions tileProvider(TripUrlTileProvider tripTileProvider) {
        this.tripTileProvider = tripTileProvider;
        return this;
    }

    public TripTileOverlayOptions memCacheSize(int memCacheSize) {
        this.memCacheSize = memCacheSize;
        return this;
    }

    public TripTileOverlayOptions diskCacheSize(int diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
        return this;
    }

    public int getMemCacheSize() {
        return memCacheSize;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public float getzIndex() {
        return zIndex;
    }

    public TripUrlTileProvider getTripTileProvider() {
        return tripTileProvider;
    }
}
