package com.zenvelix.map.api.addon;

import java.net.URL;

/**
 * Gives the URL of each map tile of the given size.
 */
public abstract class TripUrlTileProvider {
    /**
     * Tile size, fixed at construction.
     */
    private final int width;
    private final int height;

    public TripUrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Called per tile with its x and y grid position and zoom level.
     */
    public abstract URL getTileUrl(int x, int y, int zoom);
}
