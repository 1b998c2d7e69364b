/*
 * Shows a titled set of shop rating rows inside a widget added to the root view, and records each
 * rating in the public subScores list. bindData sets or hides the title and logs exposure. For
 * each configured dimension it then inflates a row, appends a zero-score entry and wires the
 * rating bar to overwrite that entry with the doubled star value and log a click. checkDataReady
 * is true only when subScores holds at least one entry and every entry is nonzero.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.ShopScoreWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：商家评分盒子
 */
public class ShopScorePlugin extends BasePlugin {

    /**
     * Supplies mTvName for the title and mLlItemContainer for the rows.
     */
    private ShopScoreWidget mWidget;
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;

    //开放给外部植入的score数据
    public List<PublisherPostBean.ScoreDetailListBean> subScores = new ArrayList<>();


    /**
     * The widget is attached at construction, before any data is bound.
     */
    public ShopScorePlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        this.mRootView = rootView;
        this.mBizHandler = bizHandler;

        mWidget = new ShopScoreWidget(this.mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {

        // No entries means not ready, which covers a bind that found no dimensions.
        if(CollectionUtils.isNotEmpty(subScores)){
            for(PublisherPostBean.ScoreDetailListBean scoreBean : subScores){
                // 0 is the starting value set in bindData, so any row still unrated blocks
                // readiness.
                if(scoreBean.score == 0){
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void bindData( PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        if (mWidget == null) {
            return;
        }
        // A null or empty name hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(bean.getName())) {
            mWidget.mTvName.setText(bean.getName());
            mWidget.mTvName.setVisibility(View.VISIBLE);
        } else {
            mWidget.mTvName.setVisibility(View.GONE);
        }
        //商家与服务
        ExposureLoggingUtil.exposureLogging(mWidget, ZenvelixPublisherActivity.sSpmAB + ".seller_score.d0");

        // getProperties() may be null; then no score rows are bound.
        List<PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean> scoreDetailListBeans
                = bean.getProperties() == null ? null : bean.getProperties().getScoreDetailList();
        if (CollectionUtils.isNotEmpty(scoreDetailListBeans)) {
            for (int i = 0; i < scoreDetailListBeans.size(); i++) {
                final PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean scoreDetailListBean = scoreDetailListBeans.get(i);
                final View scoreItemView = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_shop_score_item, null);
                TextView itemTitle = scoreItemView.findViewById(R.id.tv_title);
                ZenvelixRatingBar ratingBar = scoreItemView.findViewById(R.id.frb_rate_star);
                itemTitle.setText(scoreDetailListBean.getDimension());

                PublisherPostBean.ScoreDetailListBean scoreBean = new PublisherPostBean.ScoreDetailListBean();
                scoreBean.dimension = scoreDetailListBean.getDimension();
                scoreBean.dimensionId = scoreDetailListBean.getDimensionId();
                scoreBean.score = 0;
                // Entries are appended in the same order as the rows are added to the container.
                subScores.add(scoreBean);

                // i equals this entry's position in subScores only if subScores was empty when
                // bindData began, because each loop pass appends exactly one entry.
                final int index = i;
                ratingBar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float ratingCount) {
                        UniApi.getUserTracker().uploadClickProps(scoreItemView, "seller_score",
                                mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".seller_score.d0");

                        PublisherPostBean.ScoreDetailListBean scoreBean = subScores.get(index);
                        // The star value is doubled, so 3 stars stores 6 and 2.5 stores 5. No
                        // option text is shown and no data-changed listener is notified here.
                        scoreBean.score = (int) (ratingCount * 2);
                        subScores.set(index, scoreBean);
                    }
                });

                // Rows are appended to the container, so binding again adds rows after any
                // existing ones.
                mWidget.mLlItemContainer.addView(scoreItemView);
            }
        }
    }

}
