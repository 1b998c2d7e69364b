package com.zenvelix.map.api.addon;

import com.zenvelix.map.internal.Wrapper;

/**
 * A tile layer already on the map.
 */
public interface TripTileOverlay extends Wrapper {
    /**
     * Drops cached tiles so they are fetched again.
     */
    void clearTileCache();

    String getId();

    float getZIndex();

    boolean isVisible();

    void remove();

    void setVisible(boolean isVisible);

    void setZIndex(float zIndex);
}
