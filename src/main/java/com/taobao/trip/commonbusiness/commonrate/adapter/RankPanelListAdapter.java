/*
 * Shows a single-choice list of filter items in a RecyclerView, where the selected item gets a
 * visible icon and a bold name and every other item gets a hidden icon and normal weight. A tap on
 * a row sends a click event, rewrites the selected flag of every item so that only that row is
 * marked, and then calls the OnFilterSelectedListener if one is set. Each bind also logs an
 * exposure event. spmB and pageName feed both tracking strings, so setSpmbAndPageName should run
 * before rows are bound, and setData swaps the list and redraws every row.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview.FilterBean.FiltersBean;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class RankPanelListAdapter extends RecyclerView.Adapter<RankPanelListAdapter.RankPanelViewHolder> {

    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before setData runs; setData later replaces it with
     * the caller's own list object, not a copy.
     */
    private List<FiltersBean.ItemsBean> mDataList = new ArrayList<>();
    /**
     * Optional; when it is null a tap still updates the selection flags and only the callback is
     * skipped.
     */
    private OnFilterSelectedListener mSelectedListener;
    public FiltersBean.ItemsBean mSelectedData;

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setmSelectedListener(OnFilterSelectedListener mSelectedListener) {
        this.mSelectedListener = mSelectedListener;
    }

    public RankPanelListAdapter(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself.
     */
    @Override
    public RankPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankPanelViewHolder holder = new RankPanelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_rate_rank_list_item, parent, false));
        return holder;
    }

    /**
     * Recycled holders are rebound, so both branches set the icon visibility and the typeface
     * every time; setting only the selected case would leave a bold, checked look on a reused row.
     * The exposure event at the end is logged on every bind, including rebinds after a notify
     * call.
     */
    @Override
    public void onBindViewHolder(RankPanelViewHolder holder, final int position) {
        final FiltersBean.ItemsBean data = mDataList.get(position);
        holder.mTvItemName.setText(data.getName());
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the selection changes.
        if(data.isSelected()) {
            holder.mIftvSelectedIcon.setVisibility(View.VISIBLE);
            holder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.mIftvSelectedIcon.setVisibility(View.INVISIBLE);
            holder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // The listener captures this row's data and position as they were at bind time.
        holder.mContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The click id is built by joining parts; with spmB "abc", code "hot" and type "2"
                // it reads "181.abc.rate_filter.rank_item_hot_2", and an unset spmB is joined as
                // the text "null".
                RateUserTrackUtil.uploadClick(view, "rank_item", "181." + spmB + ".rate_filter.rank_item_" + data.getCode() + "_" + data.getType());

                // Every item is rewritten rather than only the old and the new choice, so exactly
                // one item ends up marked even if several were marked before; with three items and
                // a tap on position 1, items 0 and 2 become false and item 1 becomes true.
                for (int i = 0; i < mDataList.size(); i++) {
                    if(i != position) {
                        mDataList.get(i).setSelected(false);
                    } else {
                        mDataList.get(i).setSelected(true);
                    }
                }
                // The flags are updated before the callback, so the listener sees the new
                // selection; the adapter calls no notify method here, so the marks on screen
                // change only when rows are rebound.
                if (mSelectedListener != null) {
                    mSelectedListener.onFilterSelected();
                }
            }
        });

        //曝光
        RateUserTrackUtil.exposureLoggingManual("181." + spmB + ".rate_filter.filter_item_" + data.getCode() + "_" + data.getType(), "rank_item", pageName);

    }

    @Override
    public int getItemCount() {
        // The null check covers setData(null), after which the list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Later taps write selection flags into the caller's items, since the list is kept by
     * reference; notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<FiltersBean.ItemsBean> pList) {
        mDataList = pList;
        notifyDataSetChanged();
    }

    /**
     * Both values are read when a row is bound and spmB again when it is clicked, so a later
     * setSpmbAndPageName call affects only binds and clicks after it.
     */
    private String spmB;
    private String pageName;

    public void setSpmbAndPageName(String pSpmb, String pPagename) {
        spmB = pSpmb;
        pageName = pPagename;
    }

    /**
     * Looks up the name text and the selected icon once per holder, so binding does not search the
     * row's views each time.
     */
    public class RankPanelViewHolder extends RecyclerView.ViewHolder {
        private View mContainer;
        private TextView mTvItemName;
        private IconFontTextView mIftvSelectedIcon;

        public RankPanelViewHolder(View pItemView) {
            super(pItemView);
            mContainer = pItemView;
            mTvItemName = (TextView) mContainer.findViewById(R.id.tv_item_name);
            mIftvSelectedIcon = (IconFontTextView) mContainer.findViewById(R.id.iftv_selected_icon);
        }

    }


}
