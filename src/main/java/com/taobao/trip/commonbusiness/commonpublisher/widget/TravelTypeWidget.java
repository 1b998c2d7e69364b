/*
 * A composite view showing a title above a horizontally scrolling RecyclerView; it inflates its
 * layout into itself and exposes both views publicly. Callers must supply the RecyclerView's
 * adapter; only the layout manager is set here.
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

public class TravelTypeWidget extends LinearLayout {

    public TextView mTvTopicTitle;
    public RecyclerView mRvTopicView;

    public TravelTypeWidget(Context context) {
        super(context);
        init(context);
    }

    public TravelTypeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TravelTypeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated into this widget.
        final View view = inflater.inflate(R.layout.commonbiz_publisher_topic, this);
        initView(view);
    }

    private void initView(View view) {
        // The title field is bound to the view with id tv_topic_text.
        mTvTopicTitle = view.findViewById(R.id.tv_topic_text);
        mRvTopicView = view.findViewById(R.id.rv_topic_view);

        // The list scrolls horizontally in normal, not reversed, order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(linearLayoutManager);

        // Same elevation lowering as the other publisher widget, only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(-100);
        }
    }
}
