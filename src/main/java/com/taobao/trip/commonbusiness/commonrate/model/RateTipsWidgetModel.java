/*
 * Widget model with modelId 6 and modelType RateTips. Its fields match
 * FoldedRateEntranceWidgetModel, so only modelId and modelType tell the two apart.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

public class RateTipsWidgetModel  extends BaseRateWidgetModel{
    public String spmB;
    public PictureRateListReview.HideRateInfoBean data;
    public RateTipsWidgetModel(){
        this.modelId=6;
        this.modelType="RateTips";
    }
}
