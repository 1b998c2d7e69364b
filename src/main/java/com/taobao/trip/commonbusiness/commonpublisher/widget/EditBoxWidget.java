/*
 * Sets up the text-entry area: a CanSmoothEditBox, a current/max length counter pair in its own
 * row, and a topic strip made of a title and a RecyclerView. initView finds the children, gives
 * the title fixed text and gives the strip a layout manager. The caller supplies the adapter and
 * the counter values through the public fields.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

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

public class EditBoxWidget extends LinearLayout {

    public RecyclerView mRvTopicView;
    public CanSmoothEditBox mEtEditBox;
    public TextView mTvTopicTitle;
    public TextView mLimitCount;
    public TextView mLimitMaxCount;
    public LinearLayout mLimitCountll;
    public LinearLayout mTopicContainer;

    public EditBoxWidget(Context context) {
        super(context);
        init(context);
    }

    public EditBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditBoxWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_edit, this);
        initView(view);
    }

    private void initView(View view) {
        mEtEditBox = (CanSmoothEditBox) view.findViewById(R.id.et_edit_box);
        mLimitCountll = (LinearLayout) view.findViewById(R.id.limit_count_ll);
        mLimitCount = (TextView) view.findViewById(R.id.limit_count);
        mLimitMaxCount = (TextView) view.findViewById(R.id.limit_max_count);

        mRvTopicView = (RecyclerView) view.findViewById(R.id.rv_topic_view);
        mTvTopicTitle = (TextView) view.findViewById(R.id.tv_topic_text);
        mTopicContainer = (LinearLayout) view.findViewById(R.id.ll_topic_container);

        // The literal replaces whatever text the layout declares for the topic title, so changing
        // the label means editing it here.
        mTvTopicTitle.setText("话题");
        // HORIZONTAL with reverseLayout false lays topic items left to right in one scrollable
        // row; without a layout manager the RecyclerView lays out no items.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(manager);
        // The API 21 guard protects setElevation; the negative value keeps this block below
        // siblings at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

}
