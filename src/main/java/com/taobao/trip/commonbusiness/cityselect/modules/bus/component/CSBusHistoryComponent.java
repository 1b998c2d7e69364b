/*
 * Shows the bus city-select history section: a title row with a clear control above a tag view of
 * past city entries read from the proxy's history manager. onViewCreated binds the views, wires
 * the clear control to a confirm dialog that calls cleanHistory, and installs the adapter;
 * onBindData then stores the section title and calls refreshData. While the view is attached, the
 * component is registered as a history listener, so each change also runs refreshData. refreshData
 * hides the tag view and title row for a null or empty list and otherwise hands the list to the
 * adapter. The adapter fills each cell from a recycled GridViewHolder, styles optional benefit and
 * property tags from server strings, and on click reports tracking data before passing the entry
 * to the proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

/**
 * Implementing HistoryChangeListener lets the history manager call back into this section when the
 * stored history changes.
 */
public class CSBusHistoryComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements CSHistoryManager.HistoryChangeListener {
    protected View mCleanView;
    protected TextView mTitleView;
    protected View mTitleLayout;
    protected FilggyAutoTagView mFilggyAutoTagView;
    /**
     * Kept from onBindData because the click handler builds its tracking button name from it.
     */
    protected String mGroupTitle;
    /**
     * Horizontal padding applied to every cell: 10dp converted to pixels once in onViewCreated.
     */
    private int mDefaultPdding;
    private BusHistoryAdapter mBusHistoryAdapter;

    /**
     * Needs mCSProxy to be set before it runs, since the adapter and the padding both take the
     * proxy's activity here.
     */
    public void onViewCreated(View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mTitleView.setTextSize(15);
        mCleanView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_bus_history_layout);
        mTitleLayout = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_bus_history_title_layout);
        mFilggyAutoTagView = (FilggyAutoTagView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_bus_recycler_view);

        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                if (null != mCSProxy) {
                    // Both dialog buttons report a click under this section's spm C value, but
                    // only the confirm button clears the history.
                    mCSProxy.getUiHelper().alert("确认清空全部历史记录？", null, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CSUtils.uploadClickProps(v, getSpmC(), "cleanHistoryYes", mCSProxy);
                            mCSProxy.getHistoryManager().cleanHistory();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CSUtils.uploadClickProps(v, getSpmC(), "cleanHistoryNo", mCSProxy);
                        }
                    });
                }
            }
        });
        // The adapter must exist before onBindData, because refreshData pushes the list into it.
        mBusHistoryAdapter = new BusHistoryAdapter(mCSProxy.getActivity());
        mFilggyAutoTagView.setAdapter(mBusHistoryAdapter);
        mDefaultPdding = UIUtils.dip2px(mCSProxy.getActivity(), 10);
    }

    /**
     * The position argument is unused; the title is shown and also saved for click tracking.
     */
    public void onBindData(CityListResponseData.CitySectionData sectionData, int position) {
        mGroupTitle = sectionData.title;
        mTitleView.setText(sectionData.title);
        refreshData();
    }

    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_bus_history_type;
    }

    /**
     * Inner (non-static) so cells can reach mCSProxy, mDefaultPdding and mGroupTitle of the
     * enclosing component.
     */
    public class BusHistoryAdapter extends BaseTagAdapter<CityEntryData> {
        public BusHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, final int position, View parent) {
            final CityEntryData data = getItem(position);
            final GridViewHolder holder;
            // The holder is stored as the view's tag for reuse, so every optional part below is
            // set both shown and hidden; otherwise a recycled cell would keep the previous entry's
            // state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_grid_type_item, null);
                holder = new GridViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // The proxy decides the selected look of the cell for this entry.
            mCSProxy.setSelectState(holder.itemView, data);
            holder.mNormalLayout.setVisibility(View.VISIBLE);
            holder.mMoreLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getSubTitle())) {
                holder.mTitleView.setMaxLines(2);
                holder.mSubTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleView.setText(data.getSubTitle());
            } else {
                holder.mTitleView.setMaxLines(2);
                holder.mSubTitleView.setVisibility(View.GONE);
            }
            holder.mItemView.setBackground(StaticContext.context().getDrawable(R.drawable.commbiz_selector_cs_bus_grid_item_bg));

            CSUtils.setAutoTextSize(holder.mTitleView, data.getTitle(), 13, 14);
            // Captured as final because the click listener below reads it to extend the tracking
            // name.
            final CityTipsData benefit = data.getBenefits();
            // The right tag appears only when the benefit has non-empty text; each style field is
            // optional and parsed in its own try block, so one bad value does not stop the others
            // from applying.
            if (null != benefit && !TextUtils.isEmpty(benefit.text)) {
                holder.mRightTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                    // The cast assumes the tag's background is a GradientDrawable. A malformed
                    // colour string is logged, as the textSize parse below is.
                    GradientDrawable drawable = (GradientDrawable) holder.mRightTagView.getBackground();
                    try {
                        drawable.setColor(Color.parseColor(benefit.backGroundColor));
                    } catch (IllegalArgumentException e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                if (!TextUtils.isEmpty(benefit.textColor)) {
                    try {
                        holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                    } catch (IllegalArgumentException e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                if (!TextUtils.isEmpty(benefit.textSize)) {
                    try {
                        // For example "12" gives 12dp; a value such as "12.5" makes
                        // Integer.parseInt throw, which is caught and logged, so the view keeps
                        // whatever size it already had.
                        holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.mRightTagView.getLayoutParams();
                // Type 2 aligns the tag right, 3 centres it and 4 aligns it left; any other type
                // keeps the gravity already in the params.
                switch (benefit.getType()) {
                    case 2:
                        params.gravity = Gravity.RIGHT;
                        break;
                    case 3:
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case 4:
                        params.gravity = Gravity.LEFT;
                        break;
                }
                holder.mRightTagView.setLayoutParams(params);
                holder.mRightTagView.setText(benefit.text);
            } else {
                holder.mRightTagView.setVisibility(View.GONE);
            }

            CityTipsData propertys = data.getPropertys();
            // Same rules as the benefit tag, applied to the left tag, but with no gravity
            // handling.
            if (null != propertys && !TextUtils.isEmpty(propertys.text)) {
                holder.mLeftTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(propertys.backGroundColor)) {
                    // Colours the background of mLeftTagView.
                    GradientDrawable drawable = (GradientDrawable) holder.mLeftTagView.getBackground();
                    try {
                        drawable.setColor(Color.parseColor(propertys.backGroundColor));
                    } catch (IllegalArgumentException e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                if (!TextUtils.isEmpty(propertys.textColor)) {
                    try {
                        holder.mLeftTagView.setTextColor(Color.parseColor(propertys.textColor));
                    } catch (IllegalArgumentException e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                if (!TextUtils.isEmpty(propertys.textSize)) {
                    try {
                        holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                holder.mLeftTagView.setText(propertys.text);
            } else {
                holder.mLeftTagView.setVisibility(View.GONE);
            }

            holder.mItemView.setPadding(mDefaultPdding, 0, mDefaultPdding, 0);
            // A new listener is set on every bind so that it captures this cell's current entry
            // and position rather than the ones it was first created with.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (null != mCSProxy) {
                        if (null != data) {
                            // The tracking name is the group title, joined by an underscore to the
                            // benefit text when there is one; for example, title "History" and
                            // benefit "Sale" give "History_Sale".
                            String spmBtn = mGroupTitle;
                            if (null != benefit && !TextUtils.isEmpty(benefit.text)) {
                                spmBtn = spmBtn + "_" + benefit.text;
                            }
                            CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, spmBtn);
                            // Set before onCityClick so the proxy receives the entry already
                            // marked with from-page 1.
                            data.setFromPage(1);
                            mCSProxy.onCityClick(data);
                        }
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Ignores the list passed in and rereads it from the manager through refreshData.
     */
    @Override
    public void onHistoryChange(List<CityEntryData> historyList) {
        refreshData();
    }

    /**
     * Registering on attach and unregistering on detach means that only on-screen sections refresh
     * on history changes.
     */
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        mCSProxy.getHistoryManager().registerListener(this);
    }

    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    /**
     * Returns true when itemView's visibility differs from what it was before the refresh.
     */
    private boolean refreshData() {
        final int currentVisibility = itemView.getVisibility();
        List<CityEntryData> historyList = mCSProxy.getHistoryManager().getHistoryList();
        if (historyList == null || historyList.size() == 0) {
            mFilggyAutoTagView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mFilggyAutoTagView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            // Only the non-empty branch updates the adapter; an empty history hides the views and
            // leaves the adapter's old data in place.
            mBusHistoryAdapter.setDatas(historyList);
        }
        return currentVisibility != itemView.getVisibility();
    }
}
