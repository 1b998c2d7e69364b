/*
 * Builds marker animations by creating the matching AMap animation object from the given
 * arguments. Each result is wrapped in AMapAnimation, or AMapAnimationSet for a set, so callers
 * only ever receive TripAnimation or TripAnimationSet. Every call makes a new object and the class
 * holds no state. The results fit TripMarker.setAnimation.
 */
package com.zenvelix.map.api.animation;

import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;
import com.zenvelix.map.internal.amap.animation.AMapAnimation;
import com.zenvelix.map.internal.amap.animation.AMapAnimationSet;

public class AnimationFactory {

    /**
     * 创建透明度动画
     * @param fromAlpha  动画起始时透明度 (0.0到1.0)
     * @param toAlpha    动画结束时透明度 (0.0到1.0)
     */
    public static TripAnimation alphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        return new AMapAnimation(alphaAnimation);
    }

    /**
     * 创建旋转动画
     * @param fromDegrees  动画起始时Marker的角度
     * @param toDegrees    动画结束时Marker的角度
     */
    public static TripAnimation rotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees);
        return new AMapAnimation(rotateAnimation);
    }

    /**
     * 创建缩放动画
     */
    public static TripAnimation scaleAnimation(float fromX, float toX,float fromY, float toY) {
        // Arguments reach ScaleAnimation in the same order, x pair first and then y pair;
        // scaleAnimation(1, 2, 1, 1) hands 1 and 2 as the x values and 1 and 1 as the y values
        // unchanged.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX,fromY, toY);
        return new AMapAnimation(scaleAnimation);
    }


    /**
     * 创建平移动画
     * @param latLng  动画结束时其在地图上的经纬度
     */
    public static TripAnimation translateAnimation(LatLng latLng) {
        // TranslateAnimation needs AMap's own coordinate type, so the project's LatLng is
        // converted by Converter.toAMap before construction.
        TranslateAnimation translateAnimation = new TranslateAnimation(Converter.toAMap(latLng));
        return new AMapAnimation(translateAnimation);
    }

    /**
     * 创建组合动画
     */
    public static TripAnimationSet animationSet(boolean shareInterpolator) {
        // Returned as a TripAnimationSet so child animations can be added through addAnimation;
        // shareInterpolator is handed straight to AMap's AnimationSet.
        AnimationSet animationSet = new AnimationSet(shareInterpolator);
        return new AMapAnimationSet(animationSet);
    }

}
