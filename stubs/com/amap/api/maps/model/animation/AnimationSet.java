// Stand-in for the AMap map SDK's animation group (com.amap.api.maps.model.animation.AnimationSet).
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();

    /**
     * Ignores shareInterpolator, which the SDK's set uses.
     */
    public AnimationSet(boolean shareInterpolator) {
    }

    public boolean addAnimation(Animation animation) {
        return animation != null && animations.add(animation);
    }

    public void cleanAnimation() {
        animations.clear();
    }

    @Override
    void applyEnd(Marker marker) {
        for (Animation animation : animations) {
            animation.applyEnd(marker);
        }
    }
}
