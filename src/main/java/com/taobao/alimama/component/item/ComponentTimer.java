/*
 * A standard component whose assembled container carries the timer container resource id.
 */
package com.taobao.alimama.component.item;

import com.taobao.btrip.R;

public class ComponentTimer extends CommonComponent {
    @Override
    protected int getViewId() {
        return R.id.cpm_component_timer_container;
    }
}
