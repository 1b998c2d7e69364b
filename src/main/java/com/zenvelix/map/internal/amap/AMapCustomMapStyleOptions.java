/*
 * Adapts AMap CustomMapStyleOptions to the TripCustomMapStyleOptions interface. Each setter
 * forwards to the one wrapped object and returns this for chaining, and each getter reads back
 * from that same object, so it reflects the last value set.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.CustomMapStyleOptions;
import com.zenvelix.map.api.TripCustomMapStyleOptions;

public class AMapCustomMapStyleOptions implements TripCustomMapStyleOptions {

    private CustomMapStyleOptions mOptions;

    /**
     * The constructor is package-private, so only code in this package can create instances.
     */
    AMapCustomMapStyleOptions() {
        mOptions = new CustomMapStyleOptions();
    }

    @Override
    public TripCustomMapStyleOptions setEnable(boolean enable) {
        mOptions.setEnable(enable);
        return this;
    }

    @Override
    public TripCustomMapStyleOptions setStyleDataPath(String path) {
        mOptions.setStyleDataPath(path);
        return this;
    }

    /**
     * The byte-array setters for style, extra and texture data have no matching getters here; only
     * the paths, the style id and the enable flag can be read back.
     */
    @Override
    public TripCustomMapStyleOptions setStyleData(byte[] data) {
        mOptions.setStyleData(data);
        return this;
    }

    @Override
    public TripCustomMapStyleOptions setStyleExtraPath(String path) {
        mOptions.setStyleExtraPath(path);
        return this;
    }

    @Override
    public TripCustomMapStyleOptions setStyleExtraData(byte[] data) {
        mOptions.setStyleExtraData(data);
        return this;
    }

    @Override
    public TripCustomMapStyleOptions setStyleId(String styleId) {
        mOptions.setStyleId(styleId);
        return this;
    }

    @Override
    public TripCustomMapStyleOptions setStyleTexturePath(String path) {
        mOptions.setStyleTexturePath(path);
        return this;
    }

    @Override
    public TripCustomMapStyleOptions setStyleTextureData(byte[] data) {
        mOptions.setStyleTextureData(data);
        return this;
    }

    @Override
    public boolean isEnable() {
        return mOptions.isEnable();
    }

    @Override
    public String getStyleDataPath() {
        return mOptions.getStyleDataPath();
    }

    @Override
    public String getStyleExtraPath() {
        return mOptions.getStyleExtraPath();
    }

    @Override
    public String getStyleId() {
        return mOptions.getStyleId();
    }

    @Override
    public String getStyleTexturePath() {
        return mOptions.getStyleTexturePath();
    }

    /**
     * An unchecked cast: the caller must ask for an AMap CustomMapStyleOptions, or a
     * ClassCastException occurs where the result is assigned.
     */
    @Override
    public <T> T internal() {
        return (T) mOptions;
    }
}
