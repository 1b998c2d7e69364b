/*
 * Feeds a paged vertical video list, where each row shows a cover image, its own player, a seek
 * bar, an optional business overlay and a bottom info view. onBindViewHolder runs four steps in
 * order: cover, player, business layer and bottom view. Each holder owns at most one player. The
 * player is kept across rebinds while its URL is unchanged, and it is destroyed when the URL
 * changes or the holder is recycled. The progress-drag flag, the dragged value and the first-frame
 * tracking fields are shared by all rows, because they live on the adapter rather than on each
 * holder.
 */
package com.taobao.trip.multimedia.shortvideo.videofeeds;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.btrip.R;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    private static final String TAG = "VideoListAdapter";
    private static final String PAYLOAD_TAG = "firstVideo";

    private final PagerLayoutManager mPagerLayoutManager;
    private final Context mContext;
    private final List<VideoFeedsModel.VideoFeed> mDataList = new ArrayList<>();
    /**
     * Time passed to setAttachPageTrack; first-frame latency is measured from this value.
     */
    private long mPageAttachedTimeMillis;
    /**
     * Row whose first rendered frame should be reported; -1 means no report is pending.
     */
    private int mTrackPageAttachedPosition = -1;
    /**
     * Shared by all rows; while true, player progress callbacks stop moving the bar so it does not
     * fight the user's drag.
     */
    private boolean mIsTouchingProgressBar = false;
    /**
     * Last progress value set by the user's drag, used as the seek target when the drag ends.
     */
    private int mChangedProgress = 0;
    /**
     * Must be set before holders are created, since onCreateViewHolder inflates the overlay view
     * only when it is present.
     */
    private IVideoBizLayer mIVideoBizLayer;

    public VideoListAdapter(PagerLayoutManager layoutManager, Context context) {
        this.mPagerLayoutManager = layoutManager;
        this.mContext = context;
    }

    /**
     * 设置数据，同时做刷新
     *
     * @param list
     * @param isRefresh true表示首项局部刷新、其余项范围刷新，否则整体刷新
     */
    public void setData(List<VideoFeedsModel.VideoFeed> list, boolean isRefresh) {
        if (null != mDataList && null != list) {
            int oldSize = mDataList.size();
            mDataList.clear();
            mDataList.addAll(list);
            if (isRefresh) {
                // The payload lets the item animator rebind item 0 in its existing holder. A
                // player already on that holder is kept if its URL is unchanged. Rows beyond the
                // old list are inserted, and rows beyond the new one removed.
                notifyItemChanged(0, PAYLOAD_TAG);
                // Example: old size 5, new size 8 marks rows 1 to 4 changed (count 4), then
                // inserts 3 rows starting at index 5.
                notifyItemRangeChanged(1, Math.min(oldSize, mDataList.size()) - 1);
                if (mDataList.size() > oldSize) {
                    notifyItemRangeInserted(oldSize, mDataList.size() - oldSize);
                } else if (mDataList.size() < oldSize) {
                    notifyItemRangeRemoved(mDataList.size(), oldSize - mDataList.size());
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void addData(List<VideoFeedsModel.VideoFeed> list) {
        if (null != mDataList && null != list) {
            mDataList.addAll(list);
            // Start index is the old size. Example: 10 rows plus 5 new rows inserts 5 rows
            // starting at index 10.
            notifyItemRangeInserted(mDataList.size() - list.size(), list.size());
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(
                R.layout.multimedia_video_item, parent, false);
        View bizLayerView = null;
        // Each holder gets its own inflated overlay, and VideoViewHolder attaches it inside the
        // row's root layout.
        if (mIVideoBizLayer != null) {
            bizLayerView = LayoutInflater.from(mContext).inflate(
                    mIVideoBizLayer.getViewLayoutId(), parent, false);
        }
        return new VideoViewHolder(root, bizLayerView);
    }

    protected void setBizLayer(IVideoBizLayer iVideoBizLayer) {
        mIVideoBizLayer = iVideoBizLayer;
    }

    protected IVideoBizLayer getBizLayer() {
        return mIVideoBizLayer;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // A bind with an empty list does nothing, so the views keep whatever they showed before.
        if (null != mDataList && mDataList.size() > 0) {
            VideoFeedsModel.VideoFeed videoFeed = mDataList.get(position);
            VideoFeedsModel.VideoInfo videoInfo = videoFeed.videoInfo;
            Object bizLayerInfo = videoFeed.bizLayerInfo;
            processCoverImg(holder, position, videoInfo);
            processVideoPlayer(holder, position, videoInfo);
            processBizLayer(holder, position, bizLayerInfo);
            processVideoBottom(holder, position, bizLayerInfo);
        }
    }

    /*
     * 处理覆盖图
     */
    private void processCoverImg(VideoViewHolder holder, int position, VideoFeedsModel.VideoInfo videoInfo) {
        if (holder == null || videoInfo == null) {
            return;
        }
        holder.coverImage.setImageUrl(videoInfo.coverImgUrl);
        if (mDataList != null && position + 1 < mDataList.size()) {
            VideoFeedsModel.VideoFeed videoFeed = mDataList.get(position + 1);
            if (videoFeed.videoInfo != null) {
                // Prefetches the next row's cover, sized to the screen, so it is already loading
                // before the user swipes to it. The current row instead sets its raw URL.
                String coverUrl = ImageStrategyDecider.decideUrl(videoFeed.videoInfo.coverImgUrl,
                        ScreenSizeUtils.getScreenW(mContext), ScreenSizeUtils.getScreenH(mContext), null);
                Phenix.instance().load(coverUrl).fetch();
            }
        }
    }

    /**
     * 处理播放器
     *
     * @param holder
     * @param position
     * @param videoInfo
     */
    private void processVideoPlayer(VideoViewHolder holder, int position, VideoFeedsModel.VideoInfo videoInfo) {
        if (holder == null || videoInfo == null) {
            return;
        }
        //处理复用
        if (holder.videoPlayer != null) {
            // TextUtils.equals treats two nulls as equal, so a reused holder with the same URL
            // keeps its running player and playback position.
            if (!TextUtils.equals(holder.videoPlayer.getMediaPlayUrl(), videoInfo.videoUrl)) {
                destroyVideoPlayerForHolder(holder);
            }
        }
        if (null == holder.videoPlayer) {
            createVideoPlayerForHolder(holder, videoInfo, position);
            // Every new player starts playing inside createVideoPlayerForHolder, so rows other
            // than the current page are paused right away to keep only one playing.
            if (position != mPagerLayoutManager.getCurrentPlayPosition()) {
                holder.videoPlayer.pause();
            }
            addVideoView2Container(holder);
            // Listeners are only attached when a player is created, so the captured position is
            // the one at creation time and is not updated by later rebinds that keep the player.
            addMediaLifecycleListenerForPlayer(holder, position);
        }
    }

    private void createVideoPlayerForHolder(VideoViewHolder holder, VideoFeedsModel.VideoInfo videoInfo, int position) {
        holder.videoPlayer = new MediaPlayCenter(mContext);
        holder.videoPlayer.setBusinessId("Zenvelix");
        holder.videoPlayer.setUseCache(true);
        holder.videoPlayer.setVideoLoop(true);
        holder.videoPlayer.setPlayerType(3);
        holder.videoPlayer.setMediaType(MediaType.VIDEO);
        holder.videoPlayer.setH265Enable(true);
        // Only the first row's player may show the no-Wi-Fi toast, so the user sees it once rather
        // than once per row.
        holder.videoPlayer.setShowNoWifiToast(position == 0);
        holder.videoPlayer.hiddenMiniProgressBar(true);
        holder.videoPlayer.hideController();
        holder.videoPlayer.setNeedPlayControlView(false);
        if (mIVideoBizLayer != null) {
            holder.videoPlayer.setMute(mIVideoBizLayer.isMute());
        }
        holder.videoPlayer.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
        holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cover is sized to the video's aspect ratio so it lines up with the fit-center video
        // beneath it.
        setCoverImgLayoutParams(holder, videoInfo, true);
        // The URL must be set before setup(), and setup() must run before start().
        holder.videoPlayer.setMediaUrl(videoInfo.videoUrl);
        holder.videoPlayer.setup();
        holder.videoPlayer.start();
    }

    private void setCoverImgLayoutParams(VideoViewHolder holder, VideoFeedsModel.VideoInfo videoInfo, boolean keepRatio) {
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        coverLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (keepRatio && videoInfo != null && videoInfo.width != 0 && videoInfo.height != 0) {
            // Height is screen width times height/width. Example: a 1080 px wide screen and a
            // 720x1280 video give 1080 * 1280 / 720 = 1920 px. A zero dimension falls back to
            // MATCH_PARENT so the division is avoided.
            coverLayoutParams.height = (int) (ScreenSizeUtils.getScreenW(mContext) * (videoInfo.height / (double) videoInfo.width));
        } else {
            coverLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        holder.coverImage.setLayoutParams(coverLayoutParams);
    }

    private void destroyVideoPlayerForHolder(VideoViewHolder holder) {
        holder.videoPlayer.release();
        holder.videoPlayer.destroy();
        // Clearing the field is what makes processVideoPlayer build a new player on the next bind.
        holder.videoPlayer = null;
    }

    /**
     * 向视频播放容器中添加播放器
     *
     * @param holder
     */
    private void addVideoView2Container(VideoViewHolder holder) {
        // A reused container may still hold the previous player's view, so it is emptied before
        // the new one is added.
        holder.videoViewContainer.removeAllViews();
        holder.videoViewContainer.setBackgroundColor(
                mContext.getResources().getColor(R.color.transparent));
        if (holder.videoPlayer.getView() != null) {
            holder.videoPlayer.getView().setBackgroundColor(
                    mContext.getResources().getColor(R.color.transparent));
            FrameLayout.LayoutParams vvLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            holder.videoViewContainer.addView(holder.videoPlayer.getView(), vvLayoutParams);
        }
    }

    /**
     * 跟踪器页面进入时间
     *
     * @param position
     * @param enterPageTimeMills
     */
    public void setAttachPageTrack(int position, long enterPageTimeMills) {
        // The stored values are read once by the first-frame callback of the player created for
        // this position. That callback then resets the position to -1.
        mTrackPageAttachedPosition = position;
        mPageAttachedTimeMillis = enterPageTimeMills;
    }

    /**
     * 播放器添加播放器监听
     *
     * @param holder
     * @param position
     */
    private void addMediaLifecycleListenerForPlayer(VideoViewHolder holder, final int position) {
        //progressBar滑动监听
        holder.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                UniApi.getLogger().i(TAG, "progress ： " + progress);
                if (fromUser) {
                    // Only user drags are recorded. Programmatic updates from playback progress
                    // are ignored, so they cannot change the seek target.
                    mChangedProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouchingProgressBar = true;
                //显示播放进度
                if (holder.progressBar.getThumb() != null) {
                    holder.progressBar.getThumb().mutate().setAlpha(255);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTouchingProgressBar = false;
                // The seek uses the last value the user dragged to. It is in the same units as the
                // player's progress, since the bar's max is the player's total length.
                holder.videoPlayer.seekTo(mChangedProgress);
                //隐藏播放进度
                if (holder.progressBar.getThumb() != null) {
                    holder.progressBar.getThumb().mutate().setAlpha(0);
                }
            }
        });
        //播放器播放回调
        holder.videoPlayer.setMediaLifecycleListener(new VideoPlayLifecycleListener() {
            @Override
            public void onMediaProgressChanged(int position, int bufferPosition, int totalPosition) {
                // The max is reset on every tick, so the bar's range always matches the player's
                // total length.
                holder.progressBar.setMax(totalPosition);
                if (!mIsTouchingProgressBar) {
                    // On API 24 and up the bar animates toward the new value instead of jumping.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.progressBar.setProgress(position, true);
                    } else {
                        holder.progressBar.setProgress(position);
                    }
                }
            }

            @Override
            public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra1, long extra2, Object extra3) {
                //首帧开始渲染
                if ((int) what == 3) {
                    // Only the row registered through setAttachPageTrack reports. Resetting to -1
                    // afterwards makes the latency event fire once per registration.
                    if (position == mTrackPageAttachedPosition) {
                        Map<String, String> paramMap = new HashMap<>(1);
                        // Value is milliseconds from the recorded attach time to the first
                        // rendered frame.
                        paramMap.put("short_video_play_time",
                                String.valueOf(System.currentTimeMillis() - mPageAttachedTimeMillis));
                        UniApi.getUserTracker().trackCommitEvent("zenvelix.short_video_player", null, paramMap);
                        mTrackPageAttachedPosition = -1;
                    }
                }
            }
        });
    }

    /**
     * 业务层-自定义View绑定数据
     *
     * @param holder
     * @param position
     * @param bizLayerInfo
     */
    private void processBizLayer(VideoViewHolder holder, int position, Object bizLayerInfo) {
        if (null == holder) {
            return;
        }
        if (null != mIVideoBizLayer) {
            // bizLayerView is null when the holder was created before a business layer was set.
            mIVideoBizLayer.bindData(bizLayerInfo, holder.bizLayerView);
        }
    }

    /**
     * 业务层-底部导览数据
     */
    private void processVideoBottom(VideoViewHolder holder, int position, Object bizLayerInfo) {
        if (holder.videoFeedsBottomView == null) {
            return;
        }
        // Only this bean type feeds the bottom view. For any other type, a reused holder keeps the
        // bottom data it showed before.
        if (bizLayerInfo instanceof VideoInfoListBean.DataBean) {
            VideoInfoListBean.DataBean data = (VideoInfoListBean.DataBean) bizLayerInfo;
            holder.videoFeedsBottomView.setData(data.poiInfo, "12725397");
        }
    }

    public VideoFeedsModel.VideoFeed getItem(int position) {
        // No bounds check, so an out-of-range position throws.
        return null == mDataList ? null : mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public void onViewRecycled(@NonNull VideoViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder.videoPlayer != null) {
            // Releasing here frees the player when its row leaves the pool. A later rebind of this
            // holder then creates a fresh player, because the field is null.
            destroyVideoPlayerForHolder(holder);
        }
    }

}
