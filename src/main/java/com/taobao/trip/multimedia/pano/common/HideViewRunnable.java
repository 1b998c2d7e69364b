/*
 * Fades a view out over 500 ms and then sets it GONE. The view is held only through weak
 * references, so a pending run does not keep it alive.
 */
package com.taobao.trip.multimedia.pano.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

public class HideViewRunnable implements Runnable {
    private WeakReference<View> mWeakReference;

    public HideViewRunnable(View view) {
            mWeakReference = new WeakReference<View>(view);
    }

    @Override
    public void run() {
        // Nothing happens if the view has already been collected.
        if(mWeakReference.get() == null){
            return;
        }
        AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(500);

        mHideAnimation.setAnimationListener(new HideAnimationListener(mWeakReference.get()));
        mWeakReference.get().startAnimation(mHideAnimation);
    }

    /**
     * Sets the view GONE once the fade ends, because an alpha animation alone does not change the
     * view's visibility. It skips this step if the view has been collected.
     */
    static class HideAnimationListener implements Animation.AnimationListener{
        WeakReference<View> mWeakReference;

        public HideAnimationListener(View view){
            mWeakReference = new WeakReference<View>(view);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            if(mWeakReference.get() != null){
                mWeakReference.get().setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }
}
