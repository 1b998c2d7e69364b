/*
 * Score widget model with modelId 1 and modelType CommentScore, holding a total score string and a
 * list of per-dimension SubScoreBean entries.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RateScoreWidgetModel extends BaseRateWidgetModel {
    public String totalScore;
    public String totalDimension;
    public boolean isNewSttyle;
    public String rateNumInfo;
    /**
     * Starts as an empty list, so it stays non-null unless reassigned.
     */
    public List<SubScoreBean> subScoreList=  new ArrayList<>();

    public static class SubScoreBean implements Serializable {
        public String dimensionName;
        public String processDesc;
        /**
         * An int with no range check here; processDesc holds its own separate text.
         */
        public int process;
        public int scoreStarNum;
    }
    public RateScoreWidgetModel(){
        this.modelId=1;
        this.modelType="CommentScore";

    }

}
