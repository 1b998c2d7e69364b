/*
 * Shows a rating summary in one of two styles that share one inflated layout. bindData reads a
 * RateScoreWidgetModel and fills one of them: the old style gets a total score, a description and
 * up to four fixed sub-score rows, and the new style gets a score, a star bar, a rating count and
 * a rebuilt list of sub-score rows. Each constructor calls initView before any binding, so every
 * view field is set by the time bindData runs. After a bind, only the chosen style's container is
 * visible and the other is set to GONE.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * @description: 评价分数模块
 */
public class RateScoreWidget extends BaseRateWidget {
    private TextView mTvScore;

    //评价分数旧样式
    private TextView mTvScoreDesc;
    /**
     * Fixed old-style sub-score rows, filled in list order; a row keeps its earlier content and
     * visibility when the list has fewer entries than its position.
     */
    private LinearLayout mSubscoreContainer1;
    private LinearLayout mSubscoreContainer2;
    private LinearLayout mSubscoreContainer3;
    private LinearLayout mSubscoreContainer4;
    private LinearLayout mLlNormalLayout;


    //评价分数新样式
    private TextView mTvScoreNew;    //总评分
    private ZenvelixRatingBar mFrbRateStar; //评分星级
    private TextView mTvRateNum;      //总评分人数
    private LinearLayout mLlSubScoreContainer;  // 分项评分容器
    private LinearLayout mLlNewLayout;//新样式UI
    private ViewGroup mParent;


    public RateScoreWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateScoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        // Inflating with this as root attaches the layout to the widget and returns the widget
        // itself, so the later findViewById calls on this and on rootView search the same tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_score_normal, this);
        mLlNormalLayout = rootView.findViewById(R.id.ll_normal_style_container);
        mTvScore = (TextView) rootView.findViewById(R.id.tv_score);
        mTvScoreDesc = (TextView) rootView.findViewById(R.id.tv_score_desc);
        mSubscoreContainer1 = (LinearLayout) rootView.findViewById(R.id.layout_sub_rate_container_1);
        mSubscoreContainer2 = (LinearLayout) rootView.findViewById(R.id.layout_sub_rate_container_2);
        mSubscoreContainer3 = (LinearLayout) rootView.findViewById(R.id.layout_sub_rate_container_3);
        mSubscoreContainer4 = (LinearLayout) rootView.findViewById(R.id.layout_sub_rate_container_4);

        mLlNewLayout = rootView.findViewById(R.id.ll_new_style_container);
        mTvScoreNew = rootView.findViewById(R.id.tv_score_new);
        mFrbRateStar = findViewById(R.id.frb_rate_star);
        mTvRateNum = findViewById(R.id.tv_rate_num);
        mLlSubScoreContainer = findViewById(R.id.ll_sub_score_container);
    }

    @Override
    public void bindData(int index, BaseRateWidgetModel baseRateWidgetModel) {
        // Any other model type leaves the widget exactly as it was.
        if (!(baseRateWidgetModel instanceof RateScoreWidgetModel)) {
            return;
        }

        RateScoreWidgetModel widgetModel = (RateScoreWidgetModel) baseRateWidgetModel;
        // Old style: sub-scores map to rows by index, so a list of 2 fills containers 1 and 2 and
        // leaves 3 and 4 untouched.
        if (!widgetModel.isNewSttyle) {
            mTvScore.setText(widgetModel.totalScore);
            mTvScoreDesc.setText(widgetModel.totalDimension);
            if (CollectionUtils.isNotEmpty(widgetModel.subScoreList)) {
                bindData2SubScoreBar(mSubscoreContainer1, widgetModel.subScoreList.get(0));
                if (widgetModel.subScoreList.size() > 1) {
                    bindData2SubScoreBar(mSubscoreContainer2, widgetModel.subScoreList.get(1));
                }

                if (widgetModel.subScoreList.size() > 2) {
                    bindData2SubScoreBar(mSubscoreContainer3, widgetModel.subScoreList.get(2));
                }

                if (widgetModel.subScoreList.size() > 3) {
                    bindData2SubScoreBar(mSubscoreContainer4, widgetModel.subScoreList.get(3));
                }
            }
            mLlNewLayout.setVisibility(View.GONE);
            mLlNormalLayout.setVisibility(View.VISIBLE);
        } else {
            mTvScoreNew.setText(widgetModel.totalScore);
            // The star bar needs a number, so totalScore is parsed as a float; text such as "4.8"
            // gives 4.8 stars, while a value that fails to parse is only logged and the bar keeps
            // its previous value.
            try {
                mFrbRateStar.setStar(Float.parseFloat(widgetModel.totalScore));
            } catch (Exception e) {
                UniApi.getLogger().e("RateScoreWidget", "totalScoreStarCount format exception :: " + e.toString());
            }
            mTvRateNum.setText(widgetModel.rateNumInfo);
            // New style: the whole sub-score list is rendered into one container, replacing the
            // rows from any earlier bind.
            bindData2SubScoreBar(mLlSubScoreContainer, widgetModel.subScoreList);
            mLlNormalLayout.setVisibility(View.GONE);
            mLlNewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the container from scratch, inflating one row per bean; removeAllViews runs first
     * so rebinding does not stack duplicate rows. Each row gets the bean's star number as both its
     * star count and its filled stars, plus its progress and progress text.
     */
    private void bindData2SubScoreBar(LinearLayout container, List<RateScoreWidgetModel.SubScoreBean> subScoreBeans) {
        container.removeAllViews();
        for (int i = 0; i < subScoreBeans.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.commonbiz_common_rate_sub_score_layout, container, false);
            ZenvelixRatingBar scoreStarView = (ZenvelixRatingBar) view.findViewById(R.id.frb_score);
            ProgressBar scoreBar = (ProgressBar) view.findViewById(R.id.pb_sub_rate_bar);
            TextView scoreText = (TextView) view.findViewById(R.id.tv_sub_rate_score);
            scoreStarView.setStarCount(subScoreBeans.get(i).scoreStarNum);
            scoreStarView.setStar(subScoreBeans.get(i).scoreStarNum);
            scoreBar.setProgress(subScoreBeans.get(i).process);
            scoreText.setText(subScoreBeans.get(i).processDesc);
            container.addView(view);
        }
    }

    /**
     * Fills one pre-inflated old-style row inside the given container with the dimension name,
     * progress and text, then makes that row visible, so a row appears only once it has data.
     */
    private void bindData2SubScoreBar(LinearLayout container, RateScoreWidgetModel.SubScoreBean subScoreBean) {
        TextView titleText = (TextView) container.findViewById(R.id.tv_sub_rate_text);
        ProgressBar scoreBar = (ProgressBar) container.findViewById(R.id.pb_sub_rate_bar);
        TextView scoreText = (TextView) container.findViewById(R.id.tv_sub_rate_score);
        titleText.setText(subScoreBean.dimensionName);
        scoreBar.setProgress(subScoreBean.process);
        scoreText.setText(subScoreBean.processDesc);
        container.setVisibility(View.VISIBLE);
    }

}
