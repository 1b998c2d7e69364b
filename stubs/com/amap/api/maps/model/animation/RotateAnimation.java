// Stand-in for the AMap map SDK's rotation animation (com.amap.api.maps.model.animation.RotateAnimation).
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class RotateAnimation extends Animation {
    private final float toDegrees;

    /**
     * Ignores fromDegrees, unlike the SDK, which rotates starting from it.
     */
    public RotateAnimation(float fromDegrees, float toDegrees) {
        this.toDegrees = toDegrees;
    }

    @Override
    void applyEnd(Marker marker) {
        marker.setRotateAngle(toDegrees);
    }
}
