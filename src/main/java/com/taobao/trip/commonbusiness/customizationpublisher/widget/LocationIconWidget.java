/*
 * Builds a location entry row by inflating a fixed layout into this LinearLayout and binding its
 * views to public fields. Construction runs init and then initView, which hides the location tag
 * and sets elevation on API 21 and later.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.taobao.btrip.R;

public class LocationIconWidget extends LinearLayout {
    public RelativeLayout mLlLocationContainer;
    public TextView mTvTitle;
    public TextView mTvLocation;
    public ZenvelixRoundCornerImageView mIvIcon;
    public LinearLayout mLocation_tag;
    public View mViewDivider;

    public LocationIconWidget(Context context) {
        super(context);
        init(context);
    }

    public LocationIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationIconWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_location_icon, this);
        initView(view);

    }

    private void initView(View view) {
        // Every lookup here goes through this widget rather than the view argument, which works
        // the same because inflate returned this widget as the root.
        mViewDivider = findViewById(R.id.view_divider);
        mLlLocationContainer = (RelativeLayout) findViewById(R.id.cus_ll_location_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mIvIcon = (ZenvelixRoundCornerImageView) findViewById(R.id.ll_location_icon);
        mLocation_tag = (LinearLayout) findViewById(R.id.location_tag);
        // The tag starts as GONE, so it takes no space in the row until a caller makes it visible.
        mLocation_tag.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100);
        }

    }

}
