package com.zenvelix.map.common;

import android.app.Activity;

/**
 * One part of the common map page (map, info card, navigation button), set up from the page's params.
 */
public interface Processor<T> {
    /**
     * Implementations may keep the activity and params for later clicks, as BusNavProcessor does.
     */
    void process(Activity activity, T params);
}
