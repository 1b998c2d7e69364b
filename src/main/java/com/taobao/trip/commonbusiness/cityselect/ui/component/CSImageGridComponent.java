/*
 * Shows one section of the city picker as an optional title above a three-column grid of image
 * tiles, each with a caption. onViewCreated builds the grid once. onBindData then hands it a
 * section, sets the grid's margins from whether the section has a title and whether it is the last
 * one, and refreshes the inner adapter. Tapping a tile reports the click through CSUtils, tags the
 * entry with setFromPage(1) and passes it to mCSProxy.onCityClick. mGroupTitle is stored on each
 * bind so the tile listeners can report which group was tapped.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

public class CSImageGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected ImageGridAdapter mGridAdapter;
    /**
     * Set on every bind from the section's showStickTitle and read by the tile click handlers when
     * reporting, so it always holds the most recently bound section's value.
     */
    protected String mGroupTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    @Override
    public void onViewCreated(View itemView) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        // Column count shared by the GridLayoutManager and the spacing decoration; the two must
        // agree or the per-column offsets no longer produce even gaps.
        int spacingCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), spacingCount, RecyclerView.VERTICAL, false);
        int spacingSize = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(spacingCount, spacingSize));
        mRecyclerView.setLayoutManager(layoutManager);
        mGridAdapter = new ImageGridAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }

    protected RecyclerView.ItemDecoration getItemDecoration(final int spacingCount, final int spacingSize) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Column of this tile. Left and right offsets are split so every column loses the
                // same 2/3 of spacingSize in total and each gap between neighbours is exactly
                // spacingSize: with spacingSize 18px the columns get left/right of 0/12, 6/6 and
                // 12/0, giving gaps of 12+6 and 6+12, both 18. Integer division can drop a pixel
                // when spacingSize is not a multiple of three.
                int currentSpan = position % spacingCount;
                outRect.left = spacingSize * currentSpan / spacingCount;
                outRect.right = spacingSize - (currentSpan + 1) * spacingSize / spacingCount;
                // No top offset, so rows are separated only by this bottom spacing, which the last
                // row also carries.
                outRect.bottom = spacingSize;
            }
        };
    }


    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int postion) {
        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        // A new params object on each bind, so margins set for an earlier section on this reused
        // view never carry over.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A missing title hides the title view and removes the grid's top margin; otherwise the
        // grid sits 12dp below the title.
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            param.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            param.topMargin = UIUtils.dip2px(12);
        }

        // Only the final section of the list gets a 24dp bottom margin, leaving space at the end
        // of the list.
        if (data.isLastLine) {
            param.bottomMargin = UIUtils.dip2px(24);
        } else {
            param.bottomMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(param);
        mGridAdapter.setData(data);
        // Full refresh, because the whole section is replaced rather than single items changed.
        mGridAdapter.notifyDataSetChanged();
    }


    /**
     * Holds the bound section and reads its list on demand, so getItemCount and getData stay
     * null-safe until setData supplies a section with a list.
     */
    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
        private CityListResponseData.CitySectionData mCitySectionData;
        private LayoutInflater mInflater;

        class ImageGridViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitleView;
            private ZenvelixImageView mImageView;

            ImageGridViewHolder(View itemView) {
                super(itemView);
                mTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_title);
                mImageView = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_pic);
                mImageView.setPlaceHoldImageResId(R.drawable.commbiz_def_color);
                ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
                // The shape feature is initialised with the item's context, no attribute set and
                // -1, then given its shape and a 3dp radius on all four corners before it is
                // attached to the image view.
                imageShapeFeature.constructor(itemView.getContext(), null, -1);
                // rounded-rect shape
                imageShapeFeature.setShape(1);
                float radiusValue = UIUtils.dip2px(3);
                imageShapeFeature.setCornerRadius(radiusValue, radiusValue, radiusValue, radiusValue);
                mImageView.addFeature(imageShapeFeature);
            }
        }

        public void setData(CityListResponseData.CitySectionData data) {
            mCitySectionData = data;
        }

        private List<CityEntryData> getDataList() {
            return mCitySectionData != null ? mCitySectionData.data : null;
        }

        public CityEntryData getData(int position) {
            // Out-of-range positions return null instead of throwing. While the list is null the
            // count is 0, so every position is out of range.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return getDataList().get(position);
        }

        @NonNull
        @Override
        public ImageGridAdapter.ImageGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is created lazily from the first parent's context and reused for later
            // holders.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new ImageGridAdapter.ImageGridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull ImageGridAdapter.ImageGridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            // A null entry leaves the holder unbound and without a new click listener.
            if (data == null) {
                return;
            }
            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The click is reported first, with the grid position and group title. The
                    // entry is then tagged with from-page 1 before the proxy receives it, so the
                    // proxy sees the tag.
                    if (mCSProxy != null && data != null) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return getDataList() == null ? 0 : getDataList().size();
        }
    }
}
