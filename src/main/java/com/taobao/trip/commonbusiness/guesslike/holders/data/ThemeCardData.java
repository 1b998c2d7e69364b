/*
 * Carries a theme card's image, background, titles, tag, link and tracking arguments, and names
 * ThemeCardHolder and the theme card layout through the holderClass and layoutRes overrides;
 * callers fill the public fields directly.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.ThemeCardHolder;

public class ThemeCardData extends GuessLikeListAdapter.BaseHolderData {

    public String imgUrl;
    public String bgUrl;
    public String title;
    public String subTitle;
    public String subTag;
    public String linkUrl;

    public TrackArgs trackArg;

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return ThemeCardHolder.class;
    }

    @Override
    public int layoutRes() {
        return R.layout.commbiz_guess_like_holder_layout_theme_card;
    }
}
