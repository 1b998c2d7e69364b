/*
 * Starts one-second vertical slide animations on a view: push-in moves it from 80 dp below its
 * layout position to 80 dp above it, and push-out does the reverse.
 */
package com.taobao.trip.commonbusiness.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.taobao.trip.commonui.util.UIUtils;

public class AnimUtil {
    public static void setPushInAnim(View view, Context context) {
        // A null context makes the method return without animating, because the dp-to-pixel
        // conversion needs it.
        if (context == null) {
            return;
        }
        ObjectAnimator objAnim = null;

        // The view jumps to the start offset as soon as the animator starts, and it keeps the end
        // offset once the animation is over.
        objAnim = ObjectAnimator.ofFloat(view, "translationY", new float[] {
                UIUtils.dip2px(context, 80),
                -UIUtils.dip2px(context, 80)
        });

        objAnim.setDuration(1000);
        objAnim.start();
    }

    public static void setPushOutAnim(View view, Context context) {
        if (context == null) {
            return;
        }
        ObjectAnimator objAnim = null;

        objAnim = ObjectAnimator.ofFloat(view, "translationY", new float[] {
                -UIUtils.dip2px(context, 80),
                UIUtils.dip2px(context, 80)
        });

        objAnim.setDuration(1000);
        objAnim.start();
    }
}
