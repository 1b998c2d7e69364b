/*
 * Inflates a location row with a divider, a title, the location text and the LinearLayout around
 * them. Each is exposed as a public field, so the caller can fill the text and attach a click
 * handler to the container.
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

public class LocationWidget extends LinearLayout {

    public View mViewDivider;
    public LinearLayout mLlLocationContainer;
    public TextView mTvTitle;
    public TextView mTvLocation;

    public LocationWidget(Context context) {
        super(context);
        init(context);
    }

    public LocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_location, this);
        initView(view);
    }

    private void initView(View view) {
        // findViewById on this finds the same children as on the view parameter, because the
        // inflated root is this widget.
        mViewDivider = findViewById(R.id.view_divider);
        mLlLocationContainer = (LinearLayout) findViewById(R.id.ll_location_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        // Runs only on API 21+, where setElevation exists; the negative z puts the row below
        // siblings at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
