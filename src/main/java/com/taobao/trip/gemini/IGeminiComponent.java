package com.taobao.trip.gemini;

import android.view.View;

/**
 * A cell or view component: the layout it inflates and the hook run once its view exists.
 */
public interface IGeminiComponent {
    int getLayoutResId();

    /**
     * Receives the view inflated from getLayoutResId, once, to set up its children.
     */
    void onViewCreated(View view);
}
