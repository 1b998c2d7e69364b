/*
 * Builds a commodity row from one inflated layout: a divider, a title, two round-corner images, a
 * rounded frame, a link text, a mask and a colon view, all published as public fields. The
 * constructors share init, which inflates the layout and then passes it to initView to find the
 * children and round the frame. The widget holds no data of its own, so callers fill the fields
 * after construction.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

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

public class CommodityWidget extends LinearLayout {

    public View mViewDivider;
    public RelativeLayout mRlCommodityContainer;
    public TextView mTvTitle;
    public ZenvelixRoundCornerImageView mIvCommodityImgOne;
    public ZenvelixFrameLayout mFlCommodityImgLayout;
    public ZenvelixRoundCornerImageView mIvCommodityImgTwo;
    public TextView mTvLink;
    public View mMaskView;
    public View mColonView;

    public CommodityWidget(Context context) {
        super(context);
        init(context);
    }

    public CommodityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommodityWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this widget and returns
        // this, so initView searches this widget's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_commodity, this);
        initView(view);
    }

    private void initView(View view) {
        mViewDivider = view.findViewById(R.id.view_divider);
        mRlCommodityContainer = (RelativeLayout) view.findViewById(R.id.rl_commodity_container);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIvCommodityImgOne = (ZenvelixRoundCornerImageView) view.findViewById(R.id.iv_commodity_img_one);
        // The cast requires the layout to declare this id as a ZenvelixFrameLayout; any other type
        // throws ClassCastException during construction.
        mFlCommodityImgLayout = (ZenvelixFrameLayout) view.findViewById(R.id.fl_commodity_img_layout);
        mIvCommodityImgTwo = (ZenvelixRoundCornerImageView) view.findViewById(R.id.iv_commodity_img_two);
        mTvLink = (TextView) view.findViewById(R.id.tv_link_text);
        mMaskView = view.findViewById(R.id.view_mask);
        mColonView = view.findViewById(R.id.view_colon);
        // The frame's corners are rounded through a RoundFeature that gets the same 0.1f value for
        // all four corners; changing the rounding means editing these two calls.
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        mFlCommodityImgLayout.addFeature(roundFeature);
        // The setElevation call is guarded because it needs API 21; the negative z places the row
        // beneath siblings at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
