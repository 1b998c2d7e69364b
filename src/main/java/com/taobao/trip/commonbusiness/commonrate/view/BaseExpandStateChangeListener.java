/*
 * Adapter that gives every callback of the expand-state listener an empty body, so a subclass
 * overrides only the events it needs.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.view.View;

public class BaseExpandStateChangeListener implements ZenvelixGradientTextView.OnExpandStateChangeListener {
    @Override
    public void onContentClick(View view) {

    }

    @Override
    public void onContentLongClick(View view) {

    }

    @Override
    public void onExpandStateChanged(boolean bExpand) {

    }
}
