package com.zenvelix.map.api;

/**
 * The map's controls and gestures.
 */
public interface TripUiSettings {
    /**
     * Each flag has a setter and a matching getter, except the all-gestures switch and the logo
     * settings.
     */
    void setCompassEnabled(boolean flag);

    boolean isCompassEnabled();

    void setRotateGesturesEnabled(boolean flag);

    boolean isRotateGesturesEnabled();

    void setTiltGesturesEnabled(boolean flag);

    boolean isTiltGesturesEnabled();

    void setZoomGesturesEnabled(boolean flag);

    boolean isZoomGesturesEnabled();

    void setZoomControlsEnabled(boolean flag);

    boolean isZoomControlsEnabled();

    void setScrollGesturesEnabled(boolean flag);

    boolean isScrollGesturesEnabled();

    /**
     * There is no getter for this; read each gesture flag back on its own.
     */
    void setAllGesturesEnabled(boolean flag);

    void setLogoBottomMargin(int margin);

    /**
     * Logo settings are write-only through this interface.
     */
    void setLogoEnabled(boolean enable);

    void setLogoGravity(int gravity);

    void setLogoLeftMargin(int margin);

    void setLogoRightMargin(int margin);

    void setLogoTopMargin(int margin);
}
