/*
 * Callbacks a page implements to learn when the main tab selects, leaves or reselects it.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

public interface OnTabChangeListener {

    /**
     * 主Tab切换到当前页面
     */
    void onTabSelected();

    /**
     * 当前页面离开主Tab
     */
    void onTabUnselected();

    /**
     * 重复选择当前主Tab
     */
    void onTabReselected();
}
