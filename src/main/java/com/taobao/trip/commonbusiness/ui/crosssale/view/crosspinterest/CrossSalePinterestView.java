/*
 * Builds a titled grid of cross-marketing items laid out two per row and handles clicks on them.
 * initData hides the view when the title is empty or there are no items. It then walks the list in
 * pairs, builds a horizontal row of two equal-width CrossSalePinterestItemViews, adds the row to
 * the container and registers exposure tracking for both cells. Clicks flow from each cell into
 * dealItemClick. dealItemClick commits a tracking event, opens nativeLink before link and, when a
 * link exists, sends an award request with actionParam over the FusionBus.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterest;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 两张并排样式
 */
public class CrossSalePinterestView extends LinearLayout {
    /**
     * The spm C segment shared with the cell views, so click and exposure spm values line up by
     * the same index.
     */
    public static final String spmC = "cmv2i1";
    private Context mContext;
    private TextView mTvTitle;
    private LinearLayout mLlItems;
    private CrossMarketingPinterest mItem;
    private FusionBus mFusionBus;

    public CrossSalePinterestView(Context context, CrossMarketingPinterest item) {
        super(context);
        mFusionBus = FusionBus.getInstance(context);
        mContext = context;
        mItem = item;

        initView();
        initData();
    }

    private void initData() {
        // Unlike the checks below, a null model leaves visibility unchanged, so the inflated
        // layout shows with no title text and no rows.
        if (mItem == null) {
            return;
        }

        if (TextUtils.isEmpty(mItem.title) || mItem.items == null || mItem.items.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        mTvTitle.setText(mItem.title);

        // Steps two items at a time, and each pass consumes items i and i + 1.
        for (int i = 0; i < mItem.items.size(); i += 2) {
            // A trailing item without a partner is dropped; for example, 5 items give rows (0,1)
            // and (2,3), and item 4 is not shown. A single item gives a title with no rows.
            if ((i + 1) >= mItem.items.size()) {
                break;
            }

            LinearLayout llParent = new LinearLayout(mContext);
            // The first row keeps its default layout params, and every later row gets an 8dp top
            // margin as a gap from the row above.
            if (i > 0) {
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, Utils.dip2px(mContext, 8), 0, 0);
                llParent.setLayoutParams(layoutParams);
            }
            llParent.setOrientation(HORIZONTAL);

            CrossMarketingPinterestItem item1 = mItem.items.get(i);
            CrossMarketingPinterestItem item2 = mItem.items.get(i + 1);

            CrossSalePinterestItemView itemView1 = new CrossSalePinterestItemView(mContext, item1, new CrossSalePinterestItemView.ClickListener() {
                @Override
                public void onItemClick(CrossMarketingPinterestItem item) {
                    dealItemClick(item);
                }
            }, i);

            // A width of 0 with weight 1 splits the row equally between the two cells, and the
            // 3.5dp margins on the inner sides add up to a 7dp gap between columns.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(0, 0, Utils.dip2px(mContext, 3.5f), 0);
            itemView1.setLayoutParams(layoutParams);

            CrossSalePinterestItemView itemView2 = new CrossSalePinterestItemView(mContext, item2, new CrossSalePinterestItemView.ClickListener() {
                @Override
                public void onItemClick(CrossMarketingPinterestItem item) {
                    dealItemClick(item);
                }
            }, i + 1);
            layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(Utils.dip2px(mContext, 3.5f), 0, 0, 0);
            itemView2.setLayoutParams(layoutParams);

            llParent.addView(itemView1);
            llParent.addView(itemView2);
            mLlItems.addView(llParent);

            //埋点
            initTrack(itemView1, item1, "" + i);
            // Each cell is tagged with its own list index, matching the position given to its view
            // for click uploads.
            initTrack(itemView2, item2, "" + (i + 1));
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_pinterest_view, this);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_pinterest_tv_title);
        mLlItems = (LinearLayout) findViewById(R.id.cross_sale_pinterest_ll_items);
    }

    /**
     * Runs after the cell view has uploaded its own click properties, so one tap produces two
     * tracking calls.
     */
    private void dealItemClick(CrossMarketingPinterestItem item) {
        if (item == null) {
            return;
        }

        // 点击
        if (!TextUtils.isEmpty(item.trackArgs)) {
            try {
                HashMap<String, String> properties = JSON.parseObject(item.trackArgs, HashMap.class);
                UniApi.getUserTracker().trackCommitEvent(item.trackName, null, properties);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

        // This return comes before the award request, so an item with actionParam but no link
        // sends no request.
        if (TextUtils.isEmpty(item.link) && TextUtils.isEmpty(item.nativeLink)) {
            return;
        }

        // 页面跳转
        if (!TextUtils.isEmpty(item.nativeLink)) {
            openPage(item.nativeLink);
        } else if (!TextUtils.isEmpty(item.link)) {
            openPage(item.link);
        }

        // 发送请求
        if (!TextUtils.isEmpty(item.actionParam)) {
            AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
            request.setActionParam(item.actionParam);
            // The response is converted to null, so the request is sent for its effect and the
            // reply content is not used here.
            MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                private static final long serialVersionUID = 8866532716375669298L;

                @Override
                public Object convertToNeedObject(Object response) {
                    return null;
                }
            };
            mFusionBus.sendMessage(message);
        }
    }

    private void openPage(String url) {
        // The "http" prefix also matches "https"; any other string goes through gotoPage with no
        // transition animation.
        if (url.startsWith("http")) {
            NavHelper.openPage(mContext, url, null);
        } else {
            NavHelper.gotoPage(mContext, url, null, NavHelper.Anim.none);
        }
    }

    /**
     * Attaches exposure tracking to a cell, using properties from trackArgs plus an spm from spmC
     * and the index, with the view's hashCode as the tag id. Any exception, including a parse
     * failure, is only logged and leaves that cell without an exposure tag.
     */
    private void initTrack(View view, CrossMarketingPinterestItem item, String index) {
        try {
            final HashMap<String, String> trackProperties = JSON.parseObject(item.trackArgs,
                    HashMap.class);
            trackProperties.put("spm", UniApi.getUserTracker().getSpmWithSpmCD(spmC, index));
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, "CrossMarketing", view.hashCode() + "", trackProperties);
        } catch (Exception e) {
            UniApi.getLogger().w("CrossSalePinterestView", e.toString());
        }
    }
}
