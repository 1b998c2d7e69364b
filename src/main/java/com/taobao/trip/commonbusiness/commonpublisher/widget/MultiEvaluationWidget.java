/*
 * Inflates a layout whose only looked-up child is a LinearLayout, exposed as mContainer so the
 * caller can add its own rows. Every construction path runs init and then initView.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.btrip.R;

public class MultiEvaluationWidget extends LinearLayout {

    public LinearLayout mContainer;

    public MultiEvaluationWidget(Context context) {
        super(context);
        init(context);
    }

    public MultiEvaluationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiEvaluationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_multi_evaluation_container, this);
        initView(view);
    }

    private void initView(View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.ll_multi_evaluation_container);
        // setElevation needs API 21, hence the check; the negative value keeps this container
        // under siblings that keep zero elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
