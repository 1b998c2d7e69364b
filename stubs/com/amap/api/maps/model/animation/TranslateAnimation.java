// Stand-in for the AMap map SDK's move animation (com.amap.api.maps.model.animation.TranslateAnimation):
// ends with the marker at the target.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    void applyEnd(Marker marker) {
        marker.setPosition(target);
    }
}
