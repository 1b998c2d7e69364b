/*
 * Static helpers that slide a half-screen panel in or out over a dimmed mask, hide the soft
 * keyboard and cache the screen width. halfScreenAnim is the public entry point: it hides the
 * keyboard, then calls halfScreenIn or halfScreenOut. While the panel is shown, a touch on the
 * mask calls halfScreenAnim again to close it. The screen width is kept in a static field shared
 * by every caller.
 */
package com.taobao.trip.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.taobao.btrip.R;

public class AnimUtils {
    public final static int sAnimDuration = 500;
    /**
     * A value of 0 means the width has not been measured yet; getScreenWidth fills it on the first
     * call, and later calls return it without reading the display again.
     */
    private static int sWidth = 0;

    public static int getScreenWidth(Context context) {
        if (sWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            sWidth = dm.widthPixels;
        }
        return sWidth;
    }

    /**
     * 按照带有遮罩的半屏效果进行进场、离场动画
     *
     * @param isShow    是否显示半屏
     * @param mBackView 一般是ListView
     * @param mFrontView 做进场、离场平移动画的半屏视图
     * @param mAlphaView 遮罩视图，点击后收起半屏
     */
    public static void halfScreenAnim(final Context context, boolean isShow, final Activity mAct, final View mBackView, final View mFrontView,
                                      final View mAlphaView) {
        // This runs before the null checks, so the keyboard is hidden even when no animation
        // follows.
        hideKeyboard(mAct);
        if (mFrontView == null || mAlphaView == null) {
            return;
        }
        if (isShow) {
            // Any touch on the mask, not only a tap, is consumed and starts the exit path, which
            // removes this listener again.
            mAlphaView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    halfScreenAnim(context, false, mAct, mBackView, mFrontView, mAlphaView);
                    return true;
                }
            });
            mAlphaView.setBackgroundColor(0xbb000000);
            halfScreenIn(context, mBackView, mFrontView, mAlphaView);
        } else {
            mAlphaView.setOnTouchListener(null);
            halfScreenOut(context, mBackView, mFrontView, mAlphaView);
        }

    }

    /**
     * halfScreenAnim does not null-check mBackView, so callers must pass one. Clearing all three
     * animations first cancels an exit animation that is still running before the entry ones
     * start.
     */
    private static void halfScreenIn(Context context, View mBackView, View mFrontView, View mAlphaView) {
        mBackView.clearAnimation();
        mFrontView.clearAnimation();
        mAlphaView.clearAnimation();
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.push_in_down);
        mFrontView.startAnimation(translateAnimation);
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
        // Keeps the mask at the animation's final alpha after it ends instead of letting it
        // revert.
        alphaAnimation.setFillAfter(true);
        mAlphaView.startAnimation(alphaAnimation);
        mBackView.setVisibility(View.VISIBLE);
        mFrontView.setVisibility(View.VISIBLE);
        mAlphaView.setVisibility(View.VISIBLE);
    }

    private static void halfScreenOut(Context context, View mBackView, View mFrontView, View mAlphaView) {
        mBackView.clearAnimation();
        mFrontView.clearAnimation();
        mAlphaView.clearAnimation();
        // The exit path sets no fillAfter, and visibility is switched to GONE at the end of this
        // same call, right after the animations start.
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.push_out_down);
        mFrontView.startAnimation(translateAnimation);
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
        mAlphaView.startAnimation(alphaAnimation);
        mBackView.setVisibility(View.VISIBLE);
        mFrontView.setVisibility(View.GONE);
        mAlphaView.setVisibility(View.GONE);
    }

    /**
     * 影藏键盘
     */
    public static void hideKeyboard(Activity mAct) {
        if (mAct == null) {
            return;
        }
        try {
            // Only a focused view supplies the window token that is needed to dismiss the input
            // method; with no focus, nothing is done.
            View v = mAct.getWindow().getCurrentFocus();
            if (v != null) {
                ((InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }
}
