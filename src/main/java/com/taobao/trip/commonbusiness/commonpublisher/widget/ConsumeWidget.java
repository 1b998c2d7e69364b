/*
 * Inflates a spend-entry row with a divider, a title, a currency-sign label and an EditText for
 * the amount, and exposes each as a public field. Construction in code and from XML both run init
 * and then initView. The widget adds no listeners or input rules, so whoever holds mEtConsumeNum
 * reads and checks the amount.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class ConsumeWidget extends LinearLayout {

    public View mViewDivider;
    public TextView mTvTitle;
    public TextView mDollar;
    public EditText mEtConsumeNum;

    public ConsumeWidget(Context context) {
        super(context);
        init(context);
    }

    public ConsumeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConsumeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_consume, this);
        initView(view);
    }

    private void initView(View view) {
        mViewDivider = view.findViewById(R.id.view_divider);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mDollar = (TextView) view.findViewById(R.id.tv_dollar);
        mEtConsumeNum = (EditText) view.findViewById(R.id.et_consume_num);
        // setElevation is only available from API 21; the negative value drops this row below
        // siblings left at zero elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
