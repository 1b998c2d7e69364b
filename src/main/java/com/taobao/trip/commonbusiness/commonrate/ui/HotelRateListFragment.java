/*
 * Configures the shared rate list for hotels with bizType 2, which RateCellModelUtil uses for
 * check-in subtitles and replies. Filter and rank are shown and the rate entrance is hidden; mSpm
 * stays empty unless setSpm is called first.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;

public class HotelRateListFragment extends BaseCommonRateFragment {
    private String mSpm="";

    public void setSpm(String spm) {
        this.mSpm = spm;
    }

    @Override
    public RateConfigModel initRate(){
        RateConfigModel rateConfigModel=new RateConfigModel();
        rateConfigModel.setBizType(2)
                .setShowFilterAndRankWidget(true)
                .setShowRateEntrance( false).setSpmB(mSpm)
                .setNeedHideFoldEntrance(true)
                .setPageName("hotel_rate_list");
       return rateConfigModel;
    }
}
