/*
 * Shows one section of the city picker as an optional title above a vertical, divider-separated
 * list of text rows, each with a title, info text, an optional subtitle and an optional coloured
 * tag. onViewCreated sets up the list and computes mMaxWidth, the width a row has for its text.
 * onBindData styles the title and margins, with a separate look when the proxy's biz type is
 * "bus", and passes the section's entries to LineAdapter. For each row, isNeedInfo1 compares an
 * estimated text width against mMaxWidth to choose which of two info views shows the info. Taps
 * are reported through CSUtils and forwarded to mCSProxy.onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSListLineComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private LineAdapter mLineAdapter;
    private String mGroupTitle;
    /**
     * Screen width minus a fixed 165dp taken by other row content. A value of zero or less means
     * isNeedInfo1 never switches the layout.
     */
    private float mMaxWidth;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type_new;
    }

    @Override
    public void onViewCreated(View itemView) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        mLineAdapter = new LineAdapter();
        mRecyclerView.setAdapter(mLineAdapter);
        // Reads the activity from mCSProxy here, so the proxy has to be set before the view is
        // created.
        mMaxWidth = UIUtils.getScreenWidth(mCSProxy.getActivity()) - UIUtils.dip2px(48 + 39 + 20 + 58);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int postion) {
        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        // Fresh params on each bind so margins from an earlier section do not linger; in the "bus"
        // branch they stay at zero.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title's existing params are edited in place and set back after the branches, so only
        // the width changes and other values they hold are kept.
        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams)mTitleView.getLayoutParams();
        // Bus style gives a titled section a full-width title on a light grey band with 12dp
        // padding all round, and the list gets no margins. Background and padding are set
        // explicitly because the view is reused across sections.
        if(TextUtils.equals(mCSProxy.getBizType(), "bus")){
            if (TextUtils.isEmpty(data.title)) {
                mTitleView.setVisibility(View.GONE);
            } else {
                titleParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setBackgroundColor(Color.parseColor("#F7F8FA"));
                int padding = UIUtils.dip2px(12);
                mTitleView.setPadding(padding,padding,padding,padding);
            }
        }else{
            // All other biz types get a wrap-content title on white with 12dp side and 4dp top
            // padding, a 12dp gap above the list when titled, and 24dp below the last section.
            if (TextUtils.isEmpty(data.title)) {
                mTitleView.setVisibility(View.GONE);
                param.topMargin = UIUtils.dip2px(0);
            } else {
                titleParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTitleView.setVisibility(View.VISIBLE);
                param.topMargin = UIUtils.dip2px(12);
                mTitleView.setBackgroundColor(Color.WHITE);
                int padding = UIUtils.dip2px(12);
                mTitleView.setPadding(padding,UIUtils.dip2px(4),padding,0);
            }
            if (data.isLastLine) {
                param.bottomMargin = UIUtils.dip2px(24);
            } else {
                param.bottomMargin = UIUtils.dip2px(0);
            }
        }

        mTitleView.setLayoutParams(titleParam);
        mRecyclerView.setLayoutParams(param);
        mLineAdapter.setDataList(data.data);
        mLineAdapter.notifyDataSetChanged();
    }

    /**
     * This is a rough width estimate, not a measurement: 15dp per title character, 12dp per info
     * character, and for a tag 15dp plus 12dp per tag character. At 1px per dp on a 360-wide
     * screen, mMaxWidth is 195. A 4-character title with 10 info characters gives 60 + 120 = 180,
     * so the info stays inline. Adding a 2-character tag (15 + 24) brings the total to 219 and
     * switches to the second info view.
     */
    public boolean isNeedInfo1(CityEntryData data) {
        if (data == null) {
            return false;
        }
        float totalWidth = (TextUtils.isEmpty(data.getTitle()) ? 0 : data.getTitle().length() * UIUtils.dip2px(15))
                + (TextUtils.isEmpty(data.getInfo()) ? 0 : data.getInfo().length() * UIUtils.dip2px(12))
                + (data.getRightTag() == null || TextUtils.isEmpty(data.getRightTag().text) ? 0 : (UIUtils.dip2px(15)
                + data.getRightTag().text.length() * UIUtils.dip2px(12)));

        // The limit must be positive, so on a screen too narrow for the fixed 165dp the inline
        // info view is always used.
        return totalWidth > mMaxWidth && mMaxWidth > 0;
    }

    /**
     * Caches the row's views. mItemView is the inner container whose vertical padding changes with
     * biz type; the clickable root is itemView.
     */
    class LineViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleView;
        private TextView mInfoView;
        private TextView mInfoView1;
        private TextView mTagView;
        private TextView mSubTitleView;
        private View mItemView;

        LineViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_title);
            mInfoView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_info);
            mInfoView1 = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_info1);
            mTagView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_tag);
            mSubTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_subtitle);
            mItemView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_container);
        }
    }

    class LineAdapter extends RecyclerView.Adapter<LineViewHolder> {
        private LayoutInflater mInflater;

        /**
         * Holds the same list reference the bound section carries, as handed over in setDataList.
         */
        private List<CityEntryData> dataList;

        public void setDataList(List<CityEntryData> list) {
            dataList = list;
        }

        public CityEntryData getData(int position) {
            // Bounds check against getItemCount, which is 0 for a null list, so dataList.get is
            // only reached when the list exists.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return dataList.get(position);
        }

        @NonNull
        @Override
        public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new LineViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_single_list_type_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LineViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            holder.mTitleView.setText(data.getTitle());
            // Holds mInfoView's params, which are edited in place and reapplied so the new left
            // margin takes effect.
            RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams)holder.mInfoView.getLayoutParams();
            // Row style is reapplied from the biz type on every bind because holders are recycled.
            // "bus" rows get 14dp vertical padding, 14sp titles and a 6dp gap before the info; all
            // other rows get 8dp, 15sp and 9dp.
            if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                holder.mItemView.setPadding(holder.mItemView.getPaddingLeft(), ScreenUtils.dpToPx(StaticContext.context(), 14), holder.mItemView.getPaddingRight(), ScreenUtils.dpToPx(StaticContext.context(), 14));
                holder.mTitleView.setTextSize(14);
                titleParam.leftMargin = UIUtils.dip2px(6);
            } else {
                holder.mItemView.setPadding(holder.mItemView.getPaddingLeft(), ScreenUtils.dpToPx(StaticContext.context(), 8), holder.mItemView.getPaddingRight(), ScreenUtils.dpToPx(StaticContext.context(), 8));
                holder.mTitleView.setTextSize(15);
                titleParam.leftMargin = UIUtils.dip2px(9);
            }
            holder.mInfoView.setLayoutParams(titleParam);

            // Exactly one of the two info views is visible. When the estimated width overflows,
            // the text moves to mInfoView1 and the inline view is hidden.
            if (isNeedInfo1(data)) {
                holder.mInfoView1.setVisibility(View.VISIBLE);
                holder.mInfoView.setVisibility(View.GONE);
                holder.mInfoView1.setText(data.getInfo());
            } else {
                holder.mInfoView1.setVisibility(View.GONE);
                holder.mInfoView.setVisibility(View.VISIBLE);
                holder.mInfoView.setText(data.getInfo());
            }
            if(!TextUtils.isEmpty(data.getSubTitle())){
                holder.mSubTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleView.setText(data.getSubTitle());
            }else{
                holder.mSubTitleView.setVisibility(View.GONE);
            }
            // Hidden first so a recycled holder shows no stale tag unless this entry has tag text.
            holder.mTagView.setVisibility(View.GONE);
            CityTipsData tipsData = data.getRightTag();
            if (tipsData != null && !TextUtils.isEmpty(tipsData.text)) {
                holder.mTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tipsData.backGroundColor)) {
                    // The tag's background is cast to GradientDrawable and recoloured. A colour
                    // string that Color.parseColor rejects is logged and leaves the current
                    // colour.
                    try {
                        ((GradientDrawable) holder.mTagView.getBackground()).setColor(Color.parseColor(tipsData.backGroundColor));
                    } catch (IllegalArgumentException e) {
                        Log.e("CSListLineComponent", "unparsable tag background colour", e);
                    }
                }
                if (!TextUtils.isEmpty(tipsData.textColor)) {
                    try {
                        holder.mTagView.setTextColor(Color.parseColor(tipsData.textColor));
                    } catch (IllegalArgumentException e) {
                        Log.e("CSListLineComponent", "unparsable tag text colour", e);
                    }
                }
                if (!TextUtils.isEmpty(tipsData.textSize)) {
                    try {
                        // The tag size is read as a whole number of dp; non-numeric text is logged
                        // and the size is left unchanged.
                        holder.mTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(tipsData.textSize));
                    }catch (Exception e){
                        Log.e("CSListLineComponent", e.getMessage());
                    }

                }
                holder.mTagView.setText(tipsData.text);
            } else {
                holder.mTagView.setVisibility(View.GONE);
            }

            // Each bind sets a new listener that captures this entry and position. The click is
            // reported with the group title, the entry is tagged with from-page 1, and it is
            // handed to the proxy.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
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
            return dataList == null ? 0 : dataList.size();
        }
    }
}
