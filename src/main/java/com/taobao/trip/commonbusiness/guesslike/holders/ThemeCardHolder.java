package com.taobao.trip.commonbusiness.guesslike.holders;

import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.ThemeCardData;
import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * A theme card: background and foreground images with title, subtitle and tag; a tap opens its
 * link.
 */
public class ThemeCardHolder extends GuessLikeListAdapter.BaseViewHolder {
    private final ZenvelixImageView mBg;
    private final ZenvelixImageView mImg;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final TextView mSubTag;

    public ThemeCardHolder(View itemView) {
        super(itemView);
        mBg = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_guess_like_bg);
        mImg = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_guess_like_img);
        mTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_subtitle);
        mSubTag = (TextView) itemView.findViewById(R.id.commbiz_guess_like_sub_tag);
    }

    @Override
    public void onBindViewHolder(GuessLikeListAdapter.BaseHolderData data, int position) {
        // The adapter must give this holder only ThemeCardData, or the cast throws
        // ClassCastException.
        ThemeCardData card = (ThemeCardData) data;
        // Each image hides on its own when its URL is empty, so the card can show text with no
        // background or no foreground image.
        HolderViews.image(mBg, card.bgUrl);
        HolderViews.image(mImg, card.imgUrl);
        // Any empty text hides its view.
        HolderViews.text(mTitle, card.title);
        HolderViews.text(mSubTitle, card.subTitle);
        HolderViews.text(mSubTag, card.subTag);
        // With no link the tap listener is cleared, so a recycled card does not open the previous
        // card's URL.
        HolderViews.link(itemView, card.linkUrl);
    }
}
