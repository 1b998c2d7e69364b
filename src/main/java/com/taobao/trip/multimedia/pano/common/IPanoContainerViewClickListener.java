package com.taobao.trip.multimedia.pano.common;

import android.view.View;

/**
 * Told when the panorama container itself is tapped.
 */
public interface IPanoContainerViewClickListener {
    /**
     * view is the container that was tapped.
     */
    void hook(View view);
}
