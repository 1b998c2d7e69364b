/*
 * Builds a titled card that stacks one CrossSaleCardItemView2 per item of a CrossMarketingCard2
 * and handles their clicks. The constructor inflates the layout. initData then hides the whole
 * card unless it has a title and at least one item. Otherwise each entry is added with its list
 * index, registered for exposure tracking and wired back to dealItemClick. A click commits a
 * tracking event and opens nativeLink in preference to link. Only when a link exists does it also
 * send an award request carrying actionParam through the FusionBus.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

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
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * 交叉营销卡片：标题加一列条目
 */
public class CrossSaleCardView2 extends LinearLayout {
    /**
     * The spm C segment for this card; item views read it for click uploads and initTrack uses it
     * for exposure, so both produce matching spm values.
     */
    public static final String spmC = "cmv2c2";

    private Context mContext;
    private TextView mTvTitle;
    private LinearLayout mLlItemContainer;
    private CrossMarketingCard2 mCard;
    /**
     * Used only to send the award request after a click.
     */
    private FusionBus mFusionBus;

    public CrossSaleCardView2(Context context, CrossMarketingCard2 item) {
        super(context);
        mFusionBus = FusionBus.getInstance(context);
        mContext = context;
        mCard = item;

        initView();
        initData();
    }

    private void initData() {
        // Any one of these conditions hides the card; for example, a card with a title but an
        // empty item list shows nothing.
        if (mCard == null
                || TextUtils.isEmpty(mCard.title)
                || mCard.items == null || mCard.items.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        mTvTitle.setText(mCard.title);
        List<CrossMarketingCardItem2> items = mCard.items;
        for (int i = 0; i < items.size(); i++) {
            CrossMarketingCardItem2 item = items.get(i);
            // The index i is passed both here and to initTrack, so click and exposure tracking
            // report the same position for an entry.
            CrossSaleCardItemView2 itemView = new CrossSaleCardItemView2(
                    mContext,
                    item,
                    new CrossSaleCardItemView2.ClickListener() {
                        @Override
                        public void onItemClick(CrossMarketingCardItem2 item) {
                            dealItemClick(item);
                        }
                    },
                    i);
            mLlItemContainer.addView(itemView);
            //埋点
            initTrack(itemView, item, "" + i);
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_card2_view, this);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_card2_tv_title);
        mLlItemContainer = (LinearLayout) findViewById(R.id.cross_sale_card2_ll_items);
    }

    /**
     * Runs after the item view has uploaded its own click properties, so one tap produces two
     * tracking calls: that upload and the commit event below.
     */
    private void dealItemClick(CrossMarketingCardItem2 item) {
        if (item == null) {
            return;
        }

        // 点击
        if (!TextUtils.isEmpty(item.trackArgs)) {
            try {
                HashMap<String, String> properties = JSON.parseObject(item.trackArgs, HashMap.class);
                UniApi.getUserTracker().trackCommitEvent(item.trackName, null, properties);
            } catch (Exception itemException) {
                Log.w("StackTrace", itemException);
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
     * Attaches exposure tracking to an entry, using properties from trackArgs plus an spm built
     * from spmC and the index, and the view's hashCode as the tag id. A parse failure or any other
     * exception is only logged, and that entry is left without an exposure tag.
     */
    private void initTrack(View view, CrossMarketingCardItem2 item, String index) {
        try {
            final HashMap<String, String> trackProperties = JSON.parseObject(item.trackArgs,
                    HashMap.class);
            trackProperties.put("spm", UniApi.getUserTracker().getSpmWithSpmCD(spmC, index));
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, "CrossMarketing", view.hashCode() + "", trackProperties);
        } catch (Exception e) {
            UniApi.getLogger().w("CrossSaleCardView2", e.toString());
        }
    }
}
