/*
 * Builds a media block by inflating a fixed layout, padding its inner container and setting up the
 * media RecyclerView as a three-column grid with a short move animation. init sets the padding
 * first and then calls initView, which binds the grid, so both public fields are set once the
 * constructor returns.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.UIDataTools;
import com.taobao.btrip.R;

public class CustomizationMediaWidget extends LinearLayout {

    public RecyclerView mDgvMedia;
    public LinearLayout llPublishMedia;

    public CustomizationMediaWidget(Context context) {
        super(context);
        init(context);
    }

    public CustomizationMediaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomizationMediaWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_media, this);
        // This lookup runs on this widget rather than on the returned view, and both are the same
        // object because inflate attached the layout to this.
        llPublishMedia = (LinearLayout) findViewById(R.id.ll_publish_media);
        int paddingLR = UIDataTools.dip2px(getContext(), 20);
        int paddingTop = UIDataTools.dip2px(getContext(), 3);
        int paddingBottom = UIDataTools.dip2px(getContext(), 12);
        llPublishMedia.setPadding(paddingLR, paddingTop, paddingLR, paddingBottom);
        initView(view);
    }

    private void initView(View view) {
        // Turning off both kinds of clipping lets children draw beyond this widget's bounds and
        // over its padding.
        setClipChildren(false);
        setClipToPadding(false);
        mDgvMedia = (RecyclerView) view.findViewById(R.id.rv_drag_media_view);
        // The grid has three columns per row, so seven items, for example, fill three rows with
        // one item on the last.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        mDgvMedia.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Sets how long item moves animate, in milliseconds.
        itemAnimator.setMoveDuration(180);
        mDgvMedia.setItemAnimator(itemAnimator);
    }
}
