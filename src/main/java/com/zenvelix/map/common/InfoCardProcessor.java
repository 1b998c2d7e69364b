package com.zenvelix.map.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fills the page's info card container with the card made from the params.
 */
public abstract class InfoCardProcessor<T> implements Processor<T> {
    protected ViewGroup container;
    protected Activity activity;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public abstract View createInfoCardView(Activity activity, T params);

    @Override
    public void process(Activity activity, T params) {
        // Stored so that createInfoCardView and later redraws, such as a station tap, have an
        // activity.
        this.activity = activity;
        showCard(params);
    }

    protected void showCard(T params) {
        // setContainer must be called before process, or no card appears.
        if (container == null || params == null) {
            return;
        }
        // The old card is removed first, so a null card leaves the container empty.
        container.removeAllViews();
        View card = createInfoCardView(activity, params);
        if (card != null) {
            container.addView(card);
        }
    }
}
