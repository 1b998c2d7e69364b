package com.taobao.trip.commonbusiness.guesslike.holders;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.NormalItemData;
import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * A regular item card: image, title (in its colour when one is given), subtitle, tag, a line of
 * score, distance, sales and info, the price, an optional button with its own link, and the split
 * line. A tap on the card opens its link.
 */
public class NormalItemHolder extends GuessLikeListAdapter.BaseViewHolder {
    private final ZenvelixImageView mImg;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final TextView mSubTag;
    private final TextView mInfo;
    private final TextView mPrice;
    private final Button mBtn;
    private final View mSplit;
    private final ColorStateList mTitleDefaultColors;

    public NormalItemHolder(View itemView) {
        super(itemView);
        mImg = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_guess_like_img);
        mTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_subtitle);
        mSubTag = (TextView) itemView.findViewById(R.id.commbiz_guess_like_sub_tag);
        mInfo = (TextView) itemView.findViewById(R.id.commbiz_guess_like_info);
        mPrice = (TextView) itemView.findViewById(R.id.commbiz_guess_like_price);
        mBtn = (Button) itemView.findViewById(R.id.commbiz_guess_like_btn);
        mSplit = itemView.findViewById(R.id.commbiz_guess_like_split);
        mTitleDefaultColors = mTitle.getTextColors();
    }

    @Override
    public void onBindViewHolder(GuessLikeListAdapter.BaseHolderData data, int position) {
        NormalItemData item = (NormalItemData) data;
        HolderViews.image(mImg, item.imgUrl);
        HolderViews.text(mTitle, item.title);
        if (item.titleColor != 0) {
            mTitle.setTextColor(item.titleColor);
        } else {
            mTitle.setTextColor(mTitleDefaultColors);
        }
        HolderViews.text(mSubTitle, item.subTitle);
        String tags = item.tagList == null ? null : TextUtils.join(" ", item.tagList);
        HolderViews.text(mSubTag, TextUtils.isEmpty(item.subTag) ? tags : item.subTag);
        StringBuilder info = new StringBuilder();
        for (String part : new String[]{item.scoreNum, item.distance, item.soldCountDesc, item.infoDesc}) {
            if (!TextUtils.isEmpty(part)) {
                if (info.length() > 0) info.append("  ");
                info.append(part);
            }
        }
        HolderViews.text(mInfo, info.toString());
        mInfo.setBackgroundColor(item.showInfoBg ? 0xFFF5F5F5 : 0);
        HolderViews.text(mPrice, HolderViews.price(item.priceName, item.price));
        HolderViews.text(mBtn, item.btnDesc);
        HolderViews.link(mBtn, item.btnLinkUrl);
        mSplit.setVisibility(item.showSplitLine ? View.VISIBLE : View.GONE);
        HolderViews.link(itemView, item.linkUrl);
    }
}
