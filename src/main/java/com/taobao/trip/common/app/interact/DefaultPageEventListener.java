/*
 * No-op PageEventListener: all three callbacks are empty, so a subclass can override only the
 * events it needs.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;

/**
 * Page events callback
 * onResume(activity);
 * onPaused(activity);
 * onDestroyed(activity);
 */
public class DefaultPageEventListener implements PIPageEventHandler.PageEventListener {
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity){

    }

    @Override
    public void onDestroyed(Activity activity){

    }
}
