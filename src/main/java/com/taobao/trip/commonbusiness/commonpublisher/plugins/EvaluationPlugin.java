/*
 * Builds a rating form with one main score and per-dimension star ratings inside an
 * EvaluationWidget. The main score comes from tapping one of the widget's Lottie views: view i
 * gives score i + 1. A tap plays that view's animation, resets the others and shows the sub-rating
 * area. While linkage is on, it also sets every sub rating to the same number of stars. Each sub
 * rating stores twice its star value in subScores, and a sub rating changed by the user rather
 * than by the main score turns linkage off. On first bind every Lottie view plays once as an intro
 * and is rewound when it ends, unless it was tapped in between.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.EvaluationWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class EvaluationPlugin extends BasePlugin {


    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    private EvaluationWidget mWidget;

    /**
     * One post entry per non-null dimension, in row order. Each entry starts at score 0 and is
     * updated in place by its row's rating listener.
     */
    public List<PublisherPostBean.ScoreDetailListBean> subScores;
    /**
     * 总分
     */
    public int currentMainScore=0;

    /**
     * Whether a main-score tap overwrites all sub ratings. Every sub rating change sets it to
     * isMainScoreTrigger, so a user change turns it off and a change made from the main score
     * keeps it on.
     */
    private boolean isLinkage = true;
    /**
     * True only while a main-score tap is setting stars, so a rating callback raised then is not
     * logged as a sub-rating click.
     */
    private boolean isMainScoreTrigger = false;
    private boolean isFirstInit = true;
    /**
     * One flag per Lottie view, true while its intro play has not been interrupted by a tap. The
     * list is filled only in the first bind.
     */
    private List<Boolean> isFirstInitAnimation = new ArrayList<>();
    private OnDataChangedListener mDataChangedListener;

    public EvaluationPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        subScores = new ArrayList<>();
        this.mBizHandler = bizHandler;
        this.mRootView = rootView;
        mWidget = new  EvaluationWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        // Ready once a main score has been tapped. Sub ratings are not checked, so all of them may
        // still be 0.
        return currentMainScore != 0;

    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean data) {
        super.bindData(data);

        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = data.getProperties();
        if (propertiesBean != null && CollectionUtils.isNotEmpty(propertiesBean.getTotalScore())) {
            // Labels are filled pairwise and the loop stops at the shorter list, so extra labels
            // or extra scores are ignored.
            for (int i = 0; i < propertiesBean.getTotalScore().size() && i < mWidget.mScoreTextList.size(); i++) {
                mWidget.mScoreTextList.get(i).setText(propertiesBean.getTotalScore().get(i));
            }
            mWidget.llMainScoreContainer.setVisibility(View.VISIBLE);
            // 埋点
            ExposureLoggingUtil.exposureLogging(mWidget.llMainScoreContainer,ZenvelixPublisherActivity.sSpmAB+".rate.d0");
        } else {
            // INVISIBLE keeps the container's space in the layout, unlike GONE.
            mWidget.llMainScoreContainer.setVisibility(View.INVISIBLE);
        }

        if(propertiesBean!=null &&CollectionUtils.isNotEmpty(propertiesBean.getScoreDetailList())){
            for(int i=0;i<propertiesBean.getScoreDetailList().size();i++)
            {
                // Rows are inflated without a parent. The tap handler casts each row's root to
                // RelativeLayout, so this layout's root must stay one.
                View subItemView=View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_sub_evaluation_item,null);
                TextView tvTitle=subItemView.findViewById(R.id.tv_title);
                ZenvelixRatingBar frbRateStar=subItemView.findViewById(R.id.frb_rate_star);
                TextView tvText=subItemView.findViewById(R.id.tv_text);

                PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean scoreDetailListBean=
                        propertiesBean.getScoreDetailList().get(i);
                // A null entry adds no row and no score. That shifts later indices of subScores
                // against i, so finalI is taken from subScores rather than from i.
                if(scoreDetailListBean==null)
                    continue;


                List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList=scoreDetailListBean.getOption();
                tvTitle.setText(scoreDetailListBean.getDimension());
                PublisherPostBean.ScoreDetailListBean scoreDetailListBeanPost=new PublisherPostBean.ScoreDetailListBean();
                scoreDetailListBeanPost.dimension=scoreDetailListBean.getDimension();
                scoreDetailListBeanPost.dimensionId=scoreDetailListBean.getDimensionId();
                scoreDetailListBeanPost.score=0;
                subScores.add(scoreDetailListBeanPost);
                final int finalI = subScores.size() - 1;
                frbRateStar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float rating) {
                        if(!isMainScoreTrigger){
                            UniApi.getUserTracker().uploadClickProps(frbRateStar,"subRate",mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB+".subRate.d0");
                        }
                        isLinkage = isMainScoreTrigger;

                        // A rating of 3.0 gives option index 2. A rating below 1 gives a negative
                        // index, which the check below excludes.
                        int index=(int) rating-1;
                        if(CollectionUtils.isNotEmpty(optionBeanList)&& index>=0 && index<optionBeanList.size())
                        {
                            tvText.setText((optionBeanList.get(index)).getDesc());
                        }

                        //分数按星数的两倍记录
                        PublisherPostBean.ScoreDetailListBean scoreDetailListBeanPost=subScores.get(finalI);
                        // For example, 3.5 stars is stored as 7 and 5 stars as 10; the int cast
                        // drops any fraction left after doubling.
                        scoreDetailListBeanPost.score=(int)(rating*2);
                        subScores.set(finalI,scoreDetailListBeanPost);
                    }
                });
                mWidget.llSubEvaluationContainer.addView(subItemView);
            }
        }

        for (int i = 0; i < mWidget.mLottieViewList.size(); i++) {
            final int finalI = i;
            mWidget.mLottieViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UniApi.getUserTracker().uploadClickProps(view, "rate", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".rate.d0");

                    // Every tap counts as user data, even a repeat tap on the score already
                    // chosen.
                    if (mDataChangedListener != null) {
                        mDataChangedListener.onGetUserData();
                    }

                    // View 0 gives score 1, so with five views the score runs from 1 to 5.
                    currentMainScore =finalI + 1;

                    // Only the tapped view plays; every other view is stopped and put back at
                    // frame 0.
                    for (int j = 0; j < mWidget.mLottieViewList.size(); j++) {
                        if (j == finalI) {
                            // Clearing the tapped view's intro flag keeps its onAnimationEnd from
                            // rewinding it. The bound check covers indices the flag list lacks,
                            // since the list is filled only by the first bind's intro loop.
                            if (j < isFirstInitAnimation.size()) {
                                isFirstInitAnimation.set(j, false);
                            }
                            mWidget.mLottieViewList.get(j).playAnimation();
                        } else {
                            mWidget.mLottieViewList.get(j).cancelAnimation();
                            mWidget.mLottieViewList.get(j).setProgress(0);
                        }
                    }

                    mWidget.llSubEvaluationContainer.setVisibility(View.VISIBLE);

                    ExposureLoggingUtil.exposureLogging(mWidget.llSubEvaluationContainer, ZenvelixPublisherActivity.sSpmAB + ".subRate.d0");


                    // Each child is one inflated sub-rating row. setStar gets the main score, so a
                    // tap on view 3 gives every row 4 stars, which are stored as 8 when the rating
                    // listener runs.
                    if(isLinkage){
                        for(int i=0;i<mWidget.llSubEvaluationContainer.getChildCount();i++){
                            RelativeLayout relativeLayout=(RelativeLayout) mWidget.llSubEvaluationContainer.getChildAt(i);
                            ZenvelixRatingBar frbRateStar=relativeLayout.findViewById(R.id.frb_rate_star);
                            isMainScoreTrigger = true;
                            frbRateStar.setStar(currentMainScore);
                        }
                    }
                    // Cleared after the loop, even when linkage was off, so later rating changes
                    // count as user input.
                    isMainScoreTrigger = false;

                }
            });
        }

        // Keeps a second bindData from adding another set of intro flags and animator listeners.
        // The click listeners above are simply replaced on each call.
        if (isFirstInit) {
            for (int i = 0; i < mWidget.mLottieViewList.size(); i++) {
                mWidget.mLottieViewList.get(i).playAnimation();
                isFirstInitAnimation.add(true);
                final int finalI = i;
                mWidget.mLottieViewList.get(i).addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // A view that is still flagged finished its intro untouched and is
                            // rewound to frame 0. A tapped view was already unflagged and keeps
                            // its final frame. In both cases the flag is then cleared, and a list
                            // error is only logged.
                            if (isFirstInitAnimation.get(finalI)) {
                                mWidget.mLottieViewList.get(finalI).setProgress(0);
                            }
                            isFirstInitAnimation.set(finalI, false);
                        } catch (Exception e) {
                            UniApi.getLogger().e("EvaluationPlugin", "List operate exception");
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            isFirstInit = false;
        }

    }

    public void setOnDataChangedListener(OnDataChangedListener dataChangedListener) {
        mDataChangedListener = dataChangedListener;
    }
}
