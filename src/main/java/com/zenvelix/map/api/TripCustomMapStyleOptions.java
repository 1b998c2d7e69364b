/*
 * Describes a custom map style through setters that each return the options object for chaining.
 * Extra, texture and style data each take either raw bytes or a file path, while the getters read
 * back only the id, the paths and the enable flag.
 */
package com.zenvelix.map.api;

import com.zenvelix.map.internal.Wrapper;

public interface TripCustomMapStyleOptions extends Wrapper
{
    String getStyleId();

    String getStyleExtraPath();

    String getStyleTexturePath();

    String getStyleDataPath();

    boolean isEnable();

    TripCustomMapStyleOptions setStyleId(String styleId);

    TripCustomMapStyleOptions setStyleExtraData(byte[] data);

    TripCustomMapStyleOptions setStyleExtraPath(String path);

    TripCustomMapStyleOptions setStyleTextureData(byte[] data);

    TripCustomMapStyleOptions setStyleTexturePath(String path);

    TripCustomMapStyleOptions setStyleData(byte[] data);

    TripCustomMapStyleOptions setStyleDataPath(String path);

    TripCustomMapStyleOptions setEnable(boolean enable);
}
