/*
 * Configures how the user's own location is drawn; each setter returns the same style so calls
 * chain, and the getters read back a subset of those values. The integer constants name the values
 * passed to myLocationType and returned by getMyLocationType.
 */
package com.zenvelix.map.api.addon;

import android.graphics.Bitmap;

import com.zenvelix.map.internal.Wrapper;

public interface TripMyLocationStyle extends Wrapper {
    /**
     * Constants run from 0 to 7 without gaps, and the parameter they feed is a plain int rather
     * than an enum.
     */
    int LOCATION_TYPE_SHOW = 0;
    int LOCATION_TYPE_LOCATE = 1;
    int LOCATION_TYPE_FOLLOW = 2;
    int LOCATION_TYPE_MAP_ROTATE = 3;
    int LOCATION_TYPE_LOCATION_ROTATE = 4;
    int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    TripMyLocationStyle anchor(float anchorU, float anchorV);

    TripMyLocationStyle radiusFillColor(int color);

    TripMyLocationStyle strokeColor(int color);

    TripMyLocationStyle strokeWidth(float width);

    TripMyLocationStyle myLocationIcon(Bitmap icon);

    TripMyLocationStyle myLocationType(int type);

    TripMyLocationStyle interval(long interval);

    TripMyLocationStyle showMyLocation(boolean show);

    float getAnchorU();

    float getAnchorV();

    int getRadiusFillColor();

    int getMyLocationType();

    long getInterval();

    float getStrokeWidth();

    boolean isMyLocationShowing();
}
