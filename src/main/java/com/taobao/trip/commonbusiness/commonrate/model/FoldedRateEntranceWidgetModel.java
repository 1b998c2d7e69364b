/*
 * Widget model with modelId 5 and modelType FoldedCommentEntrance that wraps a HideRateInfoBean
 * and spmB. It has the same fields as RateTipsWidgetModel.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

public class FoldedRateEntranceWidgetModel extends BaseRateWidgetModel {
    public String spmB;
    public PictureRateListReview.HideRateInfoBean data;
    public FoldedRateEntranceWidgetModel(){
        this.modelId=5;
        this.modelType="FoldedCommentEntrance";
    }
}
