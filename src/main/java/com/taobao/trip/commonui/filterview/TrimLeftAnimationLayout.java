/*
 * Places children side by side in a RelativeLayout through their left margins, leaving a 5dp gap
 * between them. pushView gives a new view a left margin equal to the total width of the existing
 * children plus their gaps. popupView removes one child and slides each later child left to close
 * the gap, using startMoveAnim. The margins are the only position state, so the stored margins
 * must match the real widths for the layout to stay correct.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.util.UIUtils;

public class TrimLeftAnimationLayout extends RelativeLayout {
    public TrimLeftAnimationLayout(Context context) {
        super(context);
    }

    public TrimLeftAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new view's margin is the sum of all existing children, wherever pos puts it; with two
     * 100px children and a 10px gap, left becomes 220.
     */
    public void pushView(int pos, View view) {
        if (getChildCount()>0) {
            View lastView=getChildAt(getChildCount()-1);
            LayoutParams lastLayoutParams= (LayoutParams) lastView.getLayoutParams();
            int left=0;
            for (int i = 0; i < getChildCount() ; i++) {
                View v = getChildAt(i);
                LayoutParams layoutParams= (LayoutParams) v.getLayoutParams();
                int leftMargin=layoutParams.leftMargin;
                // A measure spec of 0 is UNSPECIFIED with size 0, so the measured width is the
                // child's natural content width.
                v.measure(0,0);
                int with =layoutParams.width>=0?layoutParams.width:v.getMeasuredWidth();
                // Uses the layout-params width when it is a fixed pixel width, and the measured
                // width for WRAP_CONTENT or MATCH_PARENT children.
                left=left+with+ UIUtils.dip2px(getContext(),5);
            }
            LayoutParams layoutParams= (LayoutParams) view.getLayoutParams();
            if (layoutParams==null) {
                layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            }
            layoutParams.leftMargin=left;
            view.setLayoutParams(layoutParams);
        }
        // When there are no children yet, the view is added with its own layout params left
        // unchanged.
        addView(view,pos);
    }

    public void popupView(View view) {
       // indexOfChild returns -1 for a view that is not a child, and the range check in
       // popupView(int) then ignores it.
       int index=indexOfChild(view);
        popupView(index);
    }

    public void popupView(final int index) {
       if (index>=0&&index<getChildCount()) {
           View view=getChildAt(index);
           removeView(view);
           // Recomputes each remaining child's expected margin from left to right, animating only
           // those whose stored margin differs.
           int left=0;
           for (int i = 0; i < getChildCount() ; i++) {
               View v = getChildAt(i);
               LayoutParams layoutParams= (LayoutParams) v.getLayoutParams();
               if (left!=layoutParams.leftMargin) {
                   startMoveAnim(v,left);
               }
               // Uses the measured width from the last measure pass, which pushView makes for
               // every existing child.
               int with =layoutParams.width>=0?layoutParams.width:v.getMeasuredWidth();
               left=left+with+ UIUtils.dip2px(getContext(),5);
           }
       }
    }

    private void startMoveAnim(final View view, final int target) {
        // The variable duration holds the pixel offset from - target; for from 220 and target 110,
        // the margin is 165 halfway through.
        final int from=((LayoutParams)view.getLayoutParams()).leftMargin;
        final int duration=(from-target);
        Animation animation=new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                LayoutParams layoutParams= (LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin=(int) (from-duration*interpolatedTime);
                view.setLayoutParams(layoutParams);
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LayoutParams layoutParams= (LayoutParams) view.getLayoutParams();
                // Sets the exact target at the end, because the int cast in applyTransformation
                // can leave the margin a pixel off.
                layoutParams.leftMargin=target;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
