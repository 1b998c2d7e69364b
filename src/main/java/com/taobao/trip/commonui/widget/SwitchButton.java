/*
 * A toggle switch: the layout's background shows the on or off track, and a child ImageView knob
 * slides between the left and right ends. onMeasure fixes the size at 51x31 dp times
 * min(sizeScale, 1). The first onLayout runs init, which adds a square knob as tall as the track,
 * installs the touch handler and places the knob without firing the listener. Every state change
 * goes through setSwitchInternal. It stores mIsOn, notifies the listener unless silent, swaps the
 * track image and moves the knob with MovingAnimation. Before init, setSwitch only records the
 * state, and init later applies it silently.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.IAnimationRunner;

public class SwitchButton extends RelativeLayout {
    private boolean mIsInit;
    private boolean mIsOn;
    private ImageView mSwitcher;
    private OnSwitcherSwitchListener mOnSwitcherSwitchListener;

    private int mSwitcherWidth;
    private int mSwitcherHeight;
    private boolean isEnable=true;
    
    /**
     * Values above 1 are clamped to 1. The knob size is fixed once in init, so setScale must come
     * before the first layout.
     */
    private float sizeScale=1;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping super.onLayout when nothing changed keeps the knob where drag or animation last
        // placed it through layout().
        if (changed) super.onLayout(changed, l, t, r, b);
        init();
    }

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
        int switcherHeight = 31;
        int switcherWidth = 51;
        // Track of 51x31 dp. At scale 0.8 this becomes 40.8x24.8 dp before dip2px.
        setMeasuredDimension(UIUtils.dip2px(getContext(),Math.min(sizeScale, 1)*switcherWidth),
        		UIUtils.dip2px(getContext(),Math.min(sizeScale, 1)*switcherHeight)); 
    }

    private void init() {
        // One-shot guard, so repeated layouts don't add extra knobs.
        if (mIsInit) return;
        int switcherHeight = 31;
        // A 31 dp square knob on a 51 dp track leaves 20 dp of travel at scale 1.
        int switcherWidth = 31;
        mSwitcherWidth = UIUtils.dip2px(getContext(),Math.min(sizeScale, 1)*switcherWidth);
        mSwitcherHeight = UIUtils.dip2px(getContext(),Math.min(sizeScale, 1)*switcherHeight);

        setGravity(Gravity.CENTER_VERTICAL);

        mSwitcher = new ImageView(getContext());
        mSwitcher.setImageResource(R.drawable.ic_element_swich_ball);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(mSwitcherWidth,
            mSwitcherHeight);
        mSwitcher.setLayoutParams(layoutParams);
        addView(mSwitcher);
        setOnTouchListener(new SwitcherEventListener());
        setOnClickListener(null);

        mIsInit = true;
        // Silent, so the initial state doesn't reach the listener, and unanimated, so the knob
        // jumps straight to its end.
        setSwitchInternal(mIsOn, false, true);
    }

    public void setSwitch(boolean isOn) {
        // Notifies the listener even when isOn equals the current state.
        setSwitchInternal(isOn, false, false);
    }

    public void setSwitchInternal(boolean isOn, boolean needAnimation, boolean silent) {
        mIsOn = isOn;
        // Before init there is no knob yet, so only the value is kept.
        if (!mIsInit) return;

        if (null != mOnSwitcherSwitchListener && !silent) {
            mOnSwitcherSwitchListener.onSwitch(isOn);
        }
        updateSwitcherState();

        // Each change starts a new run from the knob's current left edge.
        MovingAnimation movingAnima = new MovingAnimation(needAnimation);
        movingAnima.startAnimation();
    }

    private void updateSwitcherState() {
        if (mIsOn) setBackgroundResource(R.drawable.ic_element_switch_on);
        else setBackgroundResource(R.drawable.ic_element_switch_off);
    }

    public interface OnSwitcherSwitchListener {
        void onSwitch(boolean isOn);
    }

    public void setOnSwitcherSwitchListener(OnSwitcherSwitchListener l) {
        mOnSwitcherSwitchListener = l;
    }

    public boolean isChecked() {
        return mIsOn;
    }

    private class SwitcherEventListener implements OnTouchListener {
        private float mLastX;
        private float mTrackDistance;
        private boolean mIsDispatchByDrag;
        private boolean mDownIsOn;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While disabled, every touch is consumed and ignored.
            if (!isEnable) return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    // Saved so a cancelled gesture can restore the state held at touch-down.
                    mDownIsOn = mIsOn;

                    mIsDispatchByDrag = false;
                    mTrackDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mIsDispatchByDrag = true;
                    float deltaX = event.getX() - mLastX;
                    mLastX = event.getX();

                    mTrackDistance += Math.abs(deltaX);
                    // Knob follows the finger's delta, clamped to [0, width - knobWidth].
                    int switcherLeft = (int) (mSwitcher.getLeft() + deltaX);
                    switcherLeft =  Math.max(0,Math.min(getWidth() - mSwitcherWidth, switcherLeft));

                    mSwitcher.layout(switcherLeft, 0, switcherLeft + mSwitcherWidth, mSwitcherHeight);
                    // State follows which half of the travel the knob is in. With a 20 px travel
                    // the midpoint is 10, so a left edge of 11 means on.
                    if (mSwitcher.getLeft() > (getWidth() - mSwitcherWidth) / 2) mIsOn = true;
                    else mIsOn = false;
                    updateSwitcherState();
                    break;
                // Drags totalling at least 20 dp keep the dragged state. A cancel restores the
                // touch-down state silently. Otherwise mIsOn is flipped, and it may already have
                // been changed by a short drag, so the flip is relative to that state.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 拖动足够远时保持拖动结果，否则视为点击切换
                    if (mIsDispatchByDrag && !(mTrackDistance < UIUtils.getDensity(getContext()) * 20)) setSwitchInternal(mIsOn, true, false);
                    else if (event.getAction() == MotionEvent.ACTION_CANCEL) setSwitchInternal(mDownIsOn, true, true);
                    else setSwitchInternal(!mIsOn, true, false);
            }
            return true;
        }
    }

    private class MovingAnimation extends IAnimationRunner.AnimationRunner {
        private int mStartX;
        private int mDistanceX;
        private static final int ANIMATION_DURATION = 200;

        public MovingAnimation(boolean needAnimation) {
            super(SwitchButton.this, needAnimation ? ANIMATION_DURATION : 0);
            setInterpolator(new DecelerateInterpolator());

            mStartX = mSwitcher.getLeft();
            // Target is picked from mIsOn at construction. With start 5 and 20 px of travel, on
            // gives distance 15 and off gives distance -5.
            if (mIsOn) mDistanceX = getWidth() - mSwitcherWidth - mStartX;
            else mDistanceX = 0 - mStartX;
        }

        @Override
        public void applyTransformation(float interpolatedTime) {
            int left = (int) (mStartX + mDistanceX * interpolatedTime);
            mSwitcher.layout(left, 0, left + mSwitcherWidth, mSwitcherHeight);
        }

        @Override
        public void onAnimationFinished() {

        }
    }

    /**
     * Only gates the touch handler; setSwitch still changes the state.
     */
    public void setisEnable(boolean isEnable){
    	this.isEnable=isEnable;
    	Log.d("Log", isEnable+"");
    }
    public OnSwitcherSwitchListener getSwitchListener(){
    	return mOnSwitcherSwitchListener;
    }
    
    public void setScale(float scale){
    	sizeScale=scale;
    }
    
}
