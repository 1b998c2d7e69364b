/*
 * Keeps one process-wide reference to the tab bar controller so code without a direct handle can
 * reach it.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import mivevan.android.launcher.home.fliggycontainer.ZenvelixTabBarController;

public class NavigationBarManager {

    private static NavigationBarManager mInstance;

    private ZenvelixTabBarController mTabBarController;

    private NavigationBarManager() {

    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NavigationBarManager getInstance(){
        if(mInstance == null){
            mInstance = new NavigationBarManager();
        }
        return mInstance;
    }


    public void setTabBarController(ZenvelixTabBarController controller) {
        mTabBarController = controller;
    }

    /**
     * Returns null until setTabBarController is called.
     */
    public ZenvelixTabBarController getTabBarController() {
        return mTabBarController;
    }
}
