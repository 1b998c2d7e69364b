/*
 * A composite view for a publisher topic: it inflates a fixed layout into itself and exposes the
 * inner views as public fields for callers to fill and toggle. Each constructor runs the same
 * init, so every field is looked up once at construction. The image frame gets a small corner
 * rounding, and the widget's elevation is lowered on API 21 and above.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.graphics.Typeface;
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

public class TopicWidget extends LinearLayout {
    public RelativeLayout mRlTopicContainer;
    public TextView mTvTitle;
    public ZenvelixRoundCornerImageView mIvTopicImgOne;
    public ZenvelixFrameLayout mFlTopicImgLayout;
    public ZenvelixRoundCornerImageView mIvTopicImgTwo;
    public TextView mTvLink;
    public TextView mPound;
    public TextView mContent;
    public TextView mCancel;
    public View mMaskView;
    public View mColonView;
    public View mViewDivider;

    public TopicWidget(Context context) {
        super(context);
        init(context);
    }

    public TopicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's views directly under this LinearLayout,
        // so view lookups can also be done on this.
        final View view = inflater.inflate(R.layout.commonbiz_publisher_topic_new, this);
        initView(view);
    }

    private void initView(View view) {
        mViewDivider = view.findViewById(R.id.view_divider);
        mRlTopicContainer = view.findViewById(R.id.rl_topic_container);

        mTvTitle = view.findViewById(R.id.tv_title);
        mIvTopicImgOne = view.findViewById(R.id.iv_topic_img_one);
        mFlTopicImgLayout = view.findViewById(R.id.fl_topic_img_layout);
        mIvTopicImgTwo = view.findViewById(R.id.iv_topic_img_two);
        mTvLink = view.findViewById(R.id.tv_link_text);


        mPound = view.findViewById(R.id.tv_topic_pound);
        // The pound sign is always bold, set once here rather than per bind.
        mPound.setTypeface(Typeface.DEFAULT_BOLD);
        mContent = view.findViewById(R.id.tv_topic_text);
        mCancel = view.findViewById(R.id.tv_topic_cancel);
        mMaskView = view.findViewById(R.id.view_mask);
        mColonView = view.findViewById(R.id.view_colon);

        // The rounding is applied to the frame layout that wraps the images, not to each image
        // view.
        RoundFeature mRadiusBg = new RoundFeature();
        mRadiusBg.setRadius(0.1f,0.1f,0.1f,0.1f);
        mFlTopicImgLayout.addFeature(mRadiusBg);

        // setElevation exists only from Lollipop, so older devices skip it; a negative elevation
        // draws this widget below siblings at the default elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(-100);
        }
    }
}
