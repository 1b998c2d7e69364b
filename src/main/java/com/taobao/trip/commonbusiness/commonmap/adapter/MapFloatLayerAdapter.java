/*
 * Feeds a float-layer view's poi list and bottom tab bar from a MapUIDataModel. The constructor
 * looks up the list, the tab bar and the shadow once. setFloatLayerData then uses whether the
 * model has map markers to decide whether to update the tab bar and whether to reload the list for
 * the tab bar's selected position.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.view.BottomTabBar;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.commonmap.view.PoiListView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

public class MapFloatLayerAdapter {

    private CommonMapFloatLayerView mLayerView;
    private MapUIDataModel mUIDataModel;
    private PoiListView mPoiListView;
    private BottomTabBar mBottomTabBar;
    private View mShadow;

    private Context mContext;

    /**
     * A null context or view is only logged as a stack trace, and construction continues. With a
     * null view, initView finds nothing and the three child fields stay null.
     */
    public MapFloatLayerAdapter(Context context, CommonMapFloatLayerView floatLayerView) {
        if (floatLayerView == null || context == null) {
            try {
                throw new Exception("浮层View与Context都不能为空！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLayerView = floatLayerView;
        mContext = context;
        initView();
    }

    private void initView() {
        if (mLayerView != null) {
            mPoiListView = (PoiListView) mLayerView.findViewById(R.id.ll_map_list_container);
            mBottomTabBar = (BottomTabBar) mLayerView.findViewById(R.id.btb_bottom_tab_bar_container);
            mShadow = mLayerView.findViewById(R.id.tv_map_float_layer_shadow);
        }
    }

    // When fetchData is true (or there are no markers) the poi list is refreshed for the selected tab
    public void setFloatLayerData(MapUIDataModel model, boolean fetchData) {
        mUIDataModel = model;
        // The null model is stored before the return, so the previous model is dropped.
        if (mUIDataModel == null) {
            return;
        }
        // With no markers, the tab bar is left as it was and the list reloads no matter what
        // fetchData says.
        if(CollectionUtils.isEmpty(model.poiMapMarkerList)){
            setPoiListData(true);
        }else{
            setBottomTabBarData();
            setPoiListData(fetchData);
        }
    }

    private void setBottomTabBarData() {
        // The bar and its shadow are shown only when there are tab items. INVISIBLE keeps their
        // layout space, where GONE would collapse it.
        if (mUIDataModel != null && mUIDataModel.bottomTabBarData != null && CollectionUtils.isNotEmpty(mUIDataModel.bottomTabBarData.itemList)) {
            mBottomTabBar.setVisibility(View.VISIBLE);
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mBottomTabBar.setVisibility(View.INVISIBLE);
            mShadow.setVisibility(View.INVISIBLE);
        }

        // Bar data is passed on even when it is null or empty.
        mBottomTabBar.setBarData(mUIDataModel.bottomTabBarData);
    }

    private void setPoiListData(boolean fetchData) {
        // The list data is set before the refresh, which loads the tab at the bar's current
        // selected position.
        mPoiListView.setListData(mUIDataModel.poiListViewBeanList);
        if(fetchData){
            mPoiListView.refreshPoiListData(mBottomTabBar.getSelectedPosition());
        }
    }
}
