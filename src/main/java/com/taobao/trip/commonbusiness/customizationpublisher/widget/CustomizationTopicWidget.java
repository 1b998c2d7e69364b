/*
 * Builds a topic entry row by inflating a fixed layout into this LinearLayout and binding the
 * row's text, icon, tag and container views to public fields for callers to fill and show. Each
 * constructor calls init, which inflates the layout and then calls initView, so every field is
 * bound before construction returns.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.taobao.btrip.R;

public class CustomizationTopicWidget extends LinearLayout {
    public View mViewDivider;
    public RelativeLayout mRlTopicContainer;
    public TextView mTvTitle;
    public ZenvelixRoundCornerImageView mIvIcon;
    public TextView mTvLink;
    public TextView mContent;
    public TextView mCancel;
    public FrameLayout mFlTopicTag;

    public CustomizationTopicWidget(Context context) {
        super(context);
        init(context);
    }

    public CustomizationTopicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomizationTopicWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_customization_topic, this);
        initView(view);
    }

    private void initView(View view) {
        // Most lookups go through view, the inflated root, which here is this widget itself, so
        // the icon lookup through this.findViewById searches the same tree.
        mViewDivider = view.findViewById(R.id.view_divider);
        mRlTopicContainer = (RelativeLayout) view.findViewById(R.id.rl_topic_container);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvLink = (TextView) view.findViewById(R.id.tv_link_text);
        // The content view reuses the tv_topic_text id that the edit and title widgets use for
        // their topic label, which works because each widget searches only its own inflated tree.
        mContent = (TextView) view.findViewById(R.id.tv_topic_text);
        mCancel = (TextView) view.findViewById(R.id.tv_topic_cancel);
        mFlTopicTag = (FrameLayout) view.findViewById(R.id.fl_topic_frame_layout);
        mIvIcon = (ZenvelixRoundCornerImageView) findViewById(R.id.ll_topic_icon);
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1F, 0.1F, 0.1F, 0.1F);
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100);
        }

    }
}
