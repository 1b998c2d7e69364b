/*
 * A Scroller that scales every duration passed to startScroll by an adjustable factor, so a caller
 * that chooses its own durations can be made slower or faster without being changed.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

	public class SmoothScroller extends Scroller {

		/**
		 * A factor of 1 leaves durations unchanged; values above 1 slow scrolls and values below 1
		 * speed them up.
		 */
		private double mScrollFactor = 1;

		public SmoothScroller(Context context) {
			super(context);
		}

		public SmoothScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}
		
		public SmoothScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		/**
		 * Set the factor by which the duration will change
		 */
		public void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// The cast truncates, so a 600 ms scroll with factor 2.5 runs 1500 ms, and with factor
			// 0.333 it runs 199 ms.
			super.startScroll(startX, startY, dx, dy,
					(int) (duration * mScrollFactor));
			
		}
		
	}
