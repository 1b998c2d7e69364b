/*
 * Builds a text-entry block by inflating a fixed layout into this LinearLayout and binding its
 * views to public fields for callers to fill. Each constructor runs init, which inflates the
 * layout and then hands the result to initView, so every field is set before construction returns.
 * initView styles the edit box and the three counter text views in code, and gives the topic
 * RecyclerView a horizontal layout manager.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.UIDataTools;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

public class CustomizationEditBoxWidget extends LinearLayout {

    public CanSmoothEditBox mEtEditBox;
    public LinearLayout mLimitCountll;
    public TextView mLimitCount;
	public TextView mLimitSlash;
	public TextView mLimitMaxCount;
	public LinearLayout.LayoutParams mLimitCountLayoutParams;
    public RecyclerView mRvTopicView;
    public TextView mTvTopicTitle;
    public LinearLayout mTopicContainer;

    public CustomizationEditBoxWidget(Context context) {
        super(context);
        init(context);
    }

    public CustomizationEditBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomizationEditBoxWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // With a non-null root, inflate attaches the layout to this widget and returns this widget
        // itself, so later lookups on view search this widget's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_edit, this);
        initView(view);

    }

    private void initView(View view) {
        mEtEditBox = (CanSmoothEditBox) view.findViewById(R.id.et_edit_box);
        int paddingLR = UIDataTools.dip2px(getContext(), 24);
        int paddingTB = UIDataTools.dip2px(getContext(), 12);
        // The same horizontal padding is reused below as the counter's right margin, which keeps
        // the counter's right edge in line with the text inside the box.
        mEtEditBox.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        // DIP units ignore the user's font-scale setting, unlike SP, so the 14 stays the same size
        // whatever text size the user has chosen.
        mEtEditBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        mLimitCountll=(LinearLayout) view.findViewById(R.id.limit_count_ll);
        // The cast assumes the counter row sits in a LinearLayout parent, and setting the params
        // back afterwards makes the changed margin take effect.
        mLimitCountLayoutParams  = (LinearLayout.LayoutParams) mLimitCountll.getLayoutParams();
        mLimitCountLayoutParams.rightMargin = paddingLR;
        mLimitCountll.setLayoutParams(mLimitCountLayoutParams);
        mLimitCount = (TextView) view.findViewById(R.id.limit_count);
        mLimitCount.setTextColor(Color.parseColor("#919499"));
        mLimitCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		mLimitSlash = (TextView) view.findViewById(R.id.limit_slash);
		mLimitSlash.setTextColor(Color.parseColor("#919499"));
		mLimitSlash.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		mLimitMaxCount = (TextView) view.findViewById(R.id.limit_max_count);
		mLimitMaxCount.setTextColor(Color.parseColor("#919499"));
		mLimitMaxCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        mRvTopicView = (RecyclerView) view.findViewById(R.id.rv_topic_view);
        mTvTopicTitle = view.findViewById(R.id.tv_topic_text);
        mTopicContainer = view.findViewById(R.id.ll_topic_container);
        mTvTopicTitle.setText("话题");
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(linearlayoutManager);
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100);
        }

    }
}
