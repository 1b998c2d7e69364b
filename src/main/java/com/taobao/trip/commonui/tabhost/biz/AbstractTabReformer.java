/*
 * Lets a subclass fill in a TabReformData builder, then builds the result and posts it on the
 * default EventBus, where subscribers registered for that event type receive it.
 */
package com.taobao.trip.commonui.tabhost.biz;

import de.greenrobot.event.EventBus;

public abstract class AbstractTabReformer {

    public final void processData(TabReformData.Builder builder) {
        processTabReformData(builder);
        TabReformData tabReformData = builder.build();
        updateTabData(tabReformData);
    }

    public static void updateTabData(TabReformData tabData) {
        // A null tab data is dropped rather than posted.
        if (tabData != null) {
            EventBus.getDefault().post(tabData);
        }
    }


    public abstract void processTabReformData(TabReformData.Builder builder);

}
