/*
 * Parses the view's custom attributes once, in the constructor, and reuses that parsed set for the
 * padding and background calls, which both hand the work to GoAttributeSelfUtils.
 */
package com.zenvelix.android.golayout.utils;

import android.util.AttributeSet;
import android.view.View;

public class GoAttributeSelfHandler {

    private GoAttributes mGoAttributes;

    public GoAttributeSelfHandler(AttributeSet attrs) {

        mGoAttributes = GoAttributesUtils.getGoAttributes(attrs);

    }

    public GoAttributes getGoAttributes() {
        return mGoAttributes;
    }

    public void measurePadding(View view) {
        GoAttributeSelfUtils.measurePadding(view, mGoAttributes);
    }


    public void parseBackground(View view) {
        GoAttributeSelfUtils.parseBackground(view, mGoAttributes);
    }

}
