/*
 * An in-app toast view: the toast layout is inflated into it, and setToastData puts text into its
 * content view.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class ZenvelixRealTimeToastView extends FrameLayout {
    private TextView mContentTv;

    public ZenvelixRealTimeToastView(Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixRealTimeToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixRealTimeToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to this view before the content
        // TextView is looked up.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_message_toast_in_app, this);
        mContentTv = rootView.findViewById(R.id.message_toast_in_app_content);
    }


    public void setToastData(String content) {
        mContentTv.setText(content);
    }
}
