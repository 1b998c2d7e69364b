/*
 * Holds two shared 320 ms slide animations for a panel: one rises from one own height below into
 * place, the other drops from place by its own height. Each getter returns the same instance to
 * every caller.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LWAnimationManager {
    private static final Animation sShowAnimation;
    private static final Animation sHideAnimation;
    static {
        // Y runs from 1 to 0 times the view's own height, and X stays 0.
        sShowAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        sShowAnimation.setDuration(320);
        // The reverse of the show slide: Y runs from 0 to 1 times the view's own height.
        sHideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        sHideAnimation.setDuration(320);
    }

    public static Animation getEmotionPanelShowAnimation() {
        return sShowAnimation;
    }

    public static Animation getEmotionPanelHideAnimation() {
        return sHideAnimation;
    }
}
