/*
 * Shows a section of suggested entries as an image grid with titles and, in flight multi-select
 * mode, a selected marker. onViewCreated builds the grid once. onBindData sets the title's
 * visibility and the grid's top margin, gives the section to the adapter and refreshes it. The
 * adapter reads the section's entry list through the stored section each time it counts or binds.
 * A click reports tracking with the section's sticky title, tags the entry's source and forwards
 * it to the proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.CitySectionData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

/**
 * Views are located through the base component's findViewById rather than from root.
 */
public class CSFlightSuggestTopicComponent extends CSBaseComponent<CitySectionData> {
    protected TextView mTitleView;
    protected TextView mSubTitleView;
    protected RecyclerView mRecyclerView;
    protected SuggestTopicAdapter mGridAdapter;
    /**
     * Taken from showStickTitle, not title, and passed to click tracking.
     */
    protected String mGroupTitle;

    @Override
    public void onViewCreated(View root) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mSubTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_subtitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        final int spanCount = isMultiList() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(root.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(spanCount, itemMargin));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new SuggestTopicAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }

    /**
     * Protected so subclasses can change the spacing. The offsets split the margin so every gap
     * between columns is equal and the outer edges stay flush. For example, with a margin of 18px
     * and four columns, the left/right offsets per column are 0/14, 4/9, 9/5 and 13/0, so each gap
     * is 14+4 = 9+9 = 5+13 = 18.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                outRect.left = itemMargin * column / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
                outRect.bottom = itemMargin;
            }
        };
    }

    @Override
    public void onBindData(CitySectionData data, int position) {
        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        // A fresh LayoutParams is built on every bind, so only the top margin changes between the
        // two cases.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title shows only when it is non-empty and the section has entries. Otherwise the
        // title and subtitle are hidden and the grid has no top margin. The visible branch does
        // not touch the subtitle.
        if (!TextUtils.isEmpty(data.title) && data.data != null && data.data.size() != 0) {
            mTitleView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = UIUtils.dip2px(12);
        } else {
            mTitleView.setVisibility(View.GONE);
            mSubTitleView.setVisibility(View.GONE);
            layoutParams.topMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(layoutParams);
        // setData only stores the section, so the explicit notify is what redraws the grid.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type;
    }

    class SuggestTopicAdapter extends RecyclerView.Adapter<SuggestTopicAdapter.SuggestTopicViewHolder> {
        private LayoutInflater mInflater;
        private CitySectionData mCitySectionData;

        @Override
        public SuggestTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new SuggestTopicViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type_item, parent, false));
        }

        /**
         * Each bind applies selection, then title, image, click and title-size handling to the
         * cell.
         */
        @Override
        public void onBindViewHolder(SuggestTopicViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            // Skips positions that getData rejects.
            if (data == null) return;

            // setSelectState must run first because the marker check below reads
            // itemView.isSelected().
            mCSProxy.setSelectState(holder.itemView, data);

            // 机票多选且已选中时展示选中标记
            if(mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity() && holder.itemView.isSelected()) {
                holder.mSelectView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectView.setVisibility(View.GONE);
            }

            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                        // Source tag 1 marks a click from this grid.
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });

            // Posted so the title has been laid out. If its last line is ellipsized, the text
            // drops to 11dp.
            holder.mTitleView.post(new Runnable() {
                @Override
                public void run() {
                    Layout textLayout = holder.mTitleView.getLayout();
                    if (textLayout != null) {
                        int lines = textLayout.getLineCount();
                        if (lines > 0 && textLayout.getEllipsisCount(lines - 1) > 0) {
                            holder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }
                    }
                }
            });

        }

        /**
         * Stores the reference without notifying; callers must refresh the adapter themselves.
         */
        public void setData(CitySectionData citySectionData) {
            this.mCitySectionData = citySectionData;
        }

        private List<CityEntryData> getDataList() {
            return mCitySectionData != null ? mCitySectionData.data : null;
        }

        public CityEntryData getData(int position) {
            // Returns null outside 0..getItemCount()-1. getItemCount treats a null section or list
            // as empty, so get is reached only for a non-null list.
            return position < 0 || position >= getItemCount() ? null : getDataList().get(position);
        }

        @Override
        public int getItemCount() {
            return getDataList() == null ? 0 : getDataList().size();
        }

        class SuggestTopicViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitleView;
            private ZenvelixImageView mImageView;
            private View mSelectView;

            /**
             * Sets a placeholder image and gives the image view rounded 3dp corners through a
             * shape feature.
             */
            SuggestTopicViewHolder(View itemView) {
                super(itemView);
                mTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type_item_title);
                mImageView = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type_item_pic);
                mImageView.setPlaceHoldImageResId(R.drawable.commbiz_def_color);
                mSelectView = itemView.findViewById(R.id.commbiz_zenvelix_city_multiple_select_city_list_suggest_topic_type_item_right_tag);
                ImageShapeFeature mImageShapeFeature = new ImageShapeFeature();
                mImageShapeFeature.constructor(itemView.getContext(), null, -1);
                mImageShapeFeature.setShape(1);
                float radius = UIUtils.dip2px(3);
                mImageShapeFeature.setCornerRadius(radius, radius, radius, radius);
                mImageView.addFeature(mImageShapeFeature);
            }
        }
    }

}
