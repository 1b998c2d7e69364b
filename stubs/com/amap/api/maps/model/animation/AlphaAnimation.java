// Stand-in for the AMap map SDK's fade animation (com.amap.api.maps.model.animation.AlphaAnimation).
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        // fromAlpha is ignored here: the marker jumps to toAlpha, where the SDK fades it from one
        // to the other.
        this.toAlpha = toAlpha;
    }

    @Override
    void applyEnd(Marker marker) {
        marker.setAlpha(toAlpha);
    }
}
