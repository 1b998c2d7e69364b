/*
 * Builds a commodity entry row by inflating a fixed layout into this LinearLayout and binding its
 * views to public fields for callers to fill. The two commodity images sit under one frame layout,
 * and initView attaches a RoundFeature to that frame rather than to each image. Construction runs
 * init and then initView, so every field is bound before the constructor returns.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.ZenvelixFrameLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.taobao.btrip.R;

public class GoodsWidget extends LinearLayout {

    public View mViewDivider;
    public RelativeLayout mRlCommodityContainer;
    public TextView mTvTitle;
    public ZenvelixRoundCornerImageView mIvCommodityImgOne;
    public ZenvelixFrameLayout mFlCommodityImgLayout;
    public ZenvelixRoundCornerImageView mIvCommodityImgTwo;
    public TextView mTvLink;
    public View mMaskView;
    public View mColonView;
    public ZenvelixRoundCornerImageView mIvIcon;
    public TextView mTvPlaceholder;

    public GoodsWidget(Context context) {
        super(context);
        init(context);
    }

    public GoodsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_goods, this);
        initView(view);
    }

    private void initView(View view) {
        mViewDivider = view.findViewById(R.id.view_divider);
        mRlCommodityContainer = (RelativeLayout) view.findViewById(R.id.rl_goods_container);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIvCommodityImgOne = (ZenvelixRoundCornerImageView) view.findViewById(R.id.iv_commodity_img_one);
        mFlCommodityImgLayout = (ZenvelixFrameLayout) view.findViewById(R.id.fl_commodity_img_layout);
        mIvCommodityImgTwo = (ZenvelixRoundCornerImageView) view.findViewById(R.id.iv_commodity_img_two);
        mTvLink = (TextView) view.findViewById(R.id.tv_link_text);
        mMaskView = view.findViewById(R.id.view_mask);
        mColonView = view.findViewById(R.id.view_colon);
        // This lookup goes through this widget rather than through view, and both search the same
        // tree because inflate returned this widget as the root.
        mIvIcon = (ZenvelixRoundCornerImageView) findViewById(R.id.ll_goods_icon);
        mTvPlaceholder = (TextView) findViewById(R.id.tv_placeholder_text);
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1F, 0.1F, 0.1F, 0.1F);
        // The feature is added to the frame and not to either image, so a single feature shapes
        // the container that holds both images.
        mFlCommodityImgLayout.addFeature(roundFeature);

        // setElevation is available from API 21, and the version check keeps the call off older
        // devices where the method is missing.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100);
        }

    }
}
