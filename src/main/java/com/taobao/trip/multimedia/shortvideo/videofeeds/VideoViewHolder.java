package com.taobao.trip.multimedia.shortvideo.videofeeds;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.mediaplay.MediaPlayCenter;

/**
 * 视频item，
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Empty frame that receives the player's view, through VideoListAdapter's
     * addVideoView2Container.
     */
    public FrameLayout videoViewContainer;
    public SeekBar progressBar;
    /**
     * 视频播放器
     */
    public MediaPlayCenter videoPlayer;
    public ZenvelixImageView coverImage;
    public RelativeLayout rootView;
    /**
     * 业务自定义布局
     */
    public View bizLayerView;
    /**
     * May be null when the layout lacks this view; the adapter then skips bottom binding.
     */
    public VideoFeedsBottomComponent videoFeedsBottomView;

    public VideoViewHolder(@NonNull View itemView,
                           @Nullable View bizLayerView) {
        super(itemView);
        initView(itemView, bizLayerView);
    }

    /**
     * Looks up the row's views in the inflated item layout and hides the seek bar's thumb until
     * the user drags it. When a business overlay view is passed in, it is added to the root
     * layout.
     */
    private void initView(View itemView, @Nullable View bizLayerView) {
        if (itemView == null) {
            return;
        }
        rootView = itemView.findViewById(R.id.fl_item_root);
        videoViewContainer = itemView.findViewById(R.id.fl_video_view);
        coverImage = itemView.findViewById(R.id.fiv_cover);
        //进度条游标默认不显示，仅在拖动时显示
        progressBar = itemView.findViewById(R.id.pb_progress_bar);
        if (progressBar.getThumb() != null) {
            // mutate() gives this bar its own drawable state, so hiding the thumb does not change
            // other bars that share the same drawable.
            progressBar.getThumb().mutate().setAlpha(0);
        }
        videoFeedsBottomView = itemView.findViewById(R.id.video_feed_bottom_view);
        this.bizLayerView = bizLayerView;
        if (this.bizLayerView != null) {
            RelativeLayout.LayoutParams bizLayerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bizLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            // The overlay fills the row except for an 81 dp strip at the bottom. It is added last,
            // so it draws above the video and cover.
            bizLayerParams.setMargins(0, 0, 0, ScreenSizeUtils.dpToPx(itemView.getContext(), 81.0F));
            rootView.addView(this.bizLayerView, bizLayerParams);
        }
    }
}
