/*
 * Exposes an AMap SDK tile overlay through TripTileOverlay, passing each call to the wrapped
 * overlay. Every method tolerates a null overlay. In that case actions do nothing and queries
 * return neutral defaults: a null id, z-index 0 and not visible. This lets a wrapper built around
 * a missing overlay be used without checks.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.TileOverlay;
import com.zenvelix.map.api.addon.TripTileOverlay;

public class AMapTileOverlay implements TripTileOverlay {

    /**
     * May be null, and every method checks it before delegating.
     */
    private TileOverlay tileOverlay;

    public AMapTileOverlay(TileOverlay tileOverlay) {
        this.tileOverlay = tileOverlay;
    }

    @Override
    public void clearTileCache() {
        if (null != tileOverlay) {
            tileOverlay.clearTileCache();
        }
    }

    @Override
    public String getId() {
        if (null != tileOverlay) {
            return tileOverlay.getId();
        }

        return null;
    }

    @Override
    public float getZIndex() {
        if (null != tileOverlay) {
            return tileOverlay.getZIndex();
        }

        return 0;
    }

    @Override
    public boolean isVisible() {
        if (null != tileOverlay) {
            return tileOverlay.isVisible();
        }

        return false;
    }

    @Override
    public void remove() {
        if (null != tileOverlay) {
            tileOverlay.remove();
        }

    }

    @Override
    public void setVisible(boolean isVisible) {
        if (null != tileOverlay) {
            tileOverlay.setVisible(isVisible);
        }

    }

    @Override
    public void setZIndex(float zIndex) {
        if (null != tileOverlay) {
            tileOverlay.setZIndex(zIndex);
        }

    }

    /**
     * Returns the wrapped SDK overlay through an unchecked cast, or null when none was given.
     */
    @Override
    public <T> T internal() {
        if (null != tileOverlay) {
            return (T) tileOverlay;
        }
        return null;
    }
}
