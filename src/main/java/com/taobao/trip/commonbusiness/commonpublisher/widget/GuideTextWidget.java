/*
 * Inflates a single guide-text line and exposes its TextView as mTvGuideText for the caller to
 * fill. init does the lookup and sets the elevation itself, with no separate initView step.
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

public class GuideTextWidget extends LinearLayout {

    public TextView mTvGuideText;

    public GuideTextWidget(Context context) {
        super(context);
        init(context);
    }

    public GuideTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_guide_text, this);
        mTvGuideText = (TextView) view.findViewById(R.id.tv_guide_text);
        // setElevation only exists on API 21 and later; the negative value lets siblings at zero
        // elevation draw on top of this line.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

}
