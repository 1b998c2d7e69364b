/*
 * Fills a FilterView with tabs and items pulled from a FilterAdapter, and animates it in and out
 * as a half-screen panel. The constructor wires the view's tab listener to the adapter, so the
 * view asks the adapter which items to disable. showFilterView(View, View) stores the back and
 * dimming views, starts the opening animation and then rebuilds the content. dismiss runs the
 * closing animation on the stored views and resets the view, so the next show always starts from
 * an empty FilterView.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.view.View;

import com.taobao.trip.commonui.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper {
    private Context mContext;
    private FilterView mFilterView;
    private FilterAdapter mAdapter;

    private View mBackView;
    private View mAlphaView;
    private boolean mIsShow;

    private FilterHelper(Context context, FilterView filterView, FilterAdapter adapter) {
        mContext = context;
        mFilterView = filterView;
        mAdapter = adapter;
        // The view calls this listener back; only the disabled-item query does any work, and it
        // goes straight to the adapter for the given tab.
        mFilterView.setOnTabChangedListener(new FilterView.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tab) {

            }

            @Override
            public List<Integer> getDisableItemList(int tab) {
                return mAdapter.getDisableItemList(tab);
            }
        });
    }

    public static FilterHelper newInstance(Context context, FilterView filterView, FilterAdapter adapter) {
        FilterHelper helper = new FilterHelper(context, filterView, adapter);
        return helper;
    }

    public void showFilterView(View backView, View alphaView) {
        mFilterView.setVisibility(View.VISIBLE);
        mBackView = backView;
        mAlphaView = alphaView;
        AnimUtils.halfScreenAnim(mContext, true, null, backView, mFilterView, alphaView);
        showFilterView();
    }

    /**
     * Clears the view and adds one tab per adapter tab, so data reflects the adapter at call time;
     * it can also be called alone to refresh content without animating.
     */
    public void showFilterView() {
        mIsShow = true;
        mFilterView.reset();
        for(int i=0; i<mAdapter.getTabCount(); i++) {
            FilterView.TabInfo tab = mAdapter.getTabInfo(i);
            List<FilterView.ItemInfo> data = new ArrayList<FilterView.ItemInfo>(mAdapter.getItemCount(i));
            // Collects the indexes of checked items; for example, checked items at 0 and 2 give a
            // selection of {0, 2}.
            List<Integer> select = new ArrayList<Integer>();
            for(int j=0; j<mAdapter.getItemCount(i); j++) {
                FilterView.ItemInfo item = mAdapter.getItemInfo(i, j);
                data.add(item);
                if(item.isChecked()) {
                    select.add(j);
                }
            }
            Integer[] selectArray = select.toArray(new Integer[select.size()]);
            mFilterView.addTab(tab, data, selectArray);
        }
    }

    public void dismiss() {
        // Without the flag, a second call would run the closing animation again with the views
        // already cleared to null.
        if(!mIsShow) {
            return;
        }
        mIsShow = false;
        AnimUtils.halfScreenAnim(mContext, false, null, mBackView, mFilterView, mAlphaView);
        mBackView = null;
        mAlphaView = null;
        mFilterView.reset();
    }

    /**
     * Supplies tabs and items by index; getItemCount is called twice per tab, so it should return
     * the same count on each call.
     */
    public interface FilterAdapter {
        public int getTabCount();
        public FilterView.TabInfo getTabInfo(int tab);
        public int getItemCount(int tab);
        public FilterView.ItemInfo getItemInfo(int tab, int item);
        public List<Integer> getDisableItemList(int tab);
    }

}
