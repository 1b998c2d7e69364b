/*
 * Plugin for one rating dimension. bindData takes the dimension id and name from the component's
 * properties, shows the name when present, and listens to the star bar to record a score. The
 * widget is shown only when properties exist and is hidden otherwise. It never blocks publishing,
 * because the data always counts as ready and no reason is returned.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.CreditHotelScoreWidget;

import mivevan.android.uniapi.UniApi;

public class CreditHotelScorePlugin extends BasePlugin {

    public String dimensionId;
    public String dimensionName;
    /**
     * Twice the star rating, truncated; stays 0 until the user rates.
     */
    public int score;
    private ViewGroup mRootView;
    private CreditHotelScoreWidget mWidget;
    private IPublisherBiz mBizHandler;

    public CreditHotelScorePlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        mRootView = rootView;
        mBizHandler = bizHandler;
        mWidget = new CreditHotelScoreWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }

    @Override
    public void bindData(final PublisherDataBean.ComponentsBean component) {
        super.bindData(component);
        if (mWidget == null) {
            return;
        }
        PublisherDataBean.ComponentsBean.PropertiesBean mProperties = component.getProperties();
        if (mProperties != null) {
            // Both values are stored even when empty; only the label's visibility depends on the
            // name.
            dimensionId = mProperties.getDimensionId();
            dimensionName = mProperties.getDimensionName();
            if (!TextUtils.isEmpty(mProperties.getDimensionName())) {
                mWidget.mTvName.setText(mProperties.getDimensionName());
                mWidget.mTvName.setVisibility(View.VISIBLE);
            } else {
                mWidget.mTvName.setVisibility(View.GONE);
            }
            mWidget.mFrbRateStar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    // Each rating change is logged as a click before the score updates.
                    UniApi.getUserTracker().uploadClickProps(mWidget.mFrbRateStar,"credit-score",mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB+".credit-score.d0");
                    // Example: 3.5 stars give 7, and 2.25 stars give 4 because the cast drops the
                    // fraction.
                    score = (int)(ratingCount * 2);
                }
            });
            mWidget.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(mWidget,ZenvelixPublisherActivity.sSpmAB+".credit-score.d0");
        } else {
            mWidget.setVisibility(View.GONE);
        }
    }


    @Override
    public String dataNoReadyReason() {
        return null;
    }

}
