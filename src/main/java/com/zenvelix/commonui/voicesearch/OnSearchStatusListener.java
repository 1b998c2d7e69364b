/*
 * Supplies empty default bodies for six status callbacks, so a subclass overrides only the ones it
 * uses.
 */
package com.zenvelix.commonui.voicesearch;

import android.view.MotionEvent;

public abstract class OnSearchStatusListener implements ISearchStatusListener {

	public void onCancel() {
	}

	public void onTouchEvent(MotionEvent event) {
	}
	
	public void onKeyUp() {
		
	}

	public void onBackToRecording() {
	}

	public void onWantToCancel() {
	}
	
	public void onTimeShort() {
	}
}
