/*
 * Grays or restores a whole activity by giving its window's decor view a hardware layer whose
 * paint carries a color-matrix filter. Errors are logged rather than thrown.
 */
package com.taobao.trip.home.colorfliter;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import mivevan.android.uniapi.UniApi;

//首页置灰工具
public class HomePageColorFilterUtils {

    public static void grayPage(Activity activity) {
        if(activity == null){
            return;
        }
        try {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 collapses each pixel's red, green and blue into a single luminance
            // value, so every color renders as gray.
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            activity.getWindow().getDecorView()
                    .setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } catch (Throwable e) {
            UniApi.getLogger().e("HomeGrayUtil", e);
        }
    }

    public static void colorPage(Activity activity) {
        if(activity == null){
            return;
        }

        try {
            Paint paint = new Paint();
            // A new ColorMatrix is the identity, so this filter passes colors unchanged while the
            // decor view keeps its hardware layer.
            ColorMatrix cm = new ColorMatrix();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            activity.getWindow().getDecorView()
                    .setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } catch (Throwable e) {
            UniApi.getLogger().e("HomeGrayUtil", e);
        }
    }
}
