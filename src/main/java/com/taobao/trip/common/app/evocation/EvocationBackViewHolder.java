/*
 * Pairs the window-level back-button container with the EvocationConfig it was built from, letting
 * the manager spot a changed config.
 */
package com.taobao.trip.common.app.evocation;

import android.view.View;

public class EvocationBackViewHolder {
    private final View backView;
    private final EvocationConfig config;

    public EvocationBackViewHolder(View backView,EvocationConfig config) {
        this.backView=backView;
        this.config = config;
    }

    public View getBackView() {
        return backView;
    }

    public EvocationConfig getConfig() {
        return config;
    }
}
