/*
 * Builds a title-entry block by inflating a fixed layout into this LinearLayout and binding its
 * edit box and topic row to public fields. Construction runs init and then initView, which labels
 * the topic row and gives its RecyclerView a horizontal, non-reversed layout manager.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

public class CustomizationTitleWidget extends LinearLayout {

    public CanSmoothEditBox mEtEditBox;
    public RecyclerView mRvTopicView;
    public TextView mTvTopicTitle;
    public LinearLayout mTopicContainer;

    public CustomizationTitleWidget(Context context) {
        super(context);
        init(context);
    }

    public CustomizationTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomizationTitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_title, this);
        initView(view);

    }

    private void initView(View view) {
        mEtEditBox = (CanSmoothEditBox) view.findViewById(R.id.title_et_edit_box);
        mRvTopicView = (RecyclerView) view.findViewById(R.id.rv_topic_view);
        mTvTopicTitle = view.findViewById(R.id.tv_topic_text);
        mTopicContainer = view.findViewById(R.id.title_ll_topic_container);
        // The label is a fixed string set in code, so it does not come from localized string
        // resources.
        mTvTopicTitle.setText("话题");
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(linearlayoutManager);
        // View.setElevation exists only from API 21, so this check keeps older devices from
        // failing with NoSuchMethodError.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100);
        }

    }
}
