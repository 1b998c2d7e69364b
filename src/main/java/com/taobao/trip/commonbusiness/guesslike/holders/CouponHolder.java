package com.taobao.trip.commonbusiness.guesslike.holders;

import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.CouponData;

/**
 * A coupon row: title, subtitle and price; a tap opens its link.
 */
public class CouponHolder extends GuessLikeListAdapter.BaseViewHolder {
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final TextView mPrice;

    public CouponHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_subtitle);
        mPrice = (TextView) itemView.findViewById(R.id.commbiz_guess_like_price);
    }

    @Override
    public void onBindViewHolder(GuessLikeListAdapter.BaseHolderData data, int position) {
        // The adapter must give this holder only CouponData, or the cast throws
        // ClassCastException.
        CouponData coupon = (CouponData) data;
        HolderViews.text(mTitle, coupon.title);
        HolderViews.text(mSubTitle, coupon.subTitle);
        // The price line hides when price is empty, and priceName is ignored then.
        HolderViews.text(mPrice, HolderViews.price(coupon.priceName, coupon.price));
        // With no URL the listener is cleared, so a recycled row does not open the previous
        // coupon's link.
        HolderViews.link(itemView, coupon.linkUrl);
    }
}
