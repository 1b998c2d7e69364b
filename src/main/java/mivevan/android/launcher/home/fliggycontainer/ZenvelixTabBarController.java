/*
 * Lets callers change one bottom-bar tab at a time by its string id. An id becomes the tab's
 * logical index through mIndexMap, then a view position through
 * ContainerManager3.getViewPosByTabIndex with mView2TabIndexMap. A negative position means the id
 * is unknown, and every per-tab setter then returns without doing anything. Each setter first
 * updates the tab's BottomTabBarItem data, then pushes that data to the BottomTabBarTab view
 * through BottomTabBarHelper. The constructor registers the instance with NavigationBarManager.
 */
package mivevan.android.launcher.home.fliggycontainer;

import com.taobao.trip.home.ContainerManager3;

import mivevan.android.launcher.home.fliggycontainer.bean.TabarIconBean;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarHelper;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;
import mivevan.android.uikit.bottomtabbar.BottomTabBarTab;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;

import java.util.HashMap;

public class ZenvelixTabBarController {
    private static final String TAG = "ZenvelixTabBarController_TAG";

    /**
     * May be null; the getters then return null or 0, and the show, hide and select calls do
     * nothing.
     */
    private BottomTabBar mTabBarView;
    /**
     * Maps a tab id string to its logical tab index; a null map makes every id unknown.
     */
    private HashMap<String, Integer> mIndexMap;
    /**
     * Lookup passed to ContainerManager3.getViewPosByTabIndex to turn a logical index into a view
     * position.
     */
    private HashMap<Integer, Integer> mView2TabIndexMap;

    public ZenvelixTabBarController(BottomTabBar tabBarView, HashMap<String, Integer> indexMap,
                                  HashMap<Integer, Integer> view2TabIndexMap) {
        mTabBarView = tabBarView;
        mIndexMap = indexMap;
        mView2TabIndexMap = view2TabIndexMap;
        // The controller constructed last becomes the one that NavigationBarManager hands out.
        NavigationBarManager.getInstance().setTabBarController(this);
    }

    /**
     * Renders the given item onto the tab at the id's view position.
     */
    public void refreshTabWithData(String tabIndexId, BottomTabBarItem item) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        if (null == bottomTabBarTab) {
            return ;
        }
        BottomTabBarHelper.refreshTabWithData(item, bottomTabBarTab);
    }

    public void setBadgePoint(String tabIndexId, String markTxt, BadgePointItem.PointType pointType) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex) ;
        if(null == bottomTabBarItem) {
            return ;
        }
        // The badge item is created once and stored on the tab item, so later calls such as
        // hidePoint find the same object.
        BadgePointItem badgePointItem = bottomTabBarItem.getBadgePointItem();
        if(null == badgePointItem){
            badgePointItem = new BadgePointItem();
            bottomTabBarItem.setBadgePointItem(badgePointItem);
        }
        badgePointItem.setPointTpye(pointType);
        badgePointItem.setText(markTxt);
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.setBadgePoint(badgePointItem, bottomTabBarTab);
    }

    public void setNormalIcon(String tabIndexId, int normalIcon) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if (null == bottomTabBarItem) {
            return ;
        }
        bottomTabBarItem.setNormalIconResource(normalIcon);
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.refreshTabWithData(bottomTabBarItem, bottomTabBarTab);
    }

    public void setSelectedIcon(String tabIndexId, int selectedIcon) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if (null == bottomTabBarItem) {
            return ;
        }
        bottomTabBarItem.setSelectedIconResource(selectedIcon);
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.refreshTabWithData(bottomTabBarItem, bottomTabBarTab);
    }

    /**
     * An existing badge is marked with type NULL before it is hidden, so its stored state matches
     * what is shown.
     */
    public void hidePoint(String tabIndexId) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if (null == bottomTabBarItem) {
            return ;
        }
        BadgePointItem badgePointItem = bottomTabBarItem.getBadgePointItem();
        if (badgePointItem != null) {
            badgePointItem.setPointTpye(BadgePointItem.PointType.NULL);
            badgePointItem.hide();
        }else {
            BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
            BottomTabBarHelper.setBadgePoint(badgePointItem, bottomTabBarTab );
        }
    }

    /**
     * A null bean does nothing. An existing ConfigIconItem is reused, otherwise a new one is
     * attached to the tab item, and then both of its icons are taken from the bean.
     */
    public void setConfigIcon(String tabIndexId, TabarIconBean iconBean) {
        if (iconBean == null) {
            return ;
        }
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if(null == bottomTabBarItem){
            return ;
        }
        ConfigIconItem bItem = bottomTabBarItem.getConfigIconItem();
        if (bItem == null) {
            bItem = new ConfigIconItem();
        }
        bottomTabBarItem.setConfigIconItem(bItem);
        bItem.setSelectIcon(iconBean.selectDraw);
        bItem.setNormalIcon(iconBean.normalDraw);
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.setBusinessIcon(bItem, bottomTabBarTab);
    }

    /**
     * Clears both configured icons but keeps the ConfigIconItem attached, so a later setConfigIcon
     * reuses it.
     */
    public void hideConfigIcon(String tabIndexId) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if (null == bottomTabBarItem) {
            return;
        }
        ConfigIconItem bItem = bottomTabBarItem.getConfigIconItem();
        if (bItem != null) {
            bItem.setNormalIcon(null);
            bItem.setSelectIcon(null);
        }
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.setBusinessIcon(bItem, bottomTabBarTab);
    }

    public void setLottiePath(String tabIndexId, String lottiePath) {
        int viewIndex = getViewPosById(tabIndexId);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if (bottomTabBarItem == null) {
            return;
        }
        bottomTabBarItem.setLottiePath(lottiePath);
        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.setLottiePath(bottomTabBarItem, bottomTabBarTab);
    }

    /**
     * Despite its name, this sets the tab's normal and selected titles and redraws the tab; it
     * does not touch the badge.
     */
    public void setBadgeTitle(String id, String normalTitle, String selectedTitle) {
        int viewIndex = getViewPosById(id);
        BottomTabBarItem bottomTabBarItem = getBottomTabBarItem(viewIndex);
        if (bottomTabBarItem == null) {
            return;
        }
        bottomTabBarItem.setNormalTitle(normalTitle);
        bottomTabBarItem.setSelectedTitle(selectedTitle);

        BottomTabBarTab bottomTabBarTab = getBottomTabBarTab(viewIndex);
        BottomTabBarHelper.refreshTabWithData(bottomTabBarItem, bottomTabBarTab);
    }

    /**
     * Example: if mIndexMap maps "itinerary" to 1, the result is the view position the lookup
     * returns for index 1. An unknown id passes -1 through unchanged.
     */
    public int getViewPosById(String tabIndexId) {
        int tabIndex = getTabIndexById(tabIndexId);
        if (tabIndex < 0) {
            return tabIndex;
        }
        return ContainerManager3.getViewPosByTabIndex(mView2TabIndexMap, tabIndex);
    }

    /**
     * Returns -1 when the map is null or has no entry for the id.
     */
    public int getTabIndexById(String tabIndexId) {
        if (mIndexMap != null) {
            Integer index = mIndexMap.get(tabIndexId);
            if (null != index) {
                return index.intValue();
            }
        }
        return -1;
    }

    /**
     * Only negative indexes are rejected here; any upper bound is left to BottomTabBar.
     */
    public BottomTabBarTab getBottomTabBarTab(int viewIndex) {
        if (viewIndex < 0) {
            return null;
        }
        if (mTabBarView != null) {
            return mTabBarView.getBottomTabBarTab(viewIndex);
        }
        return null;
    }

    public BottomTabBarItem getBottomTabBarItem(int viewIndex) {
        if (viewIndex < 0) {
            return null;
        }
        if (mTabBarView != null) {
            return mTabBarView.getBottomTabBarItem(viewIndex);
        }
        return null;
    }

    /**
     * Returns 0 when there is no tab bar, which looks the same as having the first position
     * selected.
     */
    public int getCurrentTabViewPos() {
        if (mTabBarView != null) {
            int index = mTabBarView.getCurrentSelectedPosition();
            return index;
        }
        return 0;
    }

    public void setSelectTab(int position) {
        if (mTabBarView != null) mTabBarView.selectTab(position);
    }

    public void showTabbar() {
        if (mTabBarView != null) mTabBarView.show();
    }

    public void hideTabbar(int duration) {
        if (mTabBarView != null) mTabBarView.hide(duration);
    }

    public BottomTabBar getTabBarView() {
        return mTabBarView;
    }
}
