/*
 * Binds one point-of-interest row: a title with booking and pass-card badges, a score, up to three
 * tag texts or a city description, a comment count, a distance, a click that logs and then jumps,
 * and an exposure tag for analytics. The adapter calls bindData for each position. bindData first
 * runs setPoiTitle, which stores the computed title max width on the item bean. Later binds of the
 * same bean reuse that stored width instead of measuring again.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class NormalPoiListViewHolder extends BasePoiListViewHolder {

    /**
     * Badge flags arrive as strings, and only the exact text "true" turns a badge on.
     */
    private static final String TRUE = "true";
    private TextView mPoiName;
    private ImageView mOrdCapacity;
    private ImageView mPasscardDiscount;
    private TextView mPoiScores;
    private TextView mPoiPrice;
    private TextView mPoiDescInfo;
    private TextView mPoiDistance;
    private RelativeLayout mPoiItemContainer;
    private Context mContext;

    public NormalPoiListViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mPoiName = (TextView) itemView.findViewById(R.id.spoi_poi_name);
        mOrdCapacity = (ImageView) itemView.findViewById(R.id.order_capacity);
        mPasscardDiscount = (ImageView) itemView.findViewById(R.id.zenvelix_passcard_info);
        mPoiScores = (TextView) itemView.findViewById(R.id.poi_scores);
        mPoiPrice = (TextView) itemView.findViewById(R.id.poi_prices);
        mPoiDescInfo = (TextView) itemView.findViewById(R.id.poi_desc_info);
        mPoiDistance = (TextView) itemView.findViewById(R.id.spoi_map_distance);
        mPoiItemContainer = (RelativeLayout) itemView.findViewById(R.id.ll_poi_item_container);
    }

    public void bindData(final PoiListViewBean.PoiListItemBean itemData, final int index) {
        if(itemData == null)
            return;
        setPoiTitle(itemData);
        if(!TextUtils.isEmpty(itemData.score)) {
            // The localized score suffix string is appended directly after the raw score text.
            mPoiScores.setText(new StringBuilder(itemData.score).append(mContext.getString(R.string.commonbiz_poi_score_text)));
            mPoiScores.setVisibility(View.VISIBLE);
        } else {
            mPoiScores.setVisibility(View.GONE);
        }
        // Tags win over the city description: when a tag list exists, the description is not shown
        // even for city items.
        if(CollectionUtils.isNotEmpty(itemData.tagInfoList)) {
            mPoiDescInfo.setVisibility(View.VISIBLE);
            mPoiDescInfo.setText("");
            StringBuilder sb = new StringBuilder();
            int num = 0;
            // Only the first three tags are read, empty texts are skipped, and each kept text gets
            // a trailing space, so tags "A", "", "B", "C" give "A B ".
            while(num < itemData.tagInfoList.size() && num < 3) {
                if(!TextUtils.isEmpty(itemData.tagInfoList.get(num).text)) {
                    sb.append(itemData.tagInfoList.get(num).text);
                    sb.append(" ");
                }
                num++;
            }
            mPoiDescInfo.setText(sb);
        } else if("city".equals(itemData.destType)) {
            mPoiDescInfo.setVisibility(View.VISIBLE);
            mPoiDescInfo.setText(itemData.desc);
        } else {
            mPoiDescInfo.setVisibility(View.GONE);
        }
        // The mPoiPrice view shows commentCounts and is hidden when that value is empty.
        if(!TextUtils.isEmpty(itemData.commentCounts)) {
            mPoiPrice.setVisibility(View.VISIBLE);
            mPoiPrice.setText(itemData.commentCounts);
        } else {
            mPoiPrice.setVisibility(View.GONE);
        }
        mPoiDistance.setText(itemData.distance);
        // The listener is replaced on every bind and captures this item and index. A click on an
        // item without jumpInfo does nothing; otherwise the click is logged before the jump.
        mPoiItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemData.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(v, "map_poi_list_item", null, CommonMapUtils.generateSpm("map_poi_list_item", "list", index));
                    JumpUtils.jumpWithTripJumpInfo(mContext, itemData.jumpInfo);
                }
            }
        });
        setExposureLogging(index, itemData.poiType);
    }

    /**
     * Builds the exposure tag for the row container. Its spm comes from the index, and the global
     * mSpoiId from CommonMapConfig is used both as poiId and as the tag's id argument.
     */
    private void setExposureLogging(final int index, String poiType) {
        Map<String , String>trackMap = new HashMap<>(2);
        String sWeatPoiId =  CommonMapConfig.getInstance().mSpoiId;
        trackMap.put("spm", CommonMapUtils.generateSpm("poilist", "list", index));
        trackMap.put("poiId", sWeatPoiId);
        trackMap.put("poiType", poiType);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mPoiItemContainer, "poilist",
                sWeatPoiId, trackMap);
    }

    /**
     * The base width is the screen width minus 24 dp on each side. A bookable badge takes another
     * 24 dp and a pass-card badge 57 dp. For example, a 1080 px screen at 3x density gives 1080 -
     * 144 = 936, then 936 - 72 - 171 = 693 px with both badges.
     */
    private void setPoiTitle(PoiListViewBean.PoiListItemBean itemData) {
        int addedWeight = ScreenUtils.dpToPx(mContext, 24);
        int titleWidth = ScreenUtils.getScreenW(mContext) - addedWeight * 2;
        if(itemData.poiTagInfo != null) {
            PoiListViewBean.PoiListItemBean.PoiTagInfo tagInfo = itemData.poiTagInfo;
            if(TRUE.equals(tagInfo.canBook)) {
                mOrdCapacity.setVisibility(View.VISIBLE);
                // Badge deductions apply only while no width is stored yet; after that, badge
                // visibility still updates but the width is not recomputed.
                if(itemData.poiTitleWidth == 0) {
                    titleWidth -= ScreenUtils.dpToPx(mContext, 24);
                }
            } else {
                mOrdCapacity.setVisibility(View.GONE);
            }
            if(TRUE.equals(tagInfo.hasPassCardDis)) {
                mPasscardDiscount.setVisibility(View.VISIBLE);
                if(itemData.poiTitleWidth == 0) {
                    titleWidth -= ScreenUtils.dpToPx(mContext, 57) ;
                }
            } else {
                mPasscardDiscount.setVisibility(View.GONE);
            }
        } else {
            mOrdCapacity.setVisibility(View.GONE);
            mPasscardDiscount.setVisibility(View.GONE);
        }
        // A non-zero poiTitleWidth is the stored result of an earlier bind. Zero means the width
        // is computed now and written back into the bean, so the bean is changed by binding.
        if(itemData.poiTitleWidth != 0) {
            mPoiName.setMaxWidth(itemData.poiTitleWidth);
        } else {
            itemData.poiTitleWidth = titleWidth;
            mPoiName.setMaxWidth(titleWidth);
        }
        mPoiName.setText(itemData.imageTitle);
    }

}
