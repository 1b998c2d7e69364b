/*
 * Holds the fields for a normal item row: an image, title and tags, price, score, distance, an
 * optional button with its own link, and two sets of tracking arguments. The holderClass and
 * layoutRes overrides pair this data with NormalItemHolder and the normal layout for
 * GuessLikeListAdapter. Callers set the public fields directly, and the class has no logic of its
 * own.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.NormalItemHolder;

import java.util.List;

public class NormalItemData extends GuessLikeListAdapter.BaseHolderData {

    public String imgUrl;
    public String title;
    public String subTitle;
    public String subTag;
    public String price;
    public boolean showSplitLine;
    public String priceName;
    public String linkUrl;
    public String scoreNum;
    public String distance;
    public String btnLinkUrl;
    public String btnDesc;
    public TrackArgs trackArg;

    public NormalItemData() {
    }


    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return NormalItemHolder.class;
    }

    @Override
    public int layoutRes() {
        return R.layout.commbiz_guess_like_holder_layout_normal;
    }

    public String infoDesc;
    public boolean showInfoBg;

    public List<String> tagList;

    public String soldCountDesc;

    public int titleColor;

    public TrackArgs sameTrackArg;
}
