/*
 * Shows one section of city entries as a titled grid inside a RecyclerView. onViewCreated builds
 * the grid with three or four columns, a spacing decoration and an inner GridAdapter. onBindData
 * then hides or shows the section by its row limit, sets margins and hands the section object to
 * the adapter. The adapter caps its item count at maxLine rows times the column count, less
 * getMaxNumOffset(), and with expansion on turns the last capped cell into a "more" cell whose
 * click sets maxLine to -1 and refreshes. Every other cell shows a title, a subtitle and two
 * optional tags styled from the entry, and reports clicks to mCSProxy.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected GridAdapter mGridAdapter;
    protected String mGroupTitle;

    @Override
    public void onViewCreated(View rootView) {
        mTitleView = findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        // setTextSize(float) uses scaled-pixel units, so "bus" section titles get 15 and every
        // other business type gets 14.
        if (mCSProxy.getBizType().equals("bus")) {
            mTitleView.setTextSize(15);
        } else {
            mTitleView.setTextSize(14);
        }
        mRecyclerView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);

        // The same column count goes to the lookup, the decoration and the adapter, so the capping
        // math in getMaxNum() matches the columns actually laid out.
        int spanCount = isMultiList() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup(spanCount));
        int spacing = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(spanCount, spacing));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new GridAdapter();
        // Expansion is on by default here; a subclass can switch it off after calling super.
        mGridAdapter.setNeedExpand(true);
        mGridAdapter.setSpanCount(spanCount);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    /**
     * Gives every item a span of one; subclasses can override this hook to let items span several
     * columns.
     */
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(int spanCount) {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    /**
     * Splits the spacing so that every column loses the same total width and adjacent gaps all
     * come out equal. For example, with spacing 6 px and three columns, column 0 gets left 0 and
     * right 4, column 1 gets left 2 and right 2, and column 2 gets left 4 and right 0. Each column
     * then loses 4 px, and each gap between columns is 6 px.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(int spanCount, int spacing) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                outRect.left = spacing * column / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
        };
    }

    @Override
    public void onBindData(@Nullable CityListResponseData.CitySectionData citySectionData, int position) {
        if (citySectionData == null) {
            return;
        }
        // A maxLine of -1 means no row limit. Otherwise a section whose realLine has reached
        // maxLine is hidden whole, and its data is not handed to the adapter.
        if (citySectionData.maxLine != -1 && citySectionData.realLine >= citySectionData.maxLine) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // mGroupTitle is read later by the adapter, both for the hotel hot-city check and for the
        // click tracking props.
        mGroupTitle = citySectionData.showStickTitle;
        mTitleView.setText(citySectionData.title);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty title collapses the title view and removes the gap above the grid. A non-empty
        // title gets a 12dp top margin.
        if (TextUtils.isEmpty(citySectionData.title)) {
            mTitleView.setVisibility(View.GONE);
            linearLayoutParams.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            linearLayoutParams.topMargin = UIUtils.dip2px(12);
        }
        // The 24dp bottom margin goes only on the section flagged isLastLine, or on the last row
        // the limit still allows. For example, with maxLine 2 that is the section with realLine 1.
        if (!(citySectionData.isLastLine || citySectionData.realLine == citySectionData.maxLine - 1)) {
            linearLayoutParams.bottomMargin = UIUtils.dip2px(0);
        } else {
            linearLayoutParams.bottomMargin = UIUtils.dip2px(24);
        }
        mRecyclerView.setLayoutParams(linearLayoutParams);
        // The adapter keeps a reference to this section object, so a later change to its maxLine
        // changes how many cells the adapter reports.
        mGridAdapter.setData(citySectionData);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    /**
     * This hook is subtracted from maxLine × spanCount when the adapter caps its item count, so a
     * subclass can reserve cells.
     */
    protected int getMaxNumOffset() {
        return 0;
    }

    /**
     * A non-static inner class: it reads mCSProxy, mGroupTitle and mParentAdapter from the
     * enclosing component.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        private LayoutInflater mInflater;
        private CityListResponseData.CitySectionData mCitySectionData;
        /**
         * This is only a default; onViewCreated overwrites it with the layout manager's column
         * count.
         */
        private int spanCount = 4;
        /**
         * When this is false, a capped grid just shows fewer cells and never offers a "more" cell.
         */
        private boolean needExpand = false;

        protected GridAdapter() {
        }

        public void setNeedExpand(boolean needExpand) {
            this.needExpand = needExpand;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        public void setData(CityListResponseData.CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        @Nullable
        public CityEntryData getData(int position) {
            // The bound is the capped count from getItemCount(), so entries past the row limit
            // read as null and leave their cells unbound.
            if (position >= 0 && position < getItemCount()) {
                return getDataList().get(position);
            }
            return null;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once from the first parent's context and reused for every
            // later holder.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new GridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_grid_type_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            // In the hotel "热门城市" group, entries with region 1 get a fixed 48dp cell with a 6dp
            // top margin and a 12dp subtitle. Other entries only get their background set, and
            // keep whatever layout params the holder already has.
            if (TextUtils.equals(mCSProxy.getBizType(), "hotel") && TextUtils.equals(mGroupTitle, "热门城市") && data.getRegion() == 1) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = UIUtils.dip2px(48);
                layoutParams.topMargin = UIUtils.dip2px(6);
                holder.mItemView.setLayoutParams(layoutParams);
                holder.mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                holder.mItemView.setBackground(StaticContext.context().getDrawable(R.drawable.commbiz_selector_cs_grid_item_bg));
            } else {
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    holder.mItemView.setBackground(StaticContext.context().getDrawable(R.drawable.commbiz_selector_cs_bus_grid_item_bg));
                } else {
                    holder.mItemView.setBackground(StaticContext.context().getDrawable(R.drawable.commbiz_selector_cs_grid_item_bg));
                }
            }


            // This picks the "more" cell: expansion is on, a limit applies, and either the adapter
            // position or the entry's realPosition is the last capped index. For example, with
            // maxLine 2, four columns and offset 0, the cap is 8, so position 7 shows "more"
            // instead of its entry.
            if (needExpand && hasMaxLimit() && (position == getMaxNum() - 1 || data.realPosition == getMaxNum() - 1)) {
                // The more cell is cleared of selection and both tags, because a recycled holder
                // may carry them from a normal entry.
                holder.itemView.setSelected(false);
                holder.mNormalLayout.setVisibility(View.GONE);
                holder.mMoreLayout.setVisibility(View.VISIBLE);
                holder.mRightTagView.setVisibility(View.GONE);
                holder.mLeftTagView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {

                        // 查找当前相同的列表数据，把maxLine重置为-1，取消行数限制
                        if (mParentAdapter != null && mParentAdapter.getDataList() != null) {
                            // Sections are matched on realPosition, so every copy of this section
                            // in the parent list loses its limit. The parent's real adapter is
                            // then refreshed, which lets rows that onBindData had hidden by
                            // realLine reappear.
                            for (Object item : mParentAdapter.getDataList()) {
                                if (item instanceof CityListResponseData.CitySectionData) {
                                    CityListResponseData.CitySectionData section = (CityListResponseData.CitySectionData) item;
                                    if (section.realPosition == mCitySectionData.realPosition) {
                                        section.maxLine = -1;
                                    }
                                }
                            }
                            if (mParentAdapter.getRealAdapter() != null) {
                                mParentAdapter.getRealAdapter().notifyDataSetChanged();
                            }
                        } else {
                            // Without a parent list, only this section is uncapped, and this
                            // adapter alone recounts and rebinds its cells.
                            mCitySectionData.maxLine = -1;
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {

                // This must run before the isSelected() check below, which reads the state that
                // setSelectState has just applied.
                mCSProxy.setSelectState(holder.itemView, data);
                // The multiple-selection mark appears only for flight when multi-city selection is
                // on and the cell is selected.
                if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity() && holder.itemView.isSelected()) {
                    holder.mMultipleCitySelectView.setVisibility(View.VISIBLE);
                } else {
                    holder.mMultipleCitySelectView.setVisibility(View.GONE);
                }
                holder.mNormalLayout.setVisibility(View.VISIBLE);
                holder.mMoreLayout.setVisibility(View.GONE);

                // A title with no subtitle may wrap to two lines. With a subtitle, the title gets
                // one line, except for bus, which keeps two.
                if (TextUtils.isEmpty(data.getSubTitle())) {
                    holder.mTitleView.setMaxLines(2);
                    holder.mSubTitleView.setVisibility(View.GONE);
                } else {
                    //巴士目的地两行展示
                    if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                        holder.mTitleView.setMaxLines(2);
                    } else {
                        holder.mTitleView.setMaxLines(1);
                    }
                    holder.mSubTitleView.setVisibility(View.VISIBLE);
                    holder.mSubTitleView.setText(data.getSubTitle());
                }

                String title = data.getTitle();
                // When the section sets deleteDomesticWordZg, every "中国" is removed from the title
                // before it is sized and shown. Bus cells pass two extra sizing arguments in both
                // branches.
                if (mCitySectionData != null && mCitySectionData.deleteDomesticWordZg && !TextUtils.isEmpty(title) && title.contains("中国")) {
                    if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                        CSUtils.setAutoTextSize(holder.mTitleView, title.replace("中国", ""), 13, 14);
                    } else {
                        CSUtils.setAutoTextSize(holder.mTitleView, title.replace("中国", ""));
                    }
                } else {
                    if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                        CSUtils.setAutoTextSize(holder.mTitleView, title,13,14);
                    } else {
                        CSUtils.setAutoTextSize(holder.mTitleView, title);
                    }
                }

                final CityTipsData benefit = data.getBenefits();
                if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                    holder.mRightTagView.setVisibility(View.VISIBLE);
                    // A malformed color string is only logged and the tag keeps its current
                    // color. The background cast assumes the tag uses a GradientDrawable
                    // background.
                    if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                        try {
                            ((GradientDrawable) holder.mRightTagView.getBackground()).setColor(Color.parseColor(benefit.backGroundColor));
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
                    // textSize is parsed as a whole number of dip units. The broad catch also
                    // covers NumberFormatException, so a bad value is only logged.
                    if (!TextUtils.isEmpty(benefit.textSize)) {
                        try {
                            holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    // The layout params object is changed in place: type 2 aligns the tag right, 3
                    // centres it horizontally and 4 aligns it left. Type 1 and any other value
                    // leave the existing gravity unchanged.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                    switch (benefit.getType()) {
                        case 1:
                        default:
                            break;
                        case 2:
                            layoutParams.gravity = Gravity.RIGHT;
                            break;
                        case 3:
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        case 4:
                            layoutParams.gravity = Gravity.LEFT;
                            break;
                    }
                    holder.mRightTagView.setLayoutParams(layoutParams);
                    holder.mRightTagView.setText(benefit.text);

                } else {
                    holder.mRightTagView.setVisibility(View.GONE);
                }
                CityTipsData propertys = data.getPropertys();
                // The left tag gets the same colour and size styling as the right tag, but its
                // gravity is never changed.
                if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                    holder.mLeftTagView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(propertys.backGroundColor)) {
                        try {
                            ((GradientDrawable) holder.mLeftTagView.getBackground()).setColor(Color.parseColor(propertys.backGroundColor));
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
                        // As with the right tag, a non-numeric size is only logged and the tag
                        // keeps its current size.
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

                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (mCSProxy != null && data != null) {
                            // The tracking props are the group title alone, or the title plus "_"
                            // plus the benefit text when the right tag is shown. For example, the
                            // group "热门城市" with a benefit text "X" gives "热门城市_X".
                            String itemProps = mGroupTitle;
                            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                                itemProps = mGroupTitle + "_" + benefit.text;
                            }
                            // position here is the one captured when the cell was bound.
                            CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, itemProps);
                            // The entry is marked with from-page 1 before it is passed on to the
                            // proxy's city click handling.
                            data.setFromPage(1);
                            mCSProxy.onCityClick(data);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            List<CityEntryData> dataList = getDataList();
            int count = dataList == null ? 0 : dataList.size();
            // For example, ten entries with maxLine 2 and four columns report min(10, 8) = 8
            // cells. With no section, or an empty list, the count is 0.
            return hasMaxLimit() ? Math.min(count, getMaxNum()) : count;
        }

        private boolean hasMaxLimit() {
            // Only a positive maxLine counts as a limit; -1 (unlimited or no section) and 0 both
            // leave the count uncapped.
            return getMaxLine() > 0;
        }

        private int getMaxNum() {
            // The cap is maxLine full rows of spanCount cells, less the subclass offset.
            return getMaxLine() * spanCount - getMaxNumOffset();
        }

        private int getMaxLine() {
            return mCitySectionData != null ? mCitySectionData.maxLine : -1;
        }

        @Nullable
        private List<CityEntryData> getDataList() {
            // The list is read from the section each time rather than copied, so changes to the
            // section's data show up on the next count.
            return mCitySectionData != null ? mCitySectionData.data : null;
        }

    }
}
