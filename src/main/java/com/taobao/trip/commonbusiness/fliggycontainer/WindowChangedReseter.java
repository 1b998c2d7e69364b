/*
 * Single reset hook; BottomTabBar implements it to recompute its tab widths.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

public interface WindowChangedReseter {

    public void onReset();
}
