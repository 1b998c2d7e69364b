// Stand-in for the AMap map SDK's scale animation (com.amap.api.maps.model.animation.ScaleAnimation).
// A marker has no scale in the stand-in, so the end state leaves it as it is.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }

    @Override
    void applyEnd(Marker marker) {
    }
}
