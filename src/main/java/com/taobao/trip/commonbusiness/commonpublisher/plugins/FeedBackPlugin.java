/*
 * Builds a feedback form from a component's dimension list. Each non-null dimension adds a row
 * with a title, a star rating, an option text and a feedback box. A star change logs a click,
 * reports user data, shows that row's feedback box at 3 stars or fewer, shows the option text for
 * the star count and stores twice the rating as the score. mSubScores and mEditTextList grow
 * together, so getData can copy each row's trimmed text into the matching entry before handing the
 * list out. checkDataReady passes only when every row has a non-zero score.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.FeedBackWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class FeedBackPlugin extends BasePlugin {


    private final IPublisherBiz mBizHandler;
    private final ViewGroup mRootView;
    private final FeedBackWidget mWidget;

    /**
     * Each entry's position is the finalI used in the rating callbacks.
     */
    private final List<PublisherPostBean.ScoreDetailListBean> mSubScores = new ArrayList<>();
    /**
     * Feedback boxes, kept in the same order as mSubScores; getData pairs them by index.
     */
    private final List<AppCompatEditText> mEditTextList = new ArrayList<>();

    private OnDataChangedListener mDataChangedListener;

    /**
     * A rating at or below this value reveals the row's feedback box: 3.0 shows it, 3.5 does not.
     * Nothing here hides the box again once shown.
     */
    private final int SHOW_FEEDBACK_EDIT_THRESHOLD = 3;

    public FeedBackPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        this.mBizHandler = bizHandler;
        this.mRootView = rootView;
        mWidget = new FeedBackWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    /**
     * Returns mSubScores itself, with each text refreshed from its box on every call, so later
     * rating changes show up in the same objects.
     */
    public List<PublisherPostBean.ScoreDetailListBean> getData() {
        for (int i = 0; i < mSubScores.size(); i++) {
            if (mEditTextList.size() > i && mEditTextList.get(i) != null && mEditTextList.get(i).getText() != null) {
                mSubScores.get(i).text = mEditTextList.get(i).getText().toString().trim();
            }
        }
        return mSubScores;
    }

    @Override
    public boolean checkDataReady() {
        // No rows means not ready; otherwise one unrated row with score 0 is enough to fail.
        if (!CollectionUtils.isNotEmpty(mSubScores)) {
            return false;
        } else {
            for (PublisherPostBean.ScoreDetailListBean scoreDetailListBean : mSubScores) {
                if (scoreDetailListBean.score == 0) {
                    return false;
                }
            }
            return true;
        }
    }


    @Override
    public void bindData(PublisherDataBean.ComponentsBean data) {
        super.bindData(data);
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = data.getProperties();
        // The title is set even when properties are null. In that case no rows are built and the
        // form can never be ready.
        mWidget.mTitle.setText(data.getName());
        if (propertiesBean != null && CollectionUtils.isNotEmpty(propertiesBean.getScoreDetailList())) {
            //创建题目
            for (int i = 0; i < propertiesBean.getScoreDetailList().size(); i++) {
                View linearLayout = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_feedback_item, null);
                TextView tvTitle = linearLayout.findViewById(R.id.tv_title);
                ZenvelixRatingBar frbRateStar = linearLayout.findViewById(R.id.frb_rate_star);
                TextView tvText = linearLayout.findViewById(R.id.tv_text);
                AppCompatEditText etFeedback = linearLayout.findViewById(R.id.et_feedback);
                PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean scoreDetailListBean = propertiesBean.getScoreDetailList().get(i);
                if (scoreDetailListBean == null) {
                    continue;
                }
                // The edit text is added after the null check, so mEditTextList and mSubScores
                // keep the same indices.
                mEditTextList.add(etFeedback);


                List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList = scoreDetailListBean.getOption();

                tvTitle.setText(scoreDetailListBean.getDimension());

                etFeedback.setHint(scoreDetailListBean.getHit());

                PublisherPostBean.ScoreDetailListBean scoreDetailListBeanPost = new PublisherPostBean.ScoreDetailListBean();
                scoreDetailListBeanPost.dimension = scoreDetailListBean.getDimension();
                scoreDetailListBeanPost.dimensionId = scoreDetailListBean.getDimensionId();
                scoreDetailListBeanPost.score = 0;
                mSubScores.add(scoreDetailListBeanPost);

                // The index passed is that of the entry just added, which the listener reads back
                // on each rating change.
                setStarRateSelectCallback(mSubScores.size() - 1, linearLayout, frbRateStar, tvText, etFeedback, optionBeanList);
                mWidget.mContainer.addView(linearLayout);
            }

            // 统一曝光
            ExposureLoggingUtil.exposureLogging(mWidget.mContainer, ZenvelixPublisherActivity.sSpmAB + ".member_feed_back.d0");
        }

    }


    /**
     * 打分 星的选择绑定
     *
     * @param finalI             题目编号
     * @param subItemView        题目的父布局
     * @param frbRateStar        star对象
     * @param tvText             文案
     * @param etFeedBackEdit     输入框
     * @param optionBeanList     选择集合
     */
    private void setStarRateSelectCallback(int finalI, View subItemView, ZenvelixRatingBar frbRateStar, TextView tvText, AppCompatEditText etFeedBackEdit, List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList) {

        // The listener keeps this row's views and index, so each row updates only its own entry,
        // option text and feedback box.
        frbRateStar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                // 埋点
                UniApi.getUserTracker().uploadClickProps(subItemView, "member_feed_back", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".member_feed_back.d0");

                if (mDataChangedListener != null) {
                    mDataChangedListener.onGetUserData();
                }


                if (rating <= SHOW_FEEDBACK_EDIT_THRESHOLD) {
                    etFeedBackEdit.setVisibility(View.VISIBLE);
                }


                // A rating of 2.0 picks option 1. A rating under 1 gives a negative index, and a
                // rating beyond the option count gives an index past the end; both leave the
                // option text unchanged.
                int index = (int) rating - 1;
                if (CollectionUtils.isNotEmpty(optionBeanList) && index >= 0 && index < optionBeanList.size()) {
                    tvText.setText((optionBeanList.get(index)).getDesc());
                }

                //分数按星数的两倍记录
                PublisherPostBean.ScoreDetailListBean scoreDetailListBeanPost = mSubScores.get(finalI);
                // For example, 2.5 stars is stored as 5 and 4 stars as 8.
                scoreDetailListBeanPost.score = (int) (rating * 2);
                mSubScores.set(finalI, scoreDetailListBeanPost);
            }
        });
    }


    // 设置数据变化回调
    public void setOnDataChangedListener(OnDataChangedListener dataChangedListener) {
        mDataChangedListener = dataChangedListener;
    }

}
