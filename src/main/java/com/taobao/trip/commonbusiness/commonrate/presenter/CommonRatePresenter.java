/*
 * Turns one PictureRateListReview page into an ordered list of BaseRateWidgetModel items.
 * convertData runs four builders in a fixed order: first a tips header from the hide-rate info,
 * then the score overview, filter bar and tag tabs (skipped on LOAD_MORE), then the rate cells
 * built by RateCellModelUtil, and last a folded-rate entrance. The cell step records in mHasRate
 * whether any rate was added. The last step reads that flag and posts NoResultEvent when there is
 * neither a rate nor a folded entrance. mHasRate lives on the instance, so it holds the result of
 * the most recent conversion.
 */
package com.taobao.trip.commonbusiness.commonrate.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemStatistics;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.bean.ScoreInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.ScoreItem;
import com.taobao.trip.commonbusiness.commonrate.bean.TabInfoItem;
import com.taobao.trip.commonbusiness.commonrate.events.NoResultEvent;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonRatePresenter {

    private static final String TAG = CommonRatePresenter.class.getSimpleName();
    private RateConfigModel mRateConfigModel;
    private RateCellModelUtil mRateCellModelUtil;
    /**
     * Set only by createRateCellListModel from the cell builder's result, and read by
     * createFoldedRateEntranceModel later in the same convertData call.
     */
    private boolean mHasRate;

    public CommonRatePresenter(RateConfigModel configModel) {
        mRateConfigModel = configModel;
        mRateCellModelUtil = new RateCellModelUtil(mRateConfigModel);
    }

    /**
     * Returns null when no config is set and an empty list when ori is null. Otherwise it returns
     * the widgets in the order the four builders add them. rateListStartIndex goes only to the
     * cell builder.
     */
    public List<BaseRateWidgetModel> convertData(PictureRateListReview ori, int rateListStartIndex, BaseCommonRateFragment.RefreshState refreshState) {
        if (mRateConfigModel == null) {
            UniApi.getLogger().e(TAG, "mRateConfigModel is null");
            return null;
        }
        List<BaseRateWidgetModel> list = new ArrayList<>();
        if (ori != null) {
            createRateTipsModel(ori, list);
            createScoreAndLabelWidgetModels(ori, refreshState, list);
            // Must stay before createFoldedRateEntranceModel, which reads the mHasRate value this
            // call sets.
            createRateCellListModel(ori,rateListStartIndex, list);
            createFoldedRateEntranceModel(ori, list);
        }
        return list;
    }

    //1.neutralHeader
    private void createRateTipsModel(PictureRateListReview ori, List<BaseRateWidgetModel> list) {
        PictureRateListReview.HideRateInfoBean hideRate = ori.getHideRateInfo();
        // The tips header is added only when a header title is present; a null or empty title adds
        // nothing.
        if (hideRate != null && !TextUtils.isEmpty(hideRate.getHidePageHeaderTitle())) {
            RateTipsWidgetModel model = new RateTipsWidgetModel();
            model.data = hideRate;
            model.spmB = mRateConfigModel.getSpmB();
            list.add(model);
        }
    }

    //2.评分总览 + 筛选 + 标签, 加载更多时不创建
    private void createScoreAndLabelWidgetModels(PictureRateListReview ori, BaseCommonRateFragment.RefreshState refreshState, List<BaseRateWidgetModel> tempList) {
        ItemStatistics itemStatistics = ori.getItemStatistic();
        if (itemStatistics != null) {
            // On LOAD_MORE the score, filter and tag widgets are left out, so appended pages carry
            // only rate cells and the possible folded entrance. With no statistics they are left
            // out on every refresh.
            if (refreshState != BaseCommonRateFragment.RefreshState.LOAD_MORE) {
                createScoreStatisticsModel(tempList, itemStatistics);
                createFilterAndRankWidgetModel(ori, tempList);
                createTagTabWidgetModel(tempList, itemStatistics);
            }
        }
    }

    private void createTagTabWidgetModel(List<BaseRateWidgetModel> list, ItemStatistics itemStatistics) {
        TagTabWidgetModel widgetModel = new TagTabWidgetModel();
        widgetModel.setMaxLine(itemStatistics.maxLine);
        widgetModel.spmb = mRateConfigModel.getSpmB();
        TabInfoItem[] tabInfos = itemStatistics.getTabInfo();
        // With null or empty tab info the widget is still added, just without a tag list set.
        if (tabInfos != null && tabInfos.length > 0) {
            List<TagTabWidgetModel.TagModel> tags = new ArrayList<>();
            for (TabInfoItem item : tabInfos) {
                TagTabWidgetModel.TagModel tagModel = new TagTabWidgetModel.TagModel();
                String tabStr = item.getTabName();
                // The detail is appended after a space, so name "Clean" with detail "12" gives
                // "Clean 12".
                if (!TextUtils.isEmpty(item.getTabDetail())) {
                    tabStr += " " + item.getTabDetail();
                }
                tagModel.setName(tabStr);
                // A clicked tab ("true" in any letter case) gets type 2 even when its attitude is
                // "-1". Otherwise attitude "-1" gives 0, and anything else, including null, gives
                // 1.
                if ("true".equalsIgnoreCase(item.getIsClick())) {
                    tagModel.setType(2);
                } else if (TextUtils.equals(item.getAttitude(), "-1")) {
                    tagModel.setType(0);
                } else {
                    tagModel.setType(1);
                }
                tagModel.reqType = item.getType();
                tagModel.setId(item.getTabId());
                tagModel.setTabCode(item.getTabCode());
                tags.add(tagModel);
            }
            widgetModel.setTagList(tags);
        }
        widgetModel.setShowLine(true);
        widgetModel.setExpandable(itemStatistics.isTagsExpand);
        list.add(widgetModel);
    }

    private void createFilterAndRankWidgetModel(PictureRateListReview ori, List<BaseRateWidgetModel> list) {
        // The filter bar exists only for bizType 2; other business types get no
        // FilterAndRankWidgetModel.
        if (mRateConfigModel.getBizType() == 2) {
            FilterAndRankWidgetModel widgetModel = new FilterAndRankWidgetModel();
            widgetModel.spmB = mRateConfigModel.getSpmB();
            widgetModel.pageName = mRateConfigModel.getPageName();
            // Server filters replace filterData only when the list is non-empty; otherwise the
            // model's existing filterData is used unchanged.
            if (CollectionUtils.isNotEmpty(ori.getFilters())) {
                widgetModel.filterData.clear();
                widgetModel.filterData.addAll(ori.getFilters());
            }
            // Adds one unselected tab per filter, titled with the filter name, in filterData
            // order.
            for (PictureRateListReview.FilterBean item : widgetModel.filterData) {
                FilterAndRankWidgetModel.TabBean tabBean = new FilterAndRankWidgetModel.TabBean();
                tabBean.title = item.getName();
                tabBean.isSelected = false;
                widgetModel.filterTabs.add(tabBean);
            }
            list.add(widgetModel);
        }
    }

    /**
     * 创建评分统计模型
     */
    private void createScoreStatisticsModel(List<BaseRateWidgetModel> list, ItemStatistics itemStatistics) {
        // A total score of zero or below suppresses the whole score widget, sub-scores included.
        if (itemStatistics.getTotalScore() > 0.0) {
            RateScoreWidgetModel widgetModel = new RateScoreWidgetModel();
            widgetModel.rateNumInfo = itemStatistics.getRateCnt() + "条点评";
            widgetModel.totalDimension = itemStatistics.getScoreDesc();

            transformScoreSystem(itemStatistics, widgetModel);

            //子评分
            List<RateScoreWidgetModel.SubScoreBean> subScoreList = new ArrayList<>();
            //综合评价 评分详情弹层 旧版
            List<ScoreInfo> scoreInfos = itemStatistics.getScoreInfo();
            String scoreDetail = itemStatistics.getScoreDetail();
            // A non-empty JSON scoreDetail takes priority, and scoreInfos is then ignored.
            if (!TextUtils.isEmpty(scoreDetail)) { //新版评分详情弹层
                buildMultiSubEvaluationStyleModel(widgetModel, subScoreList, scoreDetail);
            } else {
                buildNoSubEvaluationStyleModel(widgetModel, subScoreList, scoreInfos);
            }
            widgetModel.subScoreList.clear();
            widgetModel.subScoreList.addAll(subScoreList);
            list.add(widgetModel);
        }
    }

    private void buildNoSubEvaluationStyleModel(RateScoreWidgetModel widgetModel, List<RateScoreWidgetModel.SubScoreBean> subScoreList, List<ScoreInfo> scoreInfos) {
        // Always emits exactly five bars. An index past the list end, or one holding null, gets an
        // empty description with zero progress and zero stars.
        for (int i = 0; i < 5; i++) {
            ScoreInfo scoreInfo;
            String desc = "";
            int process = 0;
            RateScoreWidgetModel.SubScoreBean subScore = new RateScoreWidgetModel.SubScoreBean();
            int start = 0;
            if (scoreInfos != null && i < scoreInfos.size() && (scoreInfo = scoreInfos.get(i)) != null) {
                desc = scoreInfo.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    try {
                        // Strips every percent sign before parsing, so "85%" gives progress 85. An
                        // unparseable value is logged, progress stays 0, and desc keeps the raw
                        // text.
                        process = Integer.valueOf(desc.replaceAll("%", ""));
                    } catch (Throwable throwable) {
                        UniApi.getLogger().e(TAG, "String to Integer error ", throwable);
                    }
                }

                if (!TextUtils.isEmpty(scoreInfo.getScore())) {
                    try {
                        // The star count must be a plain integer string; "4.5" fails to parse, is
                        // logged and leaves 0.
                        start = Integer.parseInt(scoreInfo.getScore());
                    } catch (Throwable t) {
                        UniApi.getLogger().e(TAG, "String to Integer error ", t);
                    }
                }
            }
            subScore.process = process;
            subScore.processDesc = desc;
            subScore.scoreStarNum = start;
            subScoreList.add(subScore);
        }
        // This five-bar layout sets isNewSttyle to true, while the JSON layout sets it to false.
        widgetModel.isNewSttyle = true;
    }

    private void buildMultiSubEvaluationStyleModel(RateScoreWidgetModel widgetModel, List<RateScoreWidgetModel.SubScoreBean> subScoreList, String scoreDetail) {
        List<ScoreItem> scoreItems = JSONArray.parseArray(scoreDetail, ScoreItem.class);
        for (ScoreItem scoreItem : scoreItems) {
            RateScoreWidgetModel.SubScoreBean subScore = new RateScoreWidgetModel.SubScoreBean();
            subScore.dimensionName = scoreItem.getDimensionName();
            // Multiplying by ten and casting truncates, so a score of 4.56 gives progress 45, not
            // 46.
            subScore.process = (int) (scoreItem.getScore() * 10);
            // The ".0" pattern drops the leading zero. For example, a score of 1.0 gives progress
            // 10 and processDesc ".5", and a score of 9.0 gives progress 90 and "4.5".
            subScore.processDesc = new DecimalFormat(".0").format(scoreItem.getScore() / 2d);
            subScoreList.add(subScore);
        }
        widgetModel.isNewSttyle = false;
    }

    /**
     * 转化10分制到5分制
     */
    private void transformScoreSystem(ItemStatistics itemStatistics, RateScoreWidgetModel widgetModel) {
        try {
            String totalScore = null;
            try {
                if (itemStatistics.getTotalScore() > 0.0) {
                    // Halves the ten-point score and rounds down to one decimal, so 9.47 becomes
                    // 4.735 and then "4.7", and 9.0 gives "4.5". Dividing by two always
                    // terminates, so divide needs no rounding mode.
                    totalScore = BigDecimal.valueOf(itemStatistics.getTotalScore()).
                            divide(BigDecimal.valueOf(2.0)).setScale(1,BigDecimal.ROUND_DOWN).toString();
                }
            } catch (NumberFormatException e) {
                UniApi.getLogger().e("caculateScore", e.getStackTrace().toString());
            }
            // If the inner step failed, totalScore is written as null rather than left at an
            // earlier value.
            widgetModel.totalScore = totalScore;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "NewCommentListConverter String.format error ", e);
        }
    }


    //3.评价列表
    private void createRateCellListModel(PictureRateListReview ori,int rateListStartIndex, List<BaseRateWidgetModel> list) {
        // When this is skipped, mHasRate keeps the value from the previous conversion.
        if (mRateCellModelUtil != null) {
            mHasRate = mRateCellModelUtil.buildRateCellListModel(ori, rateListStartIndex,list);
        }
    }

    //4.折叠评价入口
    private void createFoldedRateEntranceModel(PictureRateListReview ori, List<BaseRateWidgetModel> list) {
        PictureRateListReview.HideRateInfoBean hideRate = ori.getHideRateInfo();
        // A folded-rate entrance also suppresses NoResultEvent, even when no rate cell was added.
        if (hideRate != null && !TextUtils.isEmpty(hideRate.getHideRateShowMsg())) {
            FoldedRateEntranceWidgetModel model = new FoldedRateEntranceWidgetModel();
            model.data = hideRate;
            model.spmB = mRateConfigModel.getSpmB();
            list.add(model);
        } else {
            if (!mHasRate) {
                // Posted on the default EventBus, so any subscriber registered there learns that
                // the page has no results.
                EventBus.getDefault().post(new NoResultEvent());
            }
        }
    }

}
