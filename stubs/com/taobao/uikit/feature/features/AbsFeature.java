// Stand-in for the Taobao UI kit (com.taobao.uikit): a behaviour that plugs into a feature-enabled view.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T mHost;

    /** Reads the feature's attributes when the host is built from XML. */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }
}
