/*
 * Collects popup settings through chained setters, then builds an AnchorPopupWindow in show,
 * anchors it to a view and schedules its own dismissal. The fields keep the settings between
 * calls, so every setter must run before show, which reads them once and never resets them. The
 * dismiss timer starts from a one-shot pre-draw listener on the content view, so the countdown
 * begins when the content is about to draw rather than when show returns. Each platform call in
 * the helpers sits in a catch that logs through UniApi's logger instead of throwing.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.zenvelix.commonui.favorites.ui.AnchorPopupWindow;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;

/**
 * 实时PopupWindow封装类
 */
public class RealTimePopupWindowBuilder {

    private static final String TAG = "RealTimePopupWindowBuilder";
    private Context context;
    private View contentView;
    private int width;
    private int height;
    /**
     * -1 means no style was set, and show then leaves the popup's default animation untouched.
     */
    private int animStyle = -1;
    /**
     * Seconds; duration() keeps this in the range 1 to 3, and 3 is also the default.
     */
    private long duration = 3;
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;
    /**
     * Defaults to false, and false makes show call setTouchModal, so touches pass through to the
     * page unless a caller sets true.
     */
    private boolean touchModal;

    public RealTimePopupWindowBuilder(Context context) {
        this.context = context;
    }

    public RealTimePopupWindowBuilder contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 显示时长（秒），不能超过3S，超出范围时取3S
     */
    public RealTimePopupWindowBuilder duration(long duration) {
        // Zero, negatives and anything above 3 all become 3; for example duration(5) and
        // duration(0) both store 3, while duration(2) stores 2.
        if(duration > 0 && duration <= 3) {
            this.duration = duration;
        } else {
            this.duration = 3;
        }
        return this;
    }

    public RealTimePopupWindowBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RealTimePopupWindowBuilder animationStyle(int anim) {
        animStyle = anim;
        return this;
    }

    public RealTimePopupWindowBuilder touchModal(boolean touchModal) {
        this.touchModal = touchModal;
        return this;
    }

    public AnchorPopupWindow show(View rootView, int anchorGravity, int popupGravity,
                         int offsetX, int offsetY, boolean overlap) {
        final AnchorPopupWindow popupWindow = AnchorPopupWindow.Builder.build(context, contentView)
                .setSize(width, height).createPopupWindow();
        // The flag works inverted: false here turns off focus, outside touch and touch-modal mode
        // on the window.
        if(!touchModal) {
            setTouchModal(popupWindow);
        }
        if (animStyle != -1) {
            popupWindow.setAnimationStyle(animStyle);
        }
        popupWindow.showAtAnchorView(rootView, anchorGravity, popupGravity, offsetX, offsetY, overlap);
        // After duration() or the default, duration is always 1 to 3, so in practice this gates on
        // contentView; with no content view the popup is never dismissed automatically.
        if(contentView != null && duration > 0) {
            onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Posts to the main looper so the dismissal runs on the UI thread that owns
                    // the popup.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissPopupWindow(popupWindow);
                        }
                    }, duration * 1000 + 800);
                    // Removing the listener after its first call stops later redraws from posting
                    // more dismiss timers; returning true lets the current draw go ahead.
                    removeOnPreDrawListener(contentView, onPreDrawListener);
                    return true;
                }
            };
            addOnPreDrawListener(contentView, onPreDrawListener);
        }
        return popupWindow;
    }

    private void dismissPopupWindow(AnchorPopupWindow popupWindow) {
        try {
            // Skips windows that are no longer showing, so a popup closed some other way is not
            // dismissed again.
            if(popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    private void removeOnPreDrawListener(View contentView, ViewTreeObserver.OnPreDrawListener onPreDrawListener) {
        if(contentView != null) {
            try {
                contentView.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
    }

    private void addOnPreDrawListener(View contentView, ViewTreeObserver.OnPreDrawListener onPreDrawListener) {
        if(contentView != null) {
            try {
                contentView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
    }

    /**
     * 设为不可点击，点击事件会穿透到底下
     */
    private void setTouchModal(PopupWindow popupWindow) {
        if(popupWindow == null) {
            return;
        }
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // From API 29 (Q) PopupWindow exposes setTouchModal publicly; older versions reach it
        // through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setTouchModal(false);
        } else {
            setPopupWindowTouchModal(popupWindow, false);
        }
    }

    /**
     * 低版本通过反射调用PopupWindow的setTouchModal
     */
    private void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if(popupWindow == null) {
            return;
        }
        try {
            // If the method cannot be found or invoked, only a warning is logged and the window
            // keeps its default touch-modal behaviour.
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }
}
