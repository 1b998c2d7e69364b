/*
 * Wraps the PoiListView found inside a map float layer behind IPoiListViewBiz. Refresh, card-mode
 * and operation-box calls go straight to that list. getCurrentMapVisableHeight turns the list's
 * current state into a pixel height. isListDataReady reports whether the list holds any data.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.commonmap.view.PoiListView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class PoiListViewBiz implements IPoiListViewBiz{
    private PoiListView mPoiListView;
    
    @Override
    public int getCurrentMapVisableHeight() {
        // There are three cases by list state. State 2 subtracts a fixed 107 dp from the float
        // layer's shared static height. State 0 uses the list's current translation. Any other
        // value gives a fixed 74 dp.
        int currentListState = mPoiListView.getCurrentListState();
        if (currentListState == 2) {
            return CommonMapFloatLayerView.floatLayerViewHeight - ScreenUtils.dpToPx(StaticContext.context(), 107);
        } else if (currentListState == 0) {
            return mPoiListView.getCurrentListTranslate();
        } else {
            return ScreenUtils.dpToPx(StaticContext.context(), 74);
        }
    }
    
    public PoiListViewBiz(CommonMapFloatLayerView mapFloatLayerView){
        // With a null layer, mPoiListView stays null, and isListDataReady checks for that and
        // returns false.
        if(mapFloatLayerView == null){
            return;
        }
        mPoiListView = (PoiListView) mapFloatLayerView.findViewById(R.id.ll_map_list_container);
    }

    @Override
    public void refreshPoiListData(int position) {
        mPoiListView.refreshPoiListData(position);
    }

    @Override
    public void switchCardMode(String state, int position) {
        mPoiListView.switchCardMode(state, position);
    }

    @Override
    public void refreshOpeartionBox() {
        mPoiListView.refreshOpeartionBox();
    }
    
    public boolean isListDataReady(){
        if(mPoiListView == null){
            return false;
        }
        // Ready means the list data is non-empty by CollectionUtils, so both null and empty data
        // count as not ready.
        if(CollectionUtils.isNotEmpty(mPoiListView.getListData())){
            return true;
        } else {
            return false;
        }
    }

}
