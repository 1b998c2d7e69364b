/*
 * Plugin for attaching selected items to a post. It adds a widget to the root view and, on tap,
 * opens the host's selector through goToSelectCommodity. bindCommodityData takes a selection as a
 * JSON string. That string is kept raw in commodityData, where it decides readiness and is passed
 * back to the selector, while the parsed list drives the preview images, the count label and
 * commodityIds.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonpublisher.bean.CommodityBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.CommodityWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CommodityPlugin extends BasePlugin {
    // 数据源 多选数据格式
    public String commodityData;
    /**
     * A final list rebuilt in place on each successful parse, so references held elsewhere see the
     * updates.
     */
    public final List<String> commodityIds = new ArrayList<>();

    private ViewGroup mRootView;
    private CommodityWidget mWidget;
    private IPublisherBiz mBizHandler;

    public CommodityPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        super();
        mBizHandler = bizHandler;
        mRootView = rootView;
        mWidget = new CommodityWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        // Readiness depends only on the raw string being non-empty, not on whether it parsed.
        return !TextUtils.isEmpty(commodityData);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean component) {
        super.bindData(component);
        mWidget.mTvTitle.setText(component.getName());
        // Placeholder text is applied only when given; otherwise the widget's default link text
        // stays.
        if (component.getProperties() != null && component.getProperties().getPlaceHolderText() != null){
            mWidget.mTvLink.setText(component.getProperties().getPlaceHolderText());
        }
        mWidget.mRlCommodityContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v,"commodity",mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB+".commodity.d0");
                if (mBizHandler != null) {
                    // Passes the current raw selection, which is null before any bindCommodityData
                    // call.
                    mBizHandler.goToSelectCommodity(commodityData);
                }
            }
        });
        ExposureLoggingUtil.exposureLogging(mWidget.mRlCommodityContainer,ZenvelixPublisherActivity.sSpmAB+".commodity.d0");
    }

    public void bindCommodityData(String extendData){
        // Stored before parsing, so a string that later fails to parse still counts as ready.
        commodityData = extendData;
        try{
            if (!TextUtils.isEmpty(extendData)) {
                CommodityBean commodityBean = JSON.parseObject(commodityData, CommodityBean.class);
                if (commodityBean != null && commodityBean.selectedData != null){
                    List<CommodityBean.CommodityItem> items = commodityBean.selectedData;
                    // Example with three items: the first image is shown, the label carries the
                    // count 3, the second image layout is shown, and the mask and colon views
                    // appear because the size is above 2.
                    if (items.size() > 0) {
                        CommodityBean.CommodityItem first = items.get(0);
                        mWidget.mIvCommodityImgOne.setImageUrl(first.imageUrl);
                        mWidget.mIvCommodityImgOne.setVisibility(View.VISIBLE);
                        mWidget.mTvLink.setText("已关联" + items.size() + "个商品");
                    } else {
                        // An empty list hides the first image and resets the link text to a fixed
                        // prompt.
                        mWidget.mIvCommodityImgOne.setVisibility(View.GONE);
                        mWidget.mTvLink.setText("关联收藏的商品");
                    }
                    if (items.size() > 1) {
                        CommodityBean.CommodityItem second = items.get(1);
                        mWidget.mIvCommodityImgTwo.setImageUrl(second.imageUrl);
                        mWidget.mFlCommodityImgLayout.setVisibility(View.VISIBLE);
                    } else {
                        mWidget.mFlCommodityImgLayout.setVisibility(View.GONE);
                    }
                    if (items.size() > 2) {
                        mWidget.mMaskView.setVisibility(View.VISIBLE);
                        mWidget.mColonView.setVisibility(View.VISIBLE);
                    } else {
                        mWidget.mMaskView.setVisibility(View.GONE);
                        mWidget.mColonView.setVisibility(View.GONE);
                    }
                    // Reached only when selectedData is non-null; otherwise the previous ids are
                    // kept.
                    commodityIds.clear();
                    for (CommodityBean.CommodityItem item: items
                    ) {
                        commodityIds.add(item.id);
                    }
                }
            }
        }catch (Throwable e){
            // Parse and view errors are logged and swallowed, leaving whatever was updated before
            // the failing step.
            UniApi.getLogger().e("CommodityPlugin",e.toString());
        }

    }
}
