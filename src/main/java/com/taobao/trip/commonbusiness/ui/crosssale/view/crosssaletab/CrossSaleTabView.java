/*
 * Shows a titled cross-sale section holding one CrossSaleTabItemView built from the first two
 * items of a CrossMarketingTab. Clicks on either item go to dealClickItem. It first commits a
 * click tracking event parsed from the item's trackArgs, then opens the item's page, preferring
 * nativeLink over link. Only when a page was opened and actionParam is set does it also send an
 * award request through the shared FusionBus. openPage chooses between a web open and an in-app
 * route by the link's prefix.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTab;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CrossSaleTabView extends RelativeLayout {

    private TextView tabInfoText;

    private LinearLayout crossSaleTabViews;

    private CrossMarketingTab mCrossMarketingTab;

    private FusionBus mFusionBus;

    private Activity activity;

    /**
     * This constructor stores no tab or activity and inflates nothing; only the (tab, activity)
     * constructor builds content.
     */
    public CrossSaleTabView(Context context) {
        super(context);
    }

    public CrossSaleTabView(CrossMarketingTab mCrossMarketingTab, Activity activity) {
        // The view is created with the activity's base context, while the layout is inflated from
        // the activity itself, which is also kept for navigation.
        super(activity.getBaseContext());
        this.mCrossMarketingTab = mCrossMarketingTab;
        this.activity = activity;
        // The bus comes from the app-wide static context, not from the activity.
        mFusionBus = FusionBus.getInstance(StaticContext.context());
        initView(activity);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cross_sale_tab_view, this);
        tabInfoText = (TextView) findViewById(R.id.cross_sale_tab_info);
        crossSaleTabViews = (LinearLayout) findViewById(R.id.cross_sale_tab_views);
        // The title is set only when a tab is present.
        if (mCrossMarketingTab != null) {
            tabInfoText.setText(mCrossMarketingTab.title);
        }
        // With fewer than two items the container stays empty; with more, only indexes 0 and 1 are
        // used. For example, a five-item list shows its first two.
        if (mCrossMarketingTab != null && mCrossMarketingTab.items != null && mCrossMarketingTab.items.size() >= 2) {
            CrossSaleTabItemView itemView = new CrossSaleTabItemView(context, mCrossMarketingTab.items.get(0), mCrossMarketingTab.items.get(1), new CrossSaleTabItemViewClickListener() {
                @Override
                public void onCrossSaleTabItemViewClick(CrossMarketingTabItem item) {
                    dealClickItem(item);
                }
            }, new CrossSaleTabItemViewClickListener() {
                @Override
                public void onCrossSaleTabItemViewClick(CrossMarketingTabItem item) {
                    dealClickItem(item);
                }
            });
            crossSaleTabViews.addView(itemView);
        }

    }

    private void dealClickItem(CrossMarketingTabItem item) {
        if (item != null) {
            // Tracking comes before navigation. A parse or tracking failure is only logged and
            // does not stop the page opening below.
            if (!TextUtils.isEmpty(item.trackArgs)) {
                try {
                    Map<String, String> maps = (Map<String, String>) JSON.parseObject(item.trackArgs, HashMap.class);
                    UniApi.getUserTracker().trackCommitEvent(item.trackName, null, maps);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
            // When both links are empty, the award request is skipped as well.
            if (!TextUtils.isEmpty(item.link) || !TextUtils.isEmpty(item.nativeLink)) {
                // Example: with nativeLink "page_x" and an http link both set, only "page_x" is
                // opened.
                if (!TextUtils.isEmpty(item.nativeLink)) {
                    openPage(item.nativeLink);
                } else if (!TextUtils.isEmpty(item.link)) {
                    openPage(item.link);
                }

                if (!TextUtils.isEmpty(item.actionParam)) {
                    AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                    request.setActionParam(item.actionParam);
                    // The reply to the request is not used, since convertToNeedObject returns
                    // null.
                    MTopNetTaskMessage<AwardNet.AwardNetRequest> taskMessage = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                        private static final long serialVersionUID = 8866532716375669298L;

                        @Override
                        public Object convertToNeedObject(Object object) {
                            return null;
                        }
                    };
                    mFusionBus.sendMessage(taskMessage);
                }
            }

        }
    }

    private void openPage(String link) {
        // The prefix test matches both http and https links. Anything else, such as an in-app
        // route, goes through gotoPage with no animation.
        if (link.startsWith("http")) {
            NavHelper.openPage(activity, link, null);
        } else {
            NavHelper.gotoPage(activity, link, null, NavHelper.Anim.none);
        }

    }
}
