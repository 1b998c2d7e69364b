// Stand-in for the AMap map SDK's tile layer description (com.amap.api.maps.model.TileOverlayOptions).
package com.amap.api.maps.model;

public class TileOverlayOptions {
    UrlTileProvider tileProvider;
    float zIndex;
    boolean visible = true;
    boolean diskCacheEnabled;
    boolean memoryCacheEnabled;
    int diskCacheSize;
    int memCacheSize;

    public TileOverlayOptions tileProvider(UrlTileProvider provider) {
        this.tileProvider = provider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        this.diskCacheSize = size;
        return this;
    }

    public TileOverlayOptions memCacheSize(int size) {
        this.memCacheSize = size;
        return this;
    }
}
