/*
 * A black-backed FrameLayout that holds the player's views and filters touches before its children
 * see them. When built from an AvContext and the player is full screen, a touch arriving while the
 * decor view's system UI visibility differs from one fixed flag value only restores that value and
 * is consumed.
 */
package com.taobao.trip.multimedia.avplayer;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mivevan.android.uniapi.UniApi;

class DWRootContainer extends FrameLayout {

    AvContext mDWContext;

    public DWRootContainer(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    public DWRootContainer(AvContext avContext) {
        this(avContext.getActivity());
        this.mDWContext = avContext;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        UniApi.getLogger().d("TGA", " ---WEEX:  DWRootContainer.onLayout()");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){

        // With no AvContext, as after the Context-only constructor, every touch is dispatched
        // normally.
        if(mDWContext == null) {
            return super.dispatchTouchEvent(ev);
        }
        // 系统bar显示出来的时候，第一次点击事件直接消费掉
        if (mDWContext.isFullScreen()) {
            ViewGroup vp = (ViewGroup) mDWContext.getActivity().getWindow().getDecorView();
            int visibility = vp.getSystemUiVisibility();
            // On API level 18 and below the visibility check is skipped, so full-screen touches
            // reach the children as usual.
            if (Build.VERSION.SDK_INT > 18) {
                if (visibility != 0X00001006) {
                    vp.setSystemUiVisibility(0X00001006);
                    // Returning true stops the children and this container's own click and touch
                    // listeners from seeing the event.
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
