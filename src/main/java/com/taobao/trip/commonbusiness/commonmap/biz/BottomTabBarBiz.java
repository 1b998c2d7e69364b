/*
 * Finds the BottomTabBar inside the float layer view and passes tab data, card mode and
 * selected-position calls on to it. The layer view must be non-null for the later calls to work,
 * since every method uses the bar found here.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.view.BottomTabBar;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;

public class BottomTabBarBiz implements IBottomTabBarBiz {

    private BottomTabBar mBottomTabBar;

    public BottomTabBarBiz(CommonMapFloatLayerView layerView) {
        // With a null layer view the bar field is left null.
        if (layerView == null) {
            return;
        }
        mBottomTabBar = (BottomTabBar) layerView.findViewById(R.id.btb_bottom_tab_bar_container);
    }

    @Override
    public void setTabBarData(BottomTabBarBean barBean) {
        mBottomTabBar.setBarData(barBean);
    }

    @Override
    public int getSelectedPosition() {
        return mBottomTabBar.getSelectedPosition();
    }


    @Override
    public void switchCardMode(String mode) {
        mBottomTabBar.switchCardMode(mode);
    }

    @Override
    public void setSelectedPosition(int position) {
        mBottomTabBar.setSelectedPosition(position);
    }
}
