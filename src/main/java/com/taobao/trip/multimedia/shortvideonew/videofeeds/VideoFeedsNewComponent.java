/*
 * Shows a vertically paged video feed: a RecyclerView laid out by a PagerLayoutManager, filled by
 * a VideoListNewAdapter, and filling this FrameLayout. Host objects passed to the setters
 * (activity, UI helper, page URL, title bar, biz layer) are handed on to the adapter. Page
 * callbacks start the player on the arriving page and pause the one leaving, sending a play-time
 * tracking event first. Preloading fires near or at the end of the list. The public playback
 * controls act only on the view holder at the layout manager's current play position, so they do
 * nothing when that holder is not laid out.
 */
package com.taobao.trip.multimedia.shortvideonew.videofeeds;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.fastjson.JSON;
import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.multimedia.shortvideo.videofeeds.IVideoDataPreload;
import com.taobao.trip.multimedia.shortvideo.videofeeds.PagerLayoutManager;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class VideoFeedsNewComponent extends FrameLayout {

    private static final String TAG = "VideoFeedsComponent";

    private RecyclerView mVideoFeedsListView;

    private PagerLayoutManager mLayoutManager;

    private VideoListNewAdapter mVideoListAdapter;

    /**
     * Optional hook; while it is null, neither preload path fires.
     */
    private IVideoDataPreload mVideoDataPreload;

    private Activity mActivity;

    private UIHelper mUIHelper;

    private String mPageUrl;

    private NavgationbarView mtitleBar;

    /**
     * Used only as the pre_spm value of each play-time event; unlike the other setters' values, it
     * is not passed to the adapter.
     */
    private String mPreSpm;

    /**
     * Loop completions of the current page's video. It is reset on each page attach, raised by the
     * loop listener and reported as loop_count.
     */
    private int mVideoLoopCount;

    public VideoFeedsNewComponent(Context context) {
        this(context, null);
    }

    public VideoFeedsNewComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFeedsNewComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * The adapter takes the layout manager, so the manager is created first. The page listener is
     * registered last because initVideoPageChangedListener returns early if either object is still
     * null.
     */
    private void init() {
        mVideoFeedsListView = new RecyclerView(getContext());
        mLayoutManager = new PagerLayoutManager(getContext());
        mVideoFeedsListView.setLayoutManager(mLayoutManager);
        mVideoListAdapter = new VideoListNewAdapter(mLayoutManager, getContext());
        mVideoFeedsListView.setAdapter(mVideoListAdapter);

        addView(mVideoFeedsListView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initVideoPageChangedListener();
        initVideoListViewOnScrollListener();
    }


    /**
     * This and the next three setters keep a copy and forward it to the adapter, which init
     * creates, so they work any time after construction.
     */
    public void setUIHelper(UIHelper uiHelper) {
        this.mUIHelper = uiHelper;

        mVideoListAdapter.setUIHelper(mUIHelper);
    }


    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;

        mVideoListAdapter.setActivity(mActivity);
    }


    public void setPageUrl(String mPageUrl) {
        this.mPageUrl = mPageUrl;

        mVideoListAdapter.setPageUrl(mPageUrl);
    }


    public void setTitleBar(NavgationbarView mtitleBar) {
        this.mtitleBar = mtitleBar;

        mVideoListAdapter.setTitleBar(mtitleBar);
    }


    public void setPreSpm(String mPreSpm) {
        this.mPreSpm = mPreSpm;
    }

    /**
     * Only the bottom bar of the page at the current play position is updated; nothing happens if
     * that holder is not a VideoViewNewHolder.
     */
    public void changeCommitNum(String userCommit) {
        ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(mLayoutManager.getCurrentPlayPosition());
        if (viewHolder instanceof VideoViewNewHolder) {
            ((VideoViewNewHolder) viewHolder).videoFeedsBottomComponentNew.changeCommitNum(userCommit);
        }
    }

    private void initVideoPageChangedListener() {
        if (mLayoutManager == null || mVideoListAdapter == null) {
            return;
        }

        mLayoutManager.setOnPageChangedListener(new PagerLayoutManager.OnPageChangedListener() {
            @Override
            public void onPageAttached(int position, boolean isNext) {

                // Resetting here makes the next report count only this page's loops.
                mVideoLoopCount = 0;

                UniApi.getLogger().i(TAG, "onPageAttached！");

                if (mVideoListAdapter != null) {
                    // Stamps the attach time for this position so the adapter can track how long
                    // the page was shown.
                    mVideoListAdapter.setAttachPageTrack(position, System.currentTimeMillis());
                }

                if (mVideoFeedsListView == null) {
                    return;
                }

                ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(position);
                if (viewHolder instanceof VideoViewNewHolder) {
                    final VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;
                    if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                        videoViewHolder.videoPlayer.start();

                        // Each holder has its own player, so the biz layer's shared mute flag is
                        // applied to it. The overlay is then told, so its mute state matches.
                        resetMuteStatusOnAttached(videoViewHolder);
                        resetPlayStatusOnAttached(videoViewHolder);

                        // A new listener is set on every attach; all of them add to the one shared
                        // counter.
                        videoViewHolder.videoPlayer.setIMediaLoopCompleteListener(new IMediaLoopCompleteListener() {
                            @Override
                            public void onLoopCompletion() {
                                mVideoLoopCount++;

                            }
                        });
                    }

                    // With 10 items the threshold is 7, so attaching position 7, 8 or 9 asks for
                    // more data. With 3 or fewer items the threshold is at most 0 and only the
                    // scroll listener can preload. This check runs only when the holder is a
                    // VideoViewNewHolder.
                    final int preloadThreshold = mVideoListAdapter.getItemCount() - PRELOAD_ITEM_THRESHOLD;
                    if (preloadThreshold > 0 && position >= preloadThreshold
                            && mVideoDataPreload != null) {
                        mVideoDataPreload.preloadData();
                    }
                }

                // Runs for every attached position, even when no video holder was found.
                mVideoListAdapter.processTitleBar(position);
            }

            // commitVideoUT reads the player's position and the loop counter before this method
            // pauses anything.
            @Override
            public void onPageDetached(int position, boolean isNext) {

                //翻页上报上个视频的的播放时长
                commitVideoUT();

                UniApi.getLogger().i(TAG, "onPageDetached！");

                if (mVideoFeedsListView == null) {
                    return;
                }

                ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(position);
                if (viewHolder instanceof VideoViewNewHolder) {
                    VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;
                    if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                        // Pauses rather than releases; onPageAttached calls start() again if this
                        // page comes back.
                        videoViewHolder.videoPlayer.pause();
                    }
                }
            }
        });
    }

    private void initVideoListViewOnScrollListener() {
        mVideoFeedsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the list is at its bottom. Since this check
                // runs on every onScrolled call, preloadData can be called several times while at
                // the end. Lists of one item are excluded.
                if (!recyclerView.canScrollVertically(1)
                        && mVideoDataPreload != null
                        && mVideoListAdapter.getItemCount() > 1) {
                    mVideoDataPreload.preloadData();
                }
            }
        });
    }

    /**
     * The caller has already checked that viewHolder.videoPlayer is not null.
     */
    private void resetMuteStatusOnAttached(VideoViewNewHolder viewHolder) {
        if (mVideoListAdapter != null
                && mVideoListAdapter.getBizLayer() != null) {
            viewHolder.videoPlayer.mute(mVideoListAdapter.getBizLayer().isMute());

            mVideoListAdapter.getBizLayer().notifyMuteChanged(mVideoListAdapter.getBizLayer().isMute(), viewHolder.bizLayerView);
        }
    }

    /**
     * Always reports "playing"; both callers use it right after start().
     */
    private void resetPlayStatusOnAttached(VideoViewNewHolder viewHolder) {
        if (mVideoListAdapter != null
                && mVideoListAdapter.getBizLayer() != null) {
            mVideoListAdapter.getBizLayer().notifyPlayStatusChanged(true, viewHolder.bizLayerView);
        }
    }

    /**
     * A null model is ignored; only its videoFeed list reaches the adapter.
     */
    public void setData(VideoFeedsNewModel model, boolean isFirstLoad) {
        if (mVideoListAdapter != null && model != null) {
            mVideoListAdapter.setData(model.videoFeed, isFirstLoad);
        }
    }

    public void addData(VideoFeedsNewModel model) {
        if (mVideoListAdapter != null && model != null) {
            mVideoListAdapter.addData(model.videoFeed);
        }
    }

    public void setBizLayer(IVideoBizNewLayer bizLayer) {
        if (mVideoListAdapter != null) {
            mVideoListAdapter.setBizLayer(bizLayer);
        }
    }

    public void setVideoDataPreLoader(IVideoDataPreload preLoader) {
        this.mVideoDataPreload = preLoader;
    }

    /**
     * Mutes the current player only. The biz layer's mute flag is unchanged, so the next page
     * attach applies that flag again.
     */
    public void setVideoMute(boolean isMute) {
        if (mVideoFeedsListView != null && mLayoutManager != null) {

            int currentPlayPosition = mLayoutManager.getCurrentPlayPosition();
            ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(currentPlayPosition);
            if (viewHolder instanceof VideoViewNewHolder) {
                VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;

                if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                    videoViewHolder.videoPlayer.mute(isMute);
                }
            }
        }
    }


    /**
     * Toggles playback: it pauses a playing video and starts a stopped one.
     */
    public void setVideoPause() {
        if (mVideoFeedsListView != null && mLayoutManager != null) {

            int currentPlayPosition = mLayoutManager.getCurrentPlayPosition();
            ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(currentPlayPosition);
            if (viewHolder instanceof VideoViewNewHolder) {
                VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;

                if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                    if (videoViewHolder.videoPlayer.isPlaying()) {
                        videoViewHolder.videoPlayer.pause();
                    } else {
                        videoViewHolder.videoPlayer.start();
                    }
                }
            }
        }
    }


    /**
     * Pauses only if playing, so calling it twice has no further effect.
     */
    public void pageToBackground() {
        if (mVideoFeedsListView != null && mLayoutManager != null) {

            int currentPlayPosition = mLayoutManager.getCurrentPlayPosition();
            ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(currentPlayPosition);
            if (viewHolder instanceof VideoViewNewHolder) {
                VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;

                if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                    if (videoViewHolder.videoPlayer.isPlaying()) {
                        videoViewHolder.videoPlayer.pause();
                    }
                }
            }
        }
    }


    /**
     * Restarts only a stopped player, then tells the overlay it is playing, as on page attach.
     */
    public void pageToForeground() {
        if (mVideoFeedsListView != null && mLayoutManager != null) {

            int currentPlayPosition = mLayoutManager.getCurrentPlayPosition();
            ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(currentPlayPosition);
            if (viewHolder instanceof VideoViewNewHolder) {
                VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;

                if (videoViewHolder != null && videoViewHolder.videoPlayer != null) {
                    if (!videoViewHolder.videoPlayer.isPlaying()) {
                        videoViewHolder.videoPlayer.start();

                        resetPlayStatusOnAttached(videoViewHolder);
                    }
                }
            }
        }
    }


    /**
     * false stops the layout manager from paging vertically; true allows it again.
     */
    public void enableScroll(boolean enableScroll) {
        if (mLayoutManager != null) {
            mLayoutManager.setCanScrollVertical(enableScroll);
        }
    }

    /**
     * Sends one play-time event for the item at the current play position, but only when its
     * holder has a player.
     */
    public void commitVideoUT() {
        if (mVideoFeedsListView == null || (mLayoutManager == null || mVideoListAdapter == null)) {
            return;
        }

        try {
            int currentPlayPosition = mLayoutManager.getCurrentPlayPosition();
            ViewHolder viewHolder = mVideoFeedsListView.findViewHolderForLayoutPosition(currentPlayPosition);
            // The holder and the data item are looked up at the same position, so the reported
            // content_id belongs to the video whose time is read.
            VideoFeedsNewModel.VideoFeed videoFeed = mVideoListAdapter.getItem(currentPlayPosition);

            if (viewHolder instanceof VideoViewNewHolder) {
                VideoViewNewHolder videoViewHolder = (VideoViewNewHolder) viewHolder;
                if (videoViewHolder.videoPlayer != null) {
                    Map<String, String> videoUT = new HashMap<>();
                    // A null item or videoInfo throws here; the catch logs it so the page change
                    // goes on.
                    videoUT.put("content_id", videoFeed.videoInfo.contentId);
                    // Converts player milliseconds to seconds, e.g. 12500 becomes "12.5".
                    videoUT.put("play_time", String.valueOf(videoViewHolder.videoPlayer.getCurrentPosition() / 1000.0));
                    videoUT.put("video_duration", String.valueOf(videoViewHolder.videoPlayer.getDuration() / 1000.0));
                    videoUT.put("loop_count", String.valueOf(mVideoLoopCount));
                    // Reported 1-based, so position 0 is index 1.
                    videoUT.put("index", String.valueOf(currentPlayPosition + 1));

                    // trackInfo is added only when the untyped payload is a DataBean with
                    // trackArgs.trackInfo set.
                    if (videoFeed.bizLayerInfo instanceof VideoInfoListNewBean.DataBean) {
                        VideoInfoListNewBean.DataBean dataBean =
                                (VideoInfoListNewBean.DataBean) videoFeed.bizLayerInfo;
                        if (dataBean.trackArgs != null && dataBean.trackArgs.trackInfo != null) {
                            videoUT.put("trackInfo", dataBean.trackArgs.trackInfo);
                        }
                    }

                    videoUT.put("pre_spm", mPreSpm);

                    // The whole map goes as one JSON string under the single key bizArgs.
                    String args = JSON.toJSONString(videoUT);
                    Map<String, String> bizCommitUTMap = new HashMap<>();
                    bizCommitUTMap.put("bizArgs", args);

                    /**
                     * 上报埋点 zenvelix.short_video.play_time
                     */
                    UniApi.getUserTracker().trackCommitEvent("zenvelix.short_video.play_time", null, bizCommitUTMap);
                }

            }

        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Preload starts once the attached page is among the last 3 items.
     */
    private static final int PRELOAD_ITEM_THRESHOLD = 3;
}
