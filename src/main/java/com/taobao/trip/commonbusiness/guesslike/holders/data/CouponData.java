/*
 * Pairs coupon text, a price, a link and tracking arguments with CouponHolder and the coupon
 * layout through the holderClass and layoutRes overrides of GuessLikeListAdapter.BaseHolderData;
 * callers fill the public fields directly.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.CouponHolder;

public class CouponData extends GuessLikeListAdapter.BaseHolderData {

    public String title;
    public String subTitle;
    public String price;
    public String priceName;
    public String linkUrl;
    public TrackArgs trackArg;

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return CouponHolder.class;
    }

    @Override
    public int layoutRes() {
        return R.layout.commbiz_guess_like_holder_layout_coupon;
    }
}
