package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;

/**
 * Credit hotel score row: name, title and a ZenvelixRatingBar, all wired by the caller after
 * construction.
 */
public class CreditHotelScoreWidget extends LinearLayout {

    public TextView mTvName;
    public TextView mTvTitle;
    public ZenvelixRatingBar mFrbRateStar;

    public CreditHotelScoreWidget(Context context) {
        super(context);
        init(context);
    }

    public CreditHotelScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreditHotelScoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_credit_score, this);
        initView(view);
        // Elevation is set after the views are looked up here, unlike most sibling widgets; the
        // order has no effect on the lookups.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    private void initView(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The cast assumes the layout declares this id as a ZenvelixRatingBar; any other type throws
        // ClassCastException at construction.
        mFrbRateStar = (ZenvelixRatingBar) view.findViewById(R.id.frb_rate_star);
    }
}
