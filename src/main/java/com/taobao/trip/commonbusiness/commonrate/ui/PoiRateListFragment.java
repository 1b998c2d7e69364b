/*
 * Configures the shared rate list for POIs with bizType 1, which RateCellModelUtil uses to show
 * like and reply views and score-detail subtitles. Filter and rank are hidden, the rate entrance
 * is shown, and mSpm stays empty unless setSpm is called first.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;

public class PoiRateListFragment extends BaseCommonRateFragment {
    private String mSpm="";

    public void setSpm(String spm) {
        this.mSpm = spm;
    }

    @Override
    public RateConfigModel initRate(){
        RateConfigModel rateConfigModel=new RateConfigModel();
        rateConfigModel.setBizType(1)
                .setShowFilterAndRankWidget(false)
                .setShowRateEntrance( true).setSpmB(mSpm)
                .setNeedHideFoldEntrance(false)
                .setPageName("trip_comment_list");
       return rateConfigModel;
    }
}
