/*
 * Animates a view's layout height over 300 ms with an accelerating curve, either growing it from
 * one height to another or shrinking it to zero and then hiding it. Each method builds an
 * anonymous Animation that writes the frame height into the view's layout params and asks for a
 * new layout, plus a listener that settles the view's final state when the animation ends.
 */
package com.taobao.trip.commonbusiness.commonpublisher.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimUtil {


    /**
     * Grows or shrinks the view from startHeight toward endHeight, but on finish switches to
     * WRAP_CONTENT instead of holding endHeight, so the view ends at its natural size.
     */
    public static void startExpandAnim(final View layout, final int startHeight, final int endHeight) {

        // Signed difference, so an endHeight below startHeight makes the same code collapse the
        // view.
        final int extra = endHeight - startHeight;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame is skipped here and left to onAnimationEnd; e.g. 0→200 at 150 ms
                // gives interpolatedTime 0.25 under the accelerate curve, so height 50.
                if (interpolatedTime != 1) {
                    int height = startHeight + (int) (extra * interpolatedTime);
                    layout.getLayoutParams().height = height;
                    layout.requestLayout();
                }
            }

            // Tells the animation system the view's bounds change every frame.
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
                layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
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

    /**
     * Collapses the view from startHeight to zero, then marks it GONE; the height stays at the
     * last frame's value afterwards.
     */
    public static void startHideAnim(final View layout, final int startHeight) {

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime != 1) {
                    // With startHeight 200 and interpolatedTime 0.25 this sets 200 - 50 = 150.
                    layout.getLayoutParams().height = startHeight - (int)(startHeight * interpolatedTime);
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
