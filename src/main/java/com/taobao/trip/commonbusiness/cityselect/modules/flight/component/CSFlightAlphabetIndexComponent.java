/*
 * Renders a section as a title plus a grid of alphabet index cells, and tapping a cell scrolls the
 * enclosing city list to that letter's entry. onViewCreated builds the grid, its spacing
 * decoration and a single adapter once. Each onBindData hands that adapter the section's localTag
 * list, or hides the whole section when the list is absent or empty. Each click logs click
 * properties and asks the adapter's smooth scroller to move the parent RecyclerView to the entry's
 * scrollIndex.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.CSAlphabetIndexData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.ui.CityListFragment;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

/**
 *   按字母索引
 */

public class CSFlightAlphabetIndexComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private IndexAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type;
    }

    @Override
    public void onViewCreated(View itemView) {
        mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mTitleView.setPadding(UIUtils.dip2px(12f), mTitleView.getPaddingTop(), UIUtils.dip2px(12f), mTitleView.getPaddingBottom());
        mRecyclerView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_alphabet_index_recycler_view);
        // The column count is fixed when the view is created: 5 in multi-list mode, otherwise 7.
        // The decoration below captures the same value, so its column maths always matches the
        // layout manager.
        final int spanCount = isMultiList()?5:7;
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6f);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;

                // Splits one margin across each row so every cell loses the same width. For
                // example, with spanCount 5 and itemMargin 15 px, column 0 gets left 0 and right
                // 12, column 1 gets left 3 and right 9, and column 4 gets left 12 and right 0.
                // Each cell gives up 12 px, and each gap between neighbours totals 15 px.
                outRect.left = itemMargin * column / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;

                // Positions 0 to spanCount-1 make up the first row, so only later rows get a top
                // gap.
                if(position >= spanCount){
                    outRect.top = itemMargin;
                } else {
                    outRect.top = 0;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new IndexAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // Hides the item view as well as its children, so an empty section takes no visible space.
        // Past this check localTag is a non-empty List, and the cast below relies on its elements
        // being CSAlphabetIndexData.
        if (data == null || !(data.localTag instanceof List) || ((List)data.localTag).size() <= 0) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.getLayoutParams();
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(data.title);
        if(data.localTag instanceof List){
            // The adapter stores this list reference and redraws everything. Later changes to the
            // list show up on the next refresh.
            mAdapter.setDataList((List<CSAlphabetIndexData>)data.localTag);
            mAdapter.notifyDataSetChanged();
        }
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type_item_text);
        }
    }

    class IndexAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        private List<CSAlphabetIndexData> dataList;
        private LayoutInflater mInflater;
        /**
         * Created in onCreateViewHolder, so it already exists by the time any click listener set
         * in onBindViewHolder can fire.
         */
        private CityListFragment.TopSmoothScroller mSmoothScroller = null;

        private void setDataList(List<CSAlphabetIndexData> dataList){
            this.dataList = dataList;
        }

        private CSAlphabetIndexData getData(int position){
            // Out-of-range positions return null. With no list, getItemCount is 0, so every
            // position returns null.
            if(position >= 0 && position < getItemCount()){
                return dataList.get(position);
            }
            return null;
        }

        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(mInflater == null){
                mInflater = LayoutInflater.from(parent.getContext());
            }
            mSmoothScroller = new CityListFragment.TopSmoothScroller(parent.getContext());
            return new IndexViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_flight_alphabet_index_type_item, parent, false));
        }

        @Override
        public void onBindViewHolder(IndexViewHolder holder, final int position) {
            final CSAlphabetIndexData data = getData(position);
            // Entries with no text are hidden instead of removed, so they still take up a grid
            // cell and the column layout does not shift.
            if(data == null || TextUtils.isEmpty(data.indexText)){
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            holder.mTextView.setText(data.indexText);
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The scroll targets the enclosing list, not this grid. If the component is
                    // not inside one, the tap does nothing, not even the click logging. The logged
                    // key is "alphabetIndexGrid_" plus this cell's grid position.
                    RecyclerView parentRecyclerView = getParentRecycler();
                    if(parentRecyclerView != null){
                        CSUtils.uploadClickProps(v,getSpmC(),"alphabetIndexGrid_"+position,mCSProxy);
                        mSmoothScroller.startScrollToPosition(getParentRecycler().getLayoutManager(), data.scrollIndex);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0:dataList.size();
        }
    }

}
