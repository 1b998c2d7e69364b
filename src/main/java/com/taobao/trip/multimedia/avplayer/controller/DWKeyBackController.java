package com.taobao.trip.multimedia.avplayer.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.taobao.trip.multimedia.avplayer.common.IDWBackKeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the player's back-key listeners the back key before the activity: the newest listener is
 * asked first and the first that consumes it ends the press. It wraps the activity window's
 * callback while it lives and puts the old one back on destroy.
 */
public class DWKeyBackController {
    private final Activity mActivity;
    private final List<IDWBackKeyEvent> mListeners = new ArrayList<>();
    private Window.Callback mOriginalCallback;

    public DWKeyBackController(Activity activity) {
        mActivity = activity;
        if (activity != null && activity.getWindow() != null) {
            mOriginalCallback = activity.getWindow().getCallback();
            if (mOriginalCallback != null) {
                // Only wrapped when the window has a callback; otherwise the listeners never see
                // real back presses, and destroy has nothing to restore.
                activity.getWindow().setCallback(new WindowCallbackWrapper(mOriginalCallback) {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        // Only the key-up of back is offered to the listeners; key-down and all
                        // other keys go straight to the original callback.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                && dispatchBack(event)) {
                            return true;
                        }
                        return super.dispatchKeyEvent(event);
                    }
                });
            }
        }
    }

    public void registerKeyBackEventListener(IDWBackKeyEvent listener) {
        // Duplicates are ignored, so each listener is asked at most once per press.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterKeyBackEventListener(IDWBackKeyEvent listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    /**
     * A back asked for by the player's own back button: the listeners first, else the activity.
     */
    public void handleKeyBack() {
        // The made-up event is a key-up, like the real presses the listeners get.
        if (!dispatchBack(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) && mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    private boolean dispatchBack(KeyEvent event) {
        // A copy, so a listener may unregister itself while being asked.
        List<IDWBackKeyEvent> listeners = new ArrayList<>(mListeners);
        // From the end: the last registered listener is asked first.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onBackKeyDown(event)) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        mListeners.clear();
        if (mActivity != null && mActivity.getWindow() != null && mOriginalCallback != null) {
            mActivity.getWindow().setCallback(mOriginalCallback);
        }
    }
}
