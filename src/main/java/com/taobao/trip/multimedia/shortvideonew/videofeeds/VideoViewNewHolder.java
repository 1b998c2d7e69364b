/*
 * Holds the views of one video row and the player currently bound to it. It looks up the fixed
 * child views, hides the seek bar thumb until a drag begins, and places the optional business
 * overlay over the root with a 64dp bottom margin. The bottom component is brought to the front
 * after the overlay is added so it stays on top. videoPlayer stays null until the adapter creates
 * one.
 */
package com.taobao.trip.multimedia.shortvideonew.videofeeds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoFeedsBottomComponent;

public class VideoViewNewHolder extends RecyclerView.ViewHolder {
    /**
     * Set and cleared by the adapter; null means no player is bound to this row.
     */
    public MediaPlayCenter videoPlayer;

    public RelativeLayout rootView;
    public FrameLayout videoViewContainer;
    public ZenvelixImageView coverImage;
    public SeekBar progressBar;
    public VideoFeedsBottomComponentNew videoFeedsBottomComponentNew;
    public View bizLayerView;
    public VideoFeedsBottomComponent videoFeedsBottomView;

    public VideoViewNewHolder(View itemView, View bizLayerView) {
        super(itemView);
        initView(itemView, bizLayerView);
    }

    private void initView(View itemView, View bizLayerView) {
        if (itemView == null)
            return;

        rootView = itemView.findViewById(R.id.fl_item_root);
        videoViewContainer = itemView.findViewById(R.id.fl_video_view);
        coverImage = itemView.findViewById(R.id.fiv_cover);
        progressBar = itemView.findViewById(R.id.pb_progress_bar);
        // The drawable is mutated first so its alpha change doesn't affect other seek bars sharing
        // it.
        if (progressBar.getThumb() != null) {
            progressBar.getThumb().mutate().setAlpha(0);//隐藏滑块
        }
        videoFeedsBottomComponentNew = itemView.findViewById(R.id.video_feed_bottom_view);

        this.bizLayerView = bizLayerView;
        if (bizLayerView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A subject of 0 leaves the bottom alignment rule off, so the overlay fills the root
            // apart from the 64dp bottom margin.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.setMargins(0, 0, 0, ScreenSizeUtils.dpToPx(itemView.getContext(), 64.0F));
            rootView.addView(bizLayerView, layoutParams);
        }

        // Called after the overlay is added, so the bottom component is drawn above it.
        videoFeedsBottomComponentNew.bringToFront();
    }
}
