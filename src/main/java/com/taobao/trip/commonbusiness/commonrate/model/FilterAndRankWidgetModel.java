/*
 * Widget model for filter tabs and filter data; its constructor tags it with modelId 2 and
 * modelType CommentFilter.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterAndRankWidgetModel extends BaseRateWidgetModel {
    public String spmB;
    public String pageName;
    /**
     * Both lists start empty, not null, so callers can add to them directly unless they reassign
     * the fields.
     */
    public List<TabBean> filterTabs=new ArrayList<>();
    public static class TabBean implements Serializable{
        public String title;
        public boolean isSelected;
    }
    public List<PictureRateListReview.FilterBean> filterData=new ArrayList<>();
    public FilterAndRankWidgetModel(){
        this.modelId=2;
        this.modelType="CommentFilter";
    }

}
