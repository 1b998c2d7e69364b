/*
 * Animates a view's layout height over 300 ms on an accelerating curve, either growing it from one
 * height to another or shrinking it to zero. Both methods run a custom Animation whose
 * applyTransformation rewrites LayoutParams.height on each frame and requests layout. A listener
 * then sets the final state: wrap-content after expanding, GONE after hiding. The view must
 * already have LayoutParams, because both paths write into them.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimUtil {
    public static void startExpandAnim(final View layout, final int startHeight, final int endHeight) {
        // Height delta, which may be negative; e.g. 100 to 400 gives 300, so at interpolatedTime
        // 0.5 the height is 100 + 150 = 250.
        final int extra = endHeight - startHeight;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame is skipped here, and onAnimationEnd sets the final size instead,
                // so the view ends at wrap-content rather than exactly at endHeight.
                if (interpolatedTime != 1) {
                    layout.getLayoutParams().height = startHeight + (int) (extra * interpolatedTime);
                    layout.requestLayout();
                }
            }

            // Declares that this animation alters the view's bounds, since every frame changes its
            // height.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, which lets the view size itself to
                // its content once expanded.
                layout.getLayoutParams().height = -2;
                layout.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        layout.startAnimation(anim);
    }

    public static void startHideAnim(final View layout, final int startHeight) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime != 1) {
                    // Shrinks linearly from startHeight toward zero; e.g. 200 at interpolatedTime
                    // 0.25 gives 200 - 50 = 150.
                    layout.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
                    layout.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view leaves layout through GONE instead of reaching height 0, so
                // LayoutParams.height keeps the last animated value.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        layout.startAnimation(anim);
    }
}
