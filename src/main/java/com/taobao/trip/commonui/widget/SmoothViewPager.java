/*
 * A ViewPager that uses reflection to replace its private scroller with a SmoothScroller, turns
 * pages automatically through a Handler loop, and asks its parent not to intercept mostly
 * horizontal drags. startAutoScroll posts message 1, the handler calls scrollOnece, and
 * scrollOnece advances one page and posts the next message. mHandler, mScroller and mInterval are
 * shared by these steps. Detaching records whether an advance was pending and stops the loop.
 * Attaching again restarts it.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public class SmoothViewPager extends ViewPager {
	private SmoothScroller mScroller = null;
	
	public SmoothViewPager(Context context) {
		super(context);
		postInitViewPager();
	}

	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}
	
    private  boolean mInterceptTouch = false;
    
	public void setInterceptTouch(boolean interceptTouch){
		mInterceptTouch = interceptTouch;
	}
	
	public void setInterval(long interval){
		mInterval = interval;
	}
	
	public long getInterval(){
		return mInterval;
	}
	public void startAutoScroll(){
		// The delay is the interval plus the duration of the scroller's last scroll, for example
		// 2000 + 600 = 2600 ms.
		mHandler.sendEmptyMessageDelayed(1, mInterval +mScroller.getDuration());
	}
    
    public void startAutoScroll(long timedelay){
    	PagerAdapter fa = getAdapter();
    	if(fa == null || fa.getCount() == 0){
    		return;
    	}
    	int current = getCurrentItem();
    	// Setting the current page again without animation leaves the pager resting on it before
    	// the first delayed advance.
    	setCurrentItem(current,false);
    	mHandler.sendEmptyMessageDelayed(1, timedelay);
    }
    
    public void stopAutoScroll(){
    	// Both start methods and scrollOnece post what=1, so this cancels every pending advance.
    	mHandler.removeMessages(1);
    }
          
    public void scrollOnece(){
    	PagerAdapter fa = getAdapter();
    	int currentItem = getCurrentItem();
    	if(fa != null){
    		final int count = fa.getCount();
    		// With zero or one page nothing is posted, so the loop ends here.
    		if(count > 1 ){
    			int nextFrag = currentItem +1;
    			// On the last page, for example current 4 of 5, the pager jumps back to 0 without
    			// animation. Otherwise it animates to the next page.
    			if( count -1  == currentItem){
    				setCurrentItem(0,false);
    			}else{
    				setCurrentItem(nextFrag,true);
    			}
    			// Reposting here keeps the loop alive, because each handled message calls back
    			// into this method.
    			mHandler.sendEmptyMessageDelayed(1, mInterval +mScroller.getDuration());
    		}
    	}
	}
	
	private void postInitViewPager() {
		// The handler is created before the edit-mode return, so the auto-scroll methods still
		// have a handler in layout previews.
		mHandler = new AutoHandler(this);
		if(isInEditMode()){
			return;
		}
		try {
			// Swap ViewPager's private scroller for one with an adjustable duration
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class
					.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			// The static interpolator is read with get(null), so the replacement keeps ViewPager's
			// own easing curve.
			mScroller = new SmoothScroller(getContext(),
					(Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
			// On failure the default scroller stays in place and mScroller stays null, so
			// setScrollDurationFactor does nothing.
			Log.w("StackTrace", e);
		}
	}

	public void setScrollDurationFactor(double scrollFactor) {
		if (mScroller != null) {
			mScroller.setScrollDurationFactor(scrollFactor);
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		// Both the intercept path and the touch path record ACTION_DOWN, whichever of them
		// receives it.
		checkDisallowInterceptTouchEventOrNot(ret, ev);
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		checkDisallowInterceptTouchEventOrNot(ret, ev);
		return ret;
	}
	
	/**当在ViewPager内时，通知父窗口不要拦截事件。
	 * @param ret
	 * @param ev
	 */
	public void checkDisallowInterceptTouchEventOrNot(boolean ret,MotionEvent ev){
		int action = ev.getAction();
		switch (action){
		case MotionEvent.ACTION_DOWN:
			mActionDownX = ev.getX();
			mActionDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// This is |dy/dx| measured from the down point. When dx is zero the result is infinity
			// or NaN, and neither passes the check below.
			float radio = Math.abs((ev.getY() -mActionDownY ) / (ev.getX() - mActionDownX));
			// For a drag with dx 100 and dy 50 the ratio is 0.5. That is under the threshold, so
			// the parent is told not to intercept, provided mInterceptTouch is set.
			if(radio < SCROLL_ANGLE_THRESHOLD &&  mInterceptTouch) {
				disallowInterceptTouchEvent(getParent());
			}
		}
	}
	/**
	 * The value is compared directly with the |dy/dx| ratio. Steeper moves leave the parent free
	 * to intercept.
	 */
	private double SCROLL_ANGLE_THRESHOLD = 1.3962634015954636;
	private float mActionDownX;
	private float mActionDownY;
	
	public void disallowInterceptTouchEvent(ViewParent parent){
		if(parent != null){
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}
	
	private AutoHandler mHandler;
	private long mInterval = 2000;
	class AutoHandler extends Handler {
		public static final int SCROOL_ONECE = 1;
		/**
		 * A soft reference keeps the handler from holding the pager strongly. Messages are dropped
		 * once the reference is cleared.
		 */
		private SoftReference<SmoothViewPager> mSfViewPager;
		public AutoHandler(SmoothViewPager smoothViewPager) {
			mSfViewPager = new SoftReference<SmoothViewPager>(smoothViewPager);
		}
		@Override
		public void handleMessage(Message msg) {
			SmoothViewPager mViewPager = mSfViewPager.get();
			if(mViewPager == null){
				return;
			}
			switch (msg.what) {
			case SCROOL_ONECE:
				// Removing pending duplicates first means only the message that scrollOnece posts
				// stays queued.
				mHandler.removeMessages(1);
				mViewPager.scrollOnece();
				break;
			default:
					break;
			}
		}
	}
	private boolean mResumeAutoScroll = false;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag is set only if an advance was pending at detach. Resuming waits one full
		// interval.
		if (mResumeAutoScroll) {
			mResumeAutoScroll = false;
			startAutoScroll(mInterval);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		mResumeAutoScroll = mHandler.hasMessages(1);
		// The loop is stopped before super detaches, so no page turn fires while the view is
		// off-window.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
