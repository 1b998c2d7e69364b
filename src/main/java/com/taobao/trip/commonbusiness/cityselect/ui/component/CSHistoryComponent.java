/*
 * Shows the user's city selection history as a grid, reusing the grid component's view setup with
 * "more" expansion turned off. Only the title comes from the bound section; the entries come from
 * the proxy's history manager. The component registers as a history listener while attached and
 * unregisters on detach, so every history change re-runs refreshData. A clear control asks for
 * confirmation, reports either choice, and clears the history through the manager.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class CSHistoryComponent extends CSGridComponent implements CSHistoryManager.HistoryChangeListener {
    private View mCleanView;
    private RecyclerView mRecyclerView;
    private View mTitleLayout;
    /**
     * A section object owned by this component; each refresh points its data at the manager's
     * current list and hands it to the adapter.
     */
    private CityListResponseData.CitySectionData mHistoryData = new CityListResponseData.CitySectionData();

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        mCleanView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_layout);
        // This is set after super.onViewCreated, which turned expansion on, so history cells never
        // include a "more" cell.
        mGridAdapter.setNeedExpand(false);
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View view) {
                if (mCSProxy != null) {
                    // Both dialog buttons upload a click event with their own name; only the
                    // confirm button calls cleanHistory().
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
        // This looks up the same recycler view id as the parent class, in this class's own field,
        // which refreshData shows and hides.
        mRecyclerView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
    }

    @Override
    public void onBindData(@Nullable CityListResponseData.CitySectionData citySectionData, int position) {
        // The bound section supplies only the title; its entries are ignored in favour of the
        // history list.
        mGroupTitle = citySectionData.title;
        mTitleView.setText(citySectionData.title);
        refreshData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_history_type;
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registering on attach and unregistering on detach keep the listener registered only
        // while the view is on screen.
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);

    }

    @Override
    public void onHistoryChange(List<CityEntryData> history) {
        refreshData();
    }

    /**
     * An empty or null history hides both the grid and its title, and leaves the adapter's earlier
     * data in place. The method returns whether itemView's visibility differs from what it was on
     * entry.
     */
    private boolean refreshData() {
        boolean isChange = false;
        int visibility = itemView.getVisibility();
        List<CityEntryData> historyList = mCSProxy.getHistoryManager().getHistoryList();
        if (historyList == null || historyList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mHistoryData.data = historyList;
            mGridAdapter.setData(mHistoryData);
            mGridAdapter.notifyDataSetChanged();
        }
        if (visibility != itemView.getVisibility()) {
            isChange = true;
        }
        return isChange;
    }
}
