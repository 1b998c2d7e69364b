/*
 * Full-screen pager of videos: a RecyclerView driven by PagerLayoutManager and VideoListAdapter.
 * Its page listener starts the player of the page that settles and pauses the player of the page
 * that leaves. On each new page it syncs mute and play state with the biz layer, counts loops, and
 * asks the preloader for more data near the end. Leaving a page first sends a play-time event for
 * the page that was current. Callers supply items through setData and addData, and control the
 * current player with setVideoMute, setVideoPause and enableScroll.
 */
package com.taobao.trip.multimedia.shortvideo.videofeeds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * video listview component
 */
public class VideoFeedsComponent extends FrameLayout {

    /**
     * Preloading starts once the attached page is within this many items of the end of the list.
     */
    private static final int PRELOAD_ITEM_THRESHOLD = 3;

    private static final String TAG = "VideoFeedsComponent";

    private RecyclerView mVideoFeedsListView;
    private PagerLayoutManager mLayoutManager;
    private VideoListAdapter mVideoListAdapter;
    private IVideoDataPreload mVideoDataPreload;

    /**
     * Completed loops of the current video; reset on each page attach and reported by
     * commitVideoUT.
     */
    private int mVideoLoopCount;

    public VideoFeedsComponent(Context context) {
        this(context, null);
    }

    public VideoFeedsComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFeedsComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mVideoFeedsListView = new RecyclerView(getContext());
        mLayoutManager = new PagerLayoutManager(getContext());
        mVideoFeedsListView.setLayoutManager(mLayoutManager);
        // The adapter gets the layout manager as well as the context.
        mVideoListAdapter = new VideoListAdapter(mLayoutManager, getContext());
        mVideoFeedsListView.setAdapter(mVideoListAdapter);
        addView(mVideoFeedsListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // set video Page Changed Listener
        initVideoPageChangedListener();

        // video list scroll listener
        initVideoListViewOnScrollListener();
    }

    private void initVideoPageChangedListener() {
        if (mLayoutManager == null || mVideoListAdapter == null) {
            return;
        }

        mLayoutManager.setOnPageChangedListener(new PagerLayoutManager.OnPageChangedListener() {
            /**
             * page attach
             */
            @Override
            public void onPageAttached(int position, boolean isBottom) {
                // Reset before the new page's player starts, so loops of the previous video are
                // not carried over.
                mVideoLoopCount = 0;
                UniApi.getLogger().i(TAG, "onPageAttached！");
                // get view and video
                if (mVideoListAdapter != null) {
                    // Tells the adapter which page became visible and when, using wall-clock
                    // milliseconds.
                    mVideoListAdapter.setAttachPageTrack(position, System.currentTimeMillis());
                }
                if (mVideoFeedsListView == null) {
                    return;
                }
                // Returns null when the position is not laid out, and the instanceof check filters
                // that out.
                RecyclerView.ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(position);
                if (viewHolder instanceof VideoViewHolder) {

                    VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                    if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                        // start video play
                        videoViewHolder.videoPlayer.start();
                        // set mute status
                        resetMuteStatusOnAttached(videoViewHolder);
                        // set play status
                        resetPlayStatusOnAttached(videoViewHolder);

                        // Each completed loop adds one to mVideoLoopCount, which commitVideoUT
                        // reads when the page is left.
                        videoViewHolder.videoPlayer.setIMediaLoopCompleteListener(new IMediaLoopCompleteListener() {
                            @Override
                            public void onLoopCompletion() {
                                mVideoLoopCount++;
                            }
                        });
                    }

                    // With 10 items preloadIndex is 7, so attaching positions 7, 8 or 9 requests
                    // more data; with 3 or fewer items preloadIndex is not positive and this check
                    // never fires.
                    int preloadIndex = mVideoListAdapter.getItemCount() - PRELOAD_ITEM_THRESHOLD;
                    if (preloadIndex > 0 && position >= preloadIndex && mVideoDataPreload != null) {
                        mVideoDataPreload.preloadData();
                    }
                }
            }

            /**
             * page detached
             */
            @Override
            public void onPageDetached(int position, boolean isNext) {
                // Runs before the pause and before the next attach resets mVideoLoopCount, so the
                // event reports the leaving video's loop count.
                commitVideoUT();

                UniApi.getLogger().i(TAG, "onPageDetached！");
                // get view and video
                if (mVideoFeedsListView == null) {
                    return;
                }
                RecyclerView.ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(position);
                if (viewHolder instanceof VideoViewHolder) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                    if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                        videoViewHolder.videoPlayer.pause();
                    }
                }
            }
        });
    }

    private void initVideoListViewOnScrollListener() {
        mVideoFeedsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) false means the list cannot move further down; a list of
                // one item or none never triggers it. This check runs on every scroll callback at
                // the bottom, so preloadData may be called more than once.
                if (!recyclerView.canScrollVertically(1)) {
                    //mVideoFeedsListView 已经滑动到底部，后面没有数据了
                    if (mVideoDataPreload != null && mVideoListAdapter.getItemCount() > 1) {
                        mVideoDataPreload.preloadData();
                    }
                }
            }
        });
    }

    /**
     * set mute status
     */
    private void resetMuteStatusOnAttached(VideoViewHolder videoViewHolder) {
        if (mVideoListAdapter != null && mVideoListAdapter.getBizLayer() != null) {
            // The player and the biz layer view both take the biz layer's own mute flag, so the
            // mute choice carries over from page to page.
            videoViewHolder.videoPlayer.mute(mVideoListAdapter.getBizLayer().isMute());
            mVideoListAdapter.getBizLayer().notifyMuteChanged(mVideoListAdapter.getBizLayer().isMute(), videoViewHolder.bizLayerView);
        }
    }

    /**
     * set play status
     */
    private void resetPlayStatusOnAttached(VideoViewHolder videoViewHolder) {
        if (mVideoListAdapter != null && mVideoListAdapter.getBizLayer() != null) {
            // Reports playing unconditionally, because onPageAttached started the player just
            // before this call.
            mVideoListAdapter.getBizLayer().notifyPlayStatusChanged(true, videoViewHolder.bizLayerView);
        }
    }

    /**
     * set video data list
     * model data, net pre load
     *
     * @param isPreLoad       this data load pre load data
     */
    public void setData(VideoFeedsModel videoFeedsModel, boolean isPreLoad) {
        // Only the videoFeed list is passed on, with isPreLoad forwarded unchanged.
        if (mVideoListAdapter != null && videoFeedsModel != null) {
            mVideoListAdapter.setData(videoFeedsModel.videoFeed, isPreLoad);
        }
    }

    /**
     * add video data list
     */
    public void addData(VideoFeedsModel videoFeedsModel) {
        if (mVideoListAdapter != null && videoFeedsModel != null) {
            mVideoListAdapter.addData(videoFeedsModel.videoFeed);
        }
    }

    /**
     * set biz layer
     */
    public void setBizLayer(IVideoBizLayer videoBizLayer) {
        if (mVideoListAdapter != null) {
            mVideoListAdapter.setBizLayer(videoBizLayer);
        }
    }

    /**
     * set pre load video data instance
     */
    public void setVideoDataPreLoader(IVideoDataPreload videoDataPreload) {
        mVideoDataPreload = videoDataPreload;
    }

    /**
     * set video mute
     */
    public void setVideoMute(boolean isMute) {
        // get player
        if (mVideoFeedsListView == null || mLayoutManager == null) {
            return;
        }

        // Acts on the page recorded at the last idle scroll; nothing happens if that page has no
        // laid-out holder.
        RecyclerView.ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(mLayoutManager.getCurrentPlayPosition());
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                videoViewHolder.videoPlayer.mute(isMute);
            }
        }
    }

    /**
     * toggle video pause / play
     */
    public void setVideoPause() {
        // get player
        if (mVideoFeedsListView == null || mLayoutManager == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(mLayoutManager.getCurrentPlayPosition());
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {

                // Toggles: a playing video is paused, and a paused or stopped one is started.
                if (videoViewHolder.videoPlayer.isPlaying()) {
                    videoViewHolder.videoPlayer.pause();
                } else {
                    videoViewHolder.videoPlayer.start();
                }
            }
        }
    }

    /**
     * Set to allow scroll
     */
    public void enableScroll(boolean scrollEnabled) {
        if (mLayoutManager != null) {
            // Only vertical scrolling is gated by this flag.
            mLayoutManager.setCanScrollVertical(scrollEnabled);
        }
    }

    /**
     * commit video ut
     */
    public void commitVideoUT() {

        if (mVideoFeedsListView == null || mLayoutManager == null || mVideoListAdapter == null) {
            return;
        }

        try {
            // Called from onPageDetached during a scroll, this still holds the page being left,
            // because the layout manager updates it only at idle.
            int playPosition = mLayoutManager.getCurrentPlayPosition();
            //get view holder and pageData
            RecyclerView.ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(playPosition);
            VideoFeedsModel.VideoFeed videoFeed = mVideoListAdapter.getItem(playPosition);

            //play video
            if (viewHolder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                if (videoViewHolder.videoPlayer != null) {
                    Map<String, Object> trackMap = new HashMap<String, Object>();
                    trackMap.put("content_id", videoFeed.videoInfo.contentId);
                    // Divided by 1000 and written as a decimal string, so 12500 becomes "12.5".
                    trackMap.put("play_time", String.valueOf((double) videoViewHolder.videoPlayer.getCurrentPosition() / 1000));
                    trackMap.put("video_duration", String.valueOf((double) videoViewHolder.videoPlayer.getDuration() / 1000));
                    trackMap.put("loop_count", String.valueOf(mVideoLoopCount));
                    trackMap.put("index", String.valueOf(playPosition));
                    // trackInfo is added only when the item's bizLayerInfo is a DataBean whose
                    // trackArgs.trackInfo is set.
                    if (videoFeed.bizLayerInfo instanceof VideoInfoListBean.DataBean) {
                        VideoInfoListBean.DataBean dataBean = (VideoInfoListBean.DataBean) videoFeed.bizLayerInfo;
                        if (dataBean.trackArgs != null && dataBean.trackArgs.trackInfo != null) {
                            trackMap.put("trackInfo", dataBean.trackArgs.trackInfo);
                        }
                    }
                    //ut info
                    String paramsStr = JSON.toJSONString(trackMap);
                    // The whole map is sent as one JSON string under the bizArgs key.
                    Map<String, String> track = new HashMap<>();
                    track.put("bizArgs", paramsStr);
                    //ut commit
                    UniApi.getUserTracker().trackCommitEvent("zenvelix.short_video.play_time", null, track);
                }
            }
        } catch (Exception ex) {
            // Any exception while building the event is logged, and the event is not sent.
            UniApi.getLogger().e(TAG, ex);
        }
    }
}
