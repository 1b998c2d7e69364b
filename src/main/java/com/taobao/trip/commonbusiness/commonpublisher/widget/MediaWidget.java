/*
 * Hosts the media grid: a single RecyclerView from the layout, given a four-column grid and its
 * own item animator, with clipping turned off on this widget. The caller sets the adapter and any
 * drag handling through mDgvMedia. Unlike the other widgets here, it leaves elevation unchanged.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;

public class MediaWidget extends LinearLayout {

    public RecyclerView mDgvMedia;

    public MediaWidget(Context context) {
        super(context);
        init(context);
    }

    public MediaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_media, this);
        initView(view);
    }

    private void initView(View view) {
        // With clipping off, children such as an item animating past the edge can draw outside
        // this widget's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        mDgvMedia = (RecyclerView) view.findViewById(R.id.rv_drag_media_view);
        // Four spans per row, so eight items fill positions 0–3 on the first row and 4–7 on the
        // second.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        // Turning off the smooth scrollbar sizes it from item positions rather than pixel offsets.
        manager.setSmoothScrollbarEnabled(false);
        mDgvMedia.setLayoutManager(manager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Moved items animate over 180 ms instead of the animator's default.
        itemAnimator.setMoveDuration(180);
        mDgvMedia.setItemAnimator(itemAnimator);
    }

}
