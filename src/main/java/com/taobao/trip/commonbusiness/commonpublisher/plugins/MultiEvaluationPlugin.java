/*
 * Builds one star-rating row for each configured dimension under a widget added to the root view,
 * and collects the user's choices in the public subScores list. bindData creates a zero-score
 * entry in subScores for each non-null dimension. It wires that row's rating bar so each change
 * notifies the data-changed listener, logs a click, shows the matching option text and rewrites
 * the entry's score. checkDataReady is true only when subScores has entries and none is still
 * zero, so it depends on bindData having run first.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.MultiEvaluationWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：多种评分盒子：不同评分可以配置
 */
public class MultiEvaluationPlugin extends BasePlugin {

    /**
     * Its mContainer receives the inflated rows, and exposure is logged against that container.
     */
    private MultiEvaluationWidget mWidget;
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    /**
     * Public so other code can read the collected scores. bindData appends to it without clearing
     * it, and the rating listeners update entries in place.
     */
    public List<PublisherPostBean.ScoreDetailListBean> subScores = new ArrayList<>();
    /**
     * Optional. The rating listeners read this field at the moment a rating changes and skip the
     * call when it is null.
     */
    private OnDataChangedListener mDataChangedListener;

    /**
     * The widget is attached here, before any data is bound, so an empty box shows until bindData
     * fills it.
     */
    public MultiEvaluationPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        this.mBizHandler = bizHandler;
        this.mRootView = rootView;

        mWidget = new MultiEvaluationWidget(this.mRootView.getContext());
        mRootView.addView(mWidget);
    }


    @Override
    public boolean checkDataReady() {
        // An empty list, as before bindData or when no dimension was configured, is reported as
        // not ready.
        if (CollectionUtils.isNotEmpty(subScores)) {
            for (PublisherPostBean.ScoreDetailListBean scoreBean : subScores) {
                // 0 is the starting value set in bindData. A rating of 0.5 already stores 1, so
                // only a row that is untouched or set below half a star stays at 0.
                if (scoreBean.score== 0) {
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
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = bean.getProperties();
        // Without properties or dimensions, nothing is inflated and no exposure is logged, so
        // subScores stays empty and checkDataReady is false.
        if (propertiesBean != null && CollectionUtils.isNotEmpty(propertiesBean.getScoreDetailList())) {
            for (int i = 0; i < propertiesBean.getScoreDetailList().size(); i++) {
                // The row is inflated without a parent and is attached to the container only at
                // the end of the loop body, when its entry is non-null.
                final View subItemView = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_multi_evaluation_item, null);
                TextView title = subItemView.findViewById(R.id.tv_title);
                ZenvelixRatingBar ratingBar = subItemView.findViewById(R.id.frb_rate_star);
                TextView text = subItemView.findViewById(R.id.tv_text);
                PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean scoreDetailListBean
                        = propertiesBean.getScoreDetailList().get(i);
                // A null entry is skipped, so the loop index can run ahead of subScores. The index
                // captured below is therefore taken from subScores, not from the loop.
                if (scoreDetailListBean != null) {
                    // Made final so the listener can look up option text by star count.
                    final List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList = scoreDetailListBean.getOption();
                    title.setText(scoreDetailListBean.getDimension());
                    PublisherPostBean.ScoreDetailListBean scoreBean = new PublisherPostBean.ScoreDetailListBean();
                    scoreBean.dimension = scoreDetailListBean.getDimension();
                    scoreBean.dimensionId = scoreDetailListBean.getDimensionId();
                    // Starts unrated, which keeps checkDataReady false until the user rates this
                    // row.
                    scoreBean.score = 0;
                    subScores.add(scoreBean);
                    // The entry's position in subScores, copied into a final local so the listener
                    // updates the entry it created.
                    final int index = subScores.size() - 1;
                    ratingBar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float ratingCount) {

                            // The listener is called before the new score is written to subScores
                            // below.
                            if (mDataChangedListener != null) {
                                mDataChangedListener.onGetUserData();
                            }

                            UniApi.getUserTracker().uploadClickProps(subItemView, "multi_rate",
                                    mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".multi_rate.d0");
                            // Stars are 1-based and options are 0-based. For example, 3 stars
                            // picks option 2. A rating below 1 gives a negative index, which the
                            // check below excludes.
                            int ratingCountNow = ((int) ratingCount) - 1;
                            if (CollectionUtils.isNotEmpty(optionBeanList) && ratingCountNow >= 0 && ratingCountNow < optionBeanList.size()) {
                                text.setText(optionBeanList.get(ratingCountNow).getDesc());
                            }
                            // The score is stored as twice the star value, so 4.5 stars gives 9
                            // and 5 stars gives 10. The cast drops any fraction left after
                            // doubling.
                            PublisherPostBean.ScoreDetailListBean scoreBean = subScores.get(index);
                            scoreBean.score = (int) (ratingCount * 2);
                            // This writes back the same object that was just changed.
                            subScores.set(index, scoreBean);
                        }
                    });
                    mWidget.mContainer.addView(subItemView);
                }
            }

            // Exposure is logged once for the whole container, after every row has been added.
            ExposureLoggingUtil.exposureLogging(mWidget.mContainer, ZenvelixPublisherActivity.sSpmAB + ".multi_rate.d0");
        }
    }

    /**
     * This can be called before or after bindData, because the listeners read the field only when
     * a rating changes.
     */
    public void setOnDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.mDataChangedListener = dataChangedListener;
    }
}
