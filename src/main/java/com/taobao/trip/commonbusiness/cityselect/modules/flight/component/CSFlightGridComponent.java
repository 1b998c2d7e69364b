/*
 * Renders one city section as a titled grid of city cells. The grid has four columns, or three
 * when the host is a multi-list, and an optional row limit whose last slot becomes a tap-to-expand
 * cell. onViewCreated builds the RecyclerView once. onBindData then decides whether the section
 * shows at all, sets its margins and hands the section to the inner GridAdapter. The section's
 * maxLine field is shared state: onBindData hides sections whose realLine has reached it, the
 * adapter caps its cell count with it, and the expand cell sets it to -1 to lift both limits.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.CitySectionData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

/**
 * Subclasses can change the layout through getLayoutResId, span sizes through getSpanSizeLookup
 * and the cell cap through getMaxNumOffset.
 */
public class CSFlightGridComponent extends CSBaseComponent<CitySectionData> {
    protected RecyclerView mRecyclerView;
    protected GridAdapter mGridAdapter;
    protected TextView mTitleView;
    /**
     * Title sent with click reports; it comes from showStickTitle, not from the title text shown
     * above the grid.
     */
    protected String mGroupTitle;

    @Override
    public void onViewCreated(View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        // The same column count feeds the layout manager, the item decoration and the adapter's
        // cell cap, so all three agree on what a row is.
        int columnCount = this.isMultiList() ? 3 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        // A subclass hook; the default gives every cell one span.
        layoutManager.setSpanSizeLookup(this.getSpanSizeLookup(columnCount));
        final int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(this.getItemDecoration(columnCount, itemMargin));
        mRecyclerView.setLayoutManager(layoutManager);
        mGridAdapter = new GridAdapter();
        mGridAdapter.setNeedExpand(true);
        // Keeps the cap a whole number of rows; a mismatch with the layout manager would cut the
        // grid mid-row.
        mGridAdapter.setSpanCount(columnCount);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    /**
     * Default lookup: every cell takes one column, so cells fill rows left to right.
     */
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(int columnCount) {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    /**
     * Splits itemMargin between neighbouring cells so every gap between columns equals itemMargin
     * and the outer edges get none. With a margin of 18 and four columns: column 0 gets left 0,
     * right 14; column 1 left 4, right 9; column 2 left 9, right 5; column 3 left 13, right 0.
     * Each inner gap therefore sums to 18.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // The column is derived from the adapter position, which matches the grid only
                // while every cell spans one column.
                int col = pos % spanCount;
                outRect.left = itemMargin * col / spanCount;
                outRect.right = itemMargin - (itemMargin * (col + 1) / spanCount);
            }
        };
    }

    @Override
    public void onBindData(CitySectionData data, int grpPos) {
        if (data == null) {
            return;
        }
        // A maxLine of -1 means no limit. With maxLine 2, sections with realLine 0 and 1 show, and
        // later ones stay hidden until the expand cell sets maxLine to -1.
        if (data.maxLine != -1 && data.realLine >= data.maxLine) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        // Fresh params on each bind, so margins from an earlier bind never carry over.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            lp.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            lp.topMargin = UIUtils.dip2px(12);
        }
        // The final section, or the last row that maxLine lets through, gets a 24 bottom margin;
        // with maxLine 3 that is realLine 2.
        if (data.isLastLine || (data.realLine == data.maxLine - 1)) {
            lp.bottomMargin = UIUtils.dip2px(24);
        } else {
            lp.bottomMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(lp);
        // The adapter only keeps a reference to the section, so a full refresh is needed to redraw
        // the cells.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    /**
     * Serves the cells of one section, capped at maxLine rows when maxLine is positive.
     */
    protected class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        private CitySectionData mCitySectionData;
        private LayoutInflater mInflater;
        /**
         * Replaced by setSpanCount in onViewCreated.
         */
        private int spanCount = 4;
        /**
         * When true and a cap applies, the last allowed slot shows the expand cell instead of a
         * city.
         */
        private boolean needExpand = false;

        public void setNeedExpand(final boolean needExpand) {
            this.needExpand = needExpand;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        public void setData(CitySectionData data) {
            mCitySectionData = data;
        }

        /**
         * Checked against the capped count, so positions past the cap give null. With no list the
         * count is 0, so the list is never read.
         */
        public CityEntryData getData(int position) {
            if (position < 0 || position >= getItemCount())
                return null;
            return getDataList().get(position);
        }

        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated once from the first parent's context and reused for later holders.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View itemView = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_flight_grid_type_item, parent, false);
            return new GridViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
            CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            // With maxLine 2, four columns and no offset, the cap is 8, so position 7 shows the
            // expand cell. The expand cell is also chosen when the entry's realPosition equals
            // that slot.
            boolean showMoreView = needExpand && hasMaxLimit() && (position == getMaxNum() - 1 || data.realPosition == getMaxNum() - 1);
            if (showMoreView) {
                // Clears a selected state that this recycled holder may still carry from a city
                // bind.
                holder.itemView.setSelected(false);
                holder.mNormalLayout.setVisibility(View.GONE);
                holder.mMoreLayout.setVisibility(View.VISIBLE);
                holder.mRightTagView.setVisibility(View.GONE);
                holder.mLeftTagView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // With a parent adapter, each section in its list that shares this
                        // section's realPosition is expanded, and the outer list is redrawn so
                        // hidden rows reappear. Without a parent adapter, only this grid is
                        // expanded.
                        if (mParentAdapter != null && mParentAdapter.getDataList() != null) {
                            List<?> dataList = mParentAdapter.getDataList();
                            for (Object obj : dataList) {
                                if (obj instanceof CitySectionData) {
                                    CitySectionData csData = (CitySectionData) obj;
                                    if (csData.realPosition == mCitySectionData.realPosition) {
                                        csData.maxLine = -1;
                                    }
                                }
                            }
                            if (mParentAdapter.getRealAdapter() != null) {
                                mParentAdapter.getRealAdapter().notifyDataSetChanged();
                            }
                        } else {
                            mCitySectionData.maxLine = -1;
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // The marker below follows itemView's selected state as it stands after
                // setSelectState.
                mCSProxy.setSelectState(holder.itemView, data);
                // The multi-select marker appears only on selected cells, for flight business with
                // multi-city selection.
                if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
                    if (holder.itemView.isSelected()) {
                        holder.mMultipleCitySelectView.setVisibility(View.VISIBLE);
                    } else {
                        holder.mMultipleCitySelectView.setVisibility(View.GONE);
                    }
                } else {
                    holder.mMultipleCitySelectView.setVisibility(View.GONE);
                }
                holder.mNormalLayout.setVisibility(View.VISIBLE);
                holder.mMoreLayout.setVisibility(View.GONE);
                // Without a subtitle, the title may take two lines; with one, it is held to a
                // single line above the subtitle.
                if (TextUtils.isEmpty(data.getSubTitle())) {
                    holder.mTitleView.setMaxLines(2);
                    holder.mSubTitleView.setVisibility(View.GONE);
                } else {
                    holder.mTitleView.setMaxLines(1);
                    holder.mSubTitleView.setVisibility(View.VISIBLE);
                    holder.mSubTitleView.setText(data.getSubTitle());
                }
                String title = data.getTitle();
                // When the section asks for it, every occurrence of 中国 is removed from the title,
                // not only a leading one.
                if (mCitySectionData != null && mCitySectionData.deleteDomesticWordZg && !TextUtils.isEmpty(title) && title.contains("中国")) {
                    holder.mTitleView.setText(title.replace("中国", ""));
                } else {
                    holder.mTitleView.setText(title);
                }
                final CityTipsData benefit = data.getBenefits();
                // The tag shows only when the benefit has text. Styling fields left empty keep
                // whatever this recycled view last had.
                if (benefit == null || TextUtils.isEmpty(benefit.text)) {
                    holder.mRightTagView.setVisibility(View.GONE);
                } else {
                    holder.mRightTagView.setVisibility(View.VISIBLE);
                    // 背景色
                    if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                        // Assumes the tag's background is a GradientDrawable. A malformed color
                        // string is logged and the last color stays.
                        final GradientDrawable drawable = (GradientDrawable) holder.mRightTagView.getBackground();
                        try {
                            drawable.setColor(Color.parseColor(benefit.backGroundColor));
                        } catch (IllegalArgumentException e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    // 文字颜色
                    if (!TextUtils.isEmpty(benefit.textColor)) {
                        try {
                            holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                        } catch (IllegalArgumentException e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    // 文字尺寸
                    if (!TextUtils.isEmpty(benefit.textSize)) {
                        try {
                            // textSize must be a whole number of dip. A value such as 10.5 fails
                            // Integer.parseInt, is logged, and the earlier size stays.
                            holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                    // Types 2, 3 and 4 align the tag right, centre and left; any other type keeps
                    // the gravity the params already hold.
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

                }
                final CityTipsData propertys = data.getPropertys();
                if (propertys == null || TextUtils.isEmpty(propertys.text)) {
                    holder.mLeftTagView.setVisibility(View.GONE);
                } else {
                    // Only the size and the text are styled on this tag; colours come from the
                    // layout.
                    holder.mLeftTagView.setVisibility(View.VISIBLE);
                    // 文字尺寸
                    if (!TextUtils.isEmpty(propertys.textSize)) {
                        try {
                            holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    holder.mLeftTagView.setText(propertys.text);
                }
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (mCSProxy != null && data != null) {
                            // The report title is the group title, suffixed with the benefit text
                            // when there is one, so group A with benefit B gives A_B.
                            String spmTitle = mGroupTitle;
                            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                                spmTitle = mGroupTitle + "_" + benefit.text;
                            }

                            // The click is reported before setFromPage(1) and onCityClick hand the
                            // city on.
                            CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, spmTitle);
                            data.setFromPage(1);
                            mCSProxy.onCityClick(data);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            List<CityEntryData> data = getDataList();
            int dataCount = data == null ? 0 : data.size();
            // Example: with 10 cities, maxLine 2 and four columns the count is 8; with maxLine -1
            // or 0 it is all 10.
            if (hasMaxLimit()) {
                return Math.min(dataCount, getMaxNum());
            } else {
                return dataCount;
            }
        }

        private boolean hasMaxLimit() {
            // Zero and -1 both mean no limit.
            return getMaxLine() > 0;
        }

        private int getMaxNum() {
            // The cap in cells is whole rows minus the subclass offset.
            return getMaxLine() * spanCount - getMaxNumOffset();
        }

        private int getMaxLine() {
            return mCitySectionData != null ? mCitySectionData.maxLine : -1;
        }

        private List<CityEntryData> getDataList() {
            return mCitySectionData != null ? mCitySectionData.data : null;
        }
    }

    /**
     * A subclass hook that shortens the cap by some cells, and the expand cell moves with it: an
     * offset of 1 with two rows of four puts it at position 6.
     */
    protected int getMaxNumOffset() {
        return 0;
    }
}
