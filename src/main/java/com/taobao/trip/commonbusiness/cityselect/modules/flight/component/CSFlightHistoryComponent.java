/*
 * Shows the search history as a flight grid with no expand cell, filled from the history manager
 * rather than from the bound section. While the view is attached, it listens for history changes
 * and rebuilds the grid on each one. The clean button asks for confirmation before clearing the
 * history, and both answers are reported as clicks.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.CitySectionData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class CSFlightHistoryComponent extends CSFlightGridComponent implements CSHistoryManager.HistoryChangeListener {
    private View mTitleLayout, mCleanView;
    private RecyclerView mRecyclerView;
    private CitySectionData mHistoryData = new CitySectionData();

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        mCleanView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_layout);
        // Set after super.onViewCreated, which turns expansion on, so the history grid never ends
        // in an expand cell.
        mGridAdapter.setNeedExpand(false);
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mCSProxy != null) {
                    mCSProxy.getUiHelper().alert("确认清空全部历史记录？", null, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryYes", mCSProxy);
                            mCSProxy.getHistoryManager().cleanHistory();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryNo", mCSProxy);
                        }
                    });
                }
            }
        });
        mTitleLayout = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_title_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
    }

    @Override
    public void onBindData(CitySectionData data, int grpPos) {
        // Only the title comes from the bound section; the cells come from refreshData.
        mGroupTitle = data.title;
        mTitleView.setText(data.title);
        refreshData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_flight_history_type;
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Paired with unregistration on detach, so only attached views refresh on history changes.
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onHistoryChange(List<CityEntryData> data) {
        refreshData();
    }

    private boolean refreshData() {
        int oldVisibility = itemView.getVisibility();
        List<CityEntryData> historyList = mCSProxy.getHistoryManager().getHistoryList();
        // A missing or empty history hides the grid and its title, but the adapter keeps its old
        // cells.
        if (historyList == null || historyList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            // One holder section object is reused, and only its list is replaced.
            mHistoryData.data = historyList;
            mGridAdapter.setData(mHistoryData);
            mGridAdapter.notifyDataSetChanged();
        }
        return oldVisibility != itemView.getVisibility();
    }
}
