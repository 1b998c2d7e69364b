/*
 * Lazily created process-wide singleton holding the current tab bar controller. Each new
 * ZenvelixTabBarController registers itself here when it is constructed, so the getter returns
 * null until the first one exists, and the latest one replaces any earlier one.
 */
package mivevan.android.launcher.home.fliggycontainer;

public class NavigationBarManager {

    private static NavigationBarManager mInstance;

    private NavigationBarManager() {
    }

    public static synchronized NavigationBarManager getInstance() {
        if (mInstance == null)
            mInstance = new NavigationBarManager();
        return mInstance;
    }

    private ZenvelixTabBarController mTabBarController;

    public void setTabBarController(ZenvelixTabBarController tabBarController) {
        this.mTabBarController = tabBarController;
    }

    public ZenvelixTabBarController getTabBarController() {
        return mTabBarController;
    }
}
