/*
 * Gives empty defaults for back-to-recording, cancel, too-short, touch, key-up and want-to-cancel,
 * so subclasses need implement only onRecording, onProcessing, onFinish, onTimeOut and
 * onPermissionChange.
 */
package mivevan.android.navbar.search.voicesearch;

import android.view.MotionEvent;

public abstract class OnSearchStatusListener implements ISearchStatusListener {
    @Override
    public void onBackToRecording() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTimeShort() {
    }


    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void onKeyUp() {}


    @Override
    public void onWantToCancel() {
    }

}
