/*
 * Inflates a feedback section made of a title and a LinearLayout container, both public, so the
 * caller sets the title and adds its own rows to mContainer. It looks up the same container id as
 * MultiEvaluationWidget, but in its own layout file.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class FeedBackWidget extends LinearLayout {

    public TextView mTitle;
    public LinearLayout mContainer;

    public FeedBackWidget(Context context) {
        super(context);
        init(context);
    }

    public FeedBackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedBackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_feedback_container, this);
        initView(view);
    }

    private void initView(View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.ll_multi_evaluation_container);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        // The guard is needed because setElevation is missing below API 21; the negative z draws
        // this section under default-elevation siblings.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
