/*
 * Renders one city section as a fixed three-column grid of image cells, each a title with a
 * rounded picture loaded from the entry's image URL. onBindData sets the title and the list
 * margins, then hands the whole section to ImageGridAdapter. That adapter shows every entry, with
 * no row limit and no expand cell. Tapping a cell reports the click with the section's sticky
 * title and passes the city to mCSProxy.onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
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

public class CSFlightImageGridComponent extends CSBaseComponent<CitySectionData> {
    protected RecyclerView mRecyclerView;
    protected ImageGridAdapter mGridAdapter;
    protected TextView mTitleView;
    protected String mGroupTitle;

    @Override
    public void onViewCreated(View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        // No span size lookup is set, so each cell takes exactly one column, as the decoration's
        // column math expects.
        int columnCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(this.getItemDecoration(columnCount, itemMargin));
        mRecyclerView.setLayoutManager(layoutManager);
        mGridAdapter = new ImageGridAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }


    /**
     * Uses the same column split as the flight grid, so inner gaps equal itemMargin, and it also
     * puts itemMargin below each cell to space the rows. With a margin of 18 and three columns:
     * column 0 gets left 0, right 12; column 1 left 6, right 6; column 2 left 12, right 0.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int col = pos % spanCount;
                outRect.left = itemMargin * col / spanCount;
                outRect.right = itemMargin - (itemMargin * (col + 1) / spanCount);
                outRect.bottom = itemMargin;
            }
        };
    }

    @Override
    public void onBindData(CitySectionData data, int grpPos) {
        // Every bound section is shown; maxLine plays no part in this component.
        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            lp.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            lp.topMargin = UIUtils.dip2px(12);
        }
        // Only isLastLine gives the 24 bottom margin here.
        if (data.isLastLine) {
            lp.bottomMargin = UIUtils.dip2px(24);
        } else {
            lp.bottomMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(lp);
        // The adapter holds a reference to the section, so the whole grid is redrawn.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
        private CitySectionData mCitySectionData;
        private LayoutInflater mInflater;

        public void setData(CitySectionData data) {
            mCitySectionData = data;
        }

        private List<CityEntryData> getDataList() {
            return mCitySectionData != null ? mCitySectionData.data : null;
        }

        public CityEntryData getData(int position) {
            // Positions outside the list, or any position when there is no list, give null.
            if (position < 0 || position >= getItemCount())
                return null;
            return getDataList().get(position);
        }

        @NonNull
        @Override
        public ImageGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View itemView = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_flight_image_grid_type_item, parent, false);
            return new ImageGridViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageGridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (mCSProxy != null && data != null) {
                        // Reported with the plain group title; this grid has no benefit tag to
                        // append.
                        CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, mGroupTitle);
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            List<CityEntryData> data = getDataList();
            int dataCount = data == null ? 0 : data.size();
            // Every entry is shown, with no cap.
            return dataCount;
        }

        class ImageGridViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitleView;
            private ZenvelixImageView mImageView;

            ImageGridViewHolder(@NonNull View itemView) {
                super(itemView);
                mTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_title);
                mImageView = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_pic);
                // The placeholder and corner shape are set once per holder rather than on each
                // bind, since neither depends on the entry.
                mImageView.setPlaceHoldImageResId(R.drawable.commbiz_def_color);
                final ImageShapeFeature shape = new ImageShapeFeature();
                shape.constructor(itemView.getContext(), null, -1);
                shape.setShape(1);
                // All four corners share the radius from dip2px(6), the same value the grid uses
                // for its spacing.
                final float radius = UIUtils.dip2px(6);
                shape.setCornerRadius(radius, radius, radius, radius);
                mImageView.addFeature(shape);
            }
        }
    }
}
