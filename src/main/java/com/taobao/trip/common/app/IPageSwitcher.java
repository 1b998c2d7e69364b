/*
 * Declares the page navigation an activity provides: checking the top fragment, finding a page,
 * opening pages from a PageSwitchBean or a name with a bundle and animations, opening for a
 * result, and popping.
 */
package com.taobao.trip.common.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IPageSwitcher {
    /**
     * FusionPageManager.isFragmentTop delegates here, to the given activity or to the top
     * activity.
     */
    public boolean isFragmentTop(String tag);

    /**
     * 打开页面
     *
     * @param pageParams 页面信息
     */
    public Fragment openPageForResult(PageSwitchBean pageParams, TripBaseFragment resultFragment);

    public boolean findPage(String actor);

    /**
     * 打开页面
     *
     * @param pageParams 页面信息
     */
    public Fragment openPage(PageSwitchBean pageParams);

    /**
     * 隐藏当前页面，并前往某个页面
     */
    public Fragment gotoPage(PageSwitchBean pageParams);

    /**
     * 弹出页面栈
     */
    public void popPage();


    /**
     * Name-based open whose animations are given as raw resource ids.
     */
    public Fragment openPage(String mdName, Bundle parameter, int[] animationIds, boolean requestSlefReplaceTop, boolean useFromMdName, boolean paramAppend);

    public Fragment openPage(String pageName, Bundle bundle, TripBaseFragment.Anim anim, boolean replaceTop, boolean useFromMdName, boolean bundleAppend);
}
