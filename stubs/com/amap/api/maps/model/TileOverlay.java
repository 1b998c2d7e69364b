// Stand-in for the AMap map SDK's tile layer (com.amap.api.maps.model.TileOverlay): a record of
// the layer on the stand-in map. No tiles are fetched or drawn.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class TileOverlay {
    private static int nextId;

    private final AMap map;
    private final String id;
    private final UrlTileProvider provider;
    private float zIndex;
    private boolean visible;

    public TileOverlay(AMap map, TileOverlayOptions options) {
        synchronized (TileOverlay.class) {
            this.id = "TileOverlay" + (nextId++);
        }
        this.map = map;
        this.provider = options.tileProvider;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public UrlTileProvider getTileProvider() {
        return provider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * This does nothing in the stub; the SDK clears the tiles this layer has cached.
     */
    public void clearTileCache() {
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
