/*
 * Inflates a shop-score block with a name label and a LinearLayout for score items, both public.
 * The caller sets the name and adds item views to mLlItemContainer. init inflates the layout, runs
 * initView for the lookups and then sets the elevation.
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

public class ShopScoreWidget extends LinearLayout {

    public LinearLayout mLlItemContainer;
    public TextView mTvName;

    public ShopScoreWidget(Context context) {
        super(context);
        init(context);
    }

    public ShopScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopScoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_shop_score, this);
        initView(view);
        // Guarded for API 21, where setElevation first appears; the negative z places the block
        // beneath default-elevation siblings.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    private void initView(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mLlItemContainer = (LinearLayout) view.findViewById(R.id.ll_score_item_container);
    }
}
