package com.taobao.trip.multimedia.avplayer.common;

import android.view.KeyEvent;

/**
 * Told of a back key press; returns true when it consumed the press.
 */
public interface IDWBackKeyEvent {
    /**
     * Returning false leaves the press unconsumed for other handlers.
     */
    boolean onBackKeyDown(KeyEvent keyEvent);
}
