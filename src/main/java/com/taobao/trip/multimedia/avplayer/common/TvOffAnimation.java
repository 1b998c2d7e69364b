/*
 * Animates a view collapsing like an old TV switching off. Over 350 ms, the first 80% widens it to
 * 1.5x while flattening its height to 0.01. The last 20% shrinks the width from 1.5 to 0. All
 * scaling is centered on the view, and setFillAfter keeps the final collapsed state.
 */
package com.taobao.trip.multimedia.avplayer.common;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TvOffAnimation extends Animation {

    private int halfHeight;
    private int halfWidth;

    public TvOffAnimation() {
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(350);
        setFillAfter(true);
        // 设置中心轴点
        halfWidth = width / 2;
        halfHeight = height / 2;
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();

        float scaleY = 0.01f;
        // At 0.8 both branches give scaleX 1.5 and scaleY 0.01, so the switch between them is
        // seamless. For example, a time of 0.4 gives scaleX 1.25 and scaleY 0.51.
        if(interpolatedTime<0.8){
            float scaleX = 1 + interpolatedTime * 0.625f;
            scaleY = 1 - interpolatedTime / 0.8f + 0.01f;
            matrix.preScale(scaleX, scaleY, halfWidth, halfHeight);
        }else{
            matrix.setScale((1 - interpolatedTime) / 1 * 7.5f, scaleY, halfWidth, halfHeight);
        }
    }
}
