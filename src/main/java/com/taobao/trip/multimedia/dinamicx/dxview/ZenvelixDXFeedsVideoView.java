/*
 * A FrameLayout for a feed card that shows a cover image and, when the network and autoplay rules
 * allow, a muted, looping video player above it. setView stores the size, URL and cover, and
 * attaching or detaching registers or unregisters the view with DXVideoViewManager.
 * initPlayerFirst and playVideo either resume the current player or build one.
 * DXVideoViewManager.mUpdateFeaure picks between two paths: building a player directly with
 * VideoListener, or taking one from PreVideoCacheManager with a progress listener that loops by
 * cycle time and stops repeated restarts. The view tag holds the current URL so late async players
 * can be dropped.
 */
package com.taobao.trip.multimedia.dinamicx.dxview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.utils.NetworkUtils;
import com.taobao.trip.multimedia.dinamicx.DXHomePageVideoViewManger;
import com.taobao.trip.multimedia.dinamicx.DXVideoViewManager;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixPlayerType;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;
import com.taobao.trip.multimedia.fliggyplayer.IZenvelixVideoLifecycleListener;
import com.taobao.trip.multimedia.fliggyplayer.predownload.IVideoRender;
import com.taobao.trip.multimedia.fliggyplayer.predownload.PreVideoCacheManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.appcompat.asyncview.ViewContextUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 新的视频播放器模块 DinamicX 版本
 */
public class ZenvelixDXFeedsVideoView extends FrameLayout {

    /**
     * Current player, or null when none is held; its view is added to this layout on top of the
     * cover.
     */
    private ZenvelixVideoPlayer mDWInstance;
    /**
     * mCurrentUrl is the URL from the last setView and is mirrored into the view tag for the async
     * render check.
     */
    private String mCurrentUrl, mFrontCover;
    private Context mContext;
    private int mWidth, mHeight;
    ZenvelixImageView mFrontCoverView;
    private boolean mMuteIconDisplay;
    private static int index = 0;
    public static final String TAG = ZenvelixDXFeedsVideoView.class.getName();
    /**
     * Seconds, compared with progress / 1000; 0 means the shared DXVideoViewManager.sCircleTime is
     * used instead.
     */
    private double mCycleTime = 0;// 循环播放时间

    /**
     * 连续自动播放的次数与上一次记录时间
     */
    private int mCircleAutoPlayCount = 0;
    /**
     * Wall-clock millis of the last counted restart, used as a one-second debounce so several
     * early-progress events in one loop count once.
     */
    private long mLastCircleAutoPlayRecordTime = 0L;

    public ZenvelixDXFeedsVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public ZenvelixDXFeedsVideoView(Context context) {
        this(context, null);
    }

    public ZenvelixDXFeedsVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Detaches and pauses the player and clears mDWInstance, so the next play request builds or
     * fetches a fresh one. Exceptions are only logged, so callers cannot tell whether release
     * finished.
     */
    public void destroy() {
        try {
            if (null != mDWInstance) {
                mDWInstance.getView().setVisibility(GONE);
                // Removed only if still a child here, since an async-path player view may have
                // been moved to another container.
                if (mDWInstance.getView().getParent() == this) {
                    this.removeView(mDWInstance.getView());
                }
                mDWInstance.pauseVideo();
                // The player is marked free before its view is released. It is only destroyed
                // when the cached-player mode is off; in that mode the instance stays alive for
                // the cache manager to hand out again.
                mDWInstance.setInUse(false);
                if (!DXVideoViewManager.mUpdateFeaure) {
                    mDWInstance.destroy();
                }
                mDWInstance = null;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * 是否包含正确的 url
     */
    public boolean hasRightUrl() {
        // Any non-empty string counts; the URL's format is not checked.
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            return true;
        }
        return false;
    }

    /**
     * 设置播放器 url,frontCover 图片地址
     */
    public void setView(int width, int height, String url, boolean unused1,
                        boolean muteIconDisplay, boolean audioDisable,
                        boolean fullscreenIconDisplay, String frontCover) {

        // Size and mute flag only affect the next player built; an existing player with the same
        // URL keeps its settings.
        this.mWidth = width;
        this.mHeight = height;
        this.mMuteIconDisplay = muteIconDisplay;

        // A changed URL drops the current player so this view never keeps showing the previous
        // video; an unchanged URL keeps it.
        if (mDWInstance != null && !TextUtils.equals(url, mCurrentUrl)) {
            destroy();
        }
        mFrontCover = frontCover;
        // The cover is created once and inserted at index 0, so the player view added later draws
        // above it.
        if (mFrontCoverView == null) {
            mFrontCoverView = new ZenvelixImageView(mContext);
            FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParameter.gravity = Gravity.CENTER;
            mFrontCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mFrontCoverView, 0, layoutParameter);
        }
        mFrontCoverView.setImageUrl(mFrontCover);
        mCurrentUrl = url;
        // The tag is what asyncRenderVideoView compares against the delivered player's URL.
        setTag(mCurrentUrl);

    }

    public void setView(int width, int height, String url, boolean unused1,
                        boolean muteIconDisplay, boolean audioDisable,
                        boolean fullscreenIconDisplay, String frontCover, double cycleTime) {
        // Cycle time must be stored before delegating, as the other overload does not touch it.
        this.mCycleTime = cycleTime;
        setView(width, height, url, unused1, muteIconDisplay, audioDisable, fullscreenIconDisplay, frontCover);

    }

    /**
     * 启动视频播放器
     */
    private void initPlayerAndPlay() {
        // The guard reads as (both URL and cover empty) or no activity; a cover-only call passes
        // it but builds nothing, because rendering below needs a URL.
        Activity activity = ViewContextUtils.getViewActivityContext(this);
        if (TextUtils.isEmpty(mCurrentUrl) && TextUtils.isEmpty(mFrontCover) || activity == null) {
            UniApi.getLogger().d(TAG, "activity=null");
            return;
        }
        try {
            // 播放地址一致则无需重置
            if (mDWInstance != null && TextUtils.equals(mDWInstance.getPlayUrl(), mCurrentUrl)) {
                return;
            }

            // Reached only with a different URL, since the same-URL case returned above.
            if (mDWInstance != null && !TextUtils.equals(mDWInstance.getPlayUrl(), mCurrentUrl)) {
                mDWInstance.pauseVideo();
                // 释放对象
                destroy();
            }
            if (!TextUtils.isEmpty(mCurrentUrl)) {
                // The flag selects cached async players or a directly built one; destroy uses the
                // same flag to decide whether to destroy.
                if (DXVideoViewManager.mUpdateFeaure) {
                    asyncRenderVideoView(activity);
                } else {
                    renderVideoView(activity);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Builds a muted, looping player with controls, loading and error views hidden. VideoListener
     * pauses and rewinds on start, so this path prepares the player and actual playback waits for
     * a later playVideo.
     */
    private void renderVideoView(Activity activity) {

        FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParameter.gravity = Gravity.CENTER;

        if (!TextUtils.isEmpty(mCurrentUrl)) {
            ZenvelixVideoPlayer.Builder builder = new ZenvelixVideoPlayer.Builder(activity);
            builder.setZenvelixPlayerType(ZenvelixPlayerType.ZENVELIX_SIMPLE);
            builder.setVideoUrl(mCurrentUrl);
            builder.setWidth(mWidth);
            builder.setHeight(mHeight);
            builder.setMuteIconDisplay(mMuteIconDisplay);
            builder.setNeedScreenButton(false);
            builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
            builder.hiddenMiniProgressBar(true);
            builder.hiddenGestureView(true);
            builder.hiddenNetworkErrorView(true);
            builder.hiddenPlayErrorView(true);
            builder.setVideoLoop(true);
            builder.hiddenLoading(true);
            builder.setMute(true);
            builder.setAudioDisable(true);
            // 非复用情况才会用到这个Listenr
            mDWInstance = builder.create();
            mDWInstance.setFiggyVideoLifecycleListner(new VideoListener());
            mDWInstance.hideController();
            mDWInstance.hideMiniProgressBar();
            mDWInstance.mute(true);
            this.addView(mDWInstance.getView(), layoutParameter);
        }
    }

    /**
     * Asks the cache manager for a player for the current URL. The callback is posted, so
     * attaching views and swapping mDWInstance run on this view's UI thread.
     */
    private void asyncRenderVideoView(Activity activity) {
        PreVideoCacheManager.getInstance().renderZenvelixVideoView(
                activity, mCurrentUrl, mWidth, mHeight,
                new IVideoRender() {
                    @Override
                    public void videoViewRender(
                            final ZenvelixVideoPlayer video) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // If setView changed the URL meanwhile, the player is released
                                // unused; e.g. request for A, then setView(B) sets tag B, so the
                                // callback with A is discarded.
                                if (!TextUtils.equals((String) getTag(),
                                        video.getPlayUrl())) {
                                    video.setInUse(false);
                                    return;
                                }
                                // The previous player is detached and marked free but not
                                // destroyed, leaving it for the cache manager.
                                if (mDWInstance != null) {
                                    if (mDWInstance.getView().getParent() == ZenvelixDXFeedsVideoView.this) {
                                        ZenvelixDXFeedsVideoView.this.removeView(mDWInstance.getView());
                                    }
                                    mDWInstance.setInUse(false);
                                    mDWInstance = null;
                                }
                                if (video != null && video.getView() != null) {
                                    // A cached player may still sit in another container; Android
                                    // throws IllegalStateException when adding a view that already
                                    // has a parent.
                                    if (video.getView().getParent() != null) {
                                        ((ViewGroup) video.getView().getParent()).removeView(video.getView());
                                    }
                                    FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    layoutParameter.gravity = Gravity.CENTER;
                                    ZenvelixDXFeedsVideoView.this.addView(video.getView(), layoutParameter);
                                    mDWInstance = video;
                                    setVideoLifecycleListener();
                                    // With mainStart set the player starts directly. Otherwise an
                                    // uninitialised player is flagged to play once prepared (see
                                    // onVideoPrepared), and an initialised one resumes.
                                    if (DXVideoViewManager.mainStart) {
                                        video.start();
                                    } else {
                                        if (!video.isHasInit())
                                            video.setNeedPlay(true);
                                        else {
                                            video.playVideo();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Replaces any earlier listener on the player; only the async path installs this one.
     */
    private void setVideoLifecycleListener() {
        if (mDWInstance == null) {
            return;
        }
        mDWInstance.setFiggyVideoLifecycleListner(new IZenvelixVideoLifecycleListener() {
            @Override
            public void onVideoSeekTo(int currentPosition) {
            }

            @Override
            public void onVideoProgressChanged(int progress, int total, int duration) {
                // 连续自动播放达到 5 次后强制暂停
                if (progress < 500) {
                    if (System.currentTimeMillis() - mLastCircleAutoPlayRecordTime > 1000) {
                        mLastCircleAutoPlayRecordTime = System.currentTimeMillis();
                        mCircleAutoPlayCount++;
                        UniApi.getLogger().d("ZenvelixDXFeedsVideoView", "onVideoProgressChanged mCircleAutoPlayCount:" + mCircleAutoPlayCount);

                        if (mCircleAutoPlayCount >= 5) {
                            mDWInstance.pauseVideo();
                            resetLastCircleAutoPlayRecordTime();
                            UniApi.getLogger().e("ZenvelixDXFeedsVideoView", "force pause, mCurrentUrl:" + mCurrentUrl);
                            return;
                        }
                    }
                }
                // Looping by time applies only when the manager is not in play-only-one mode and
                // circlePlay is on. Example: progress 15800 gives time 15, so mCycleTime 15.0
                // seeks to 0; with 15.5 the seek waits until time reaches 16.
                if (!DXVideoViewManager.getInstance().getIsPlayOnlyOne(mContext) && DXVideoViewManager.circlePlay) {
                    int time = progress / 1000;
                    if (mCycleTime != 0) {
                        if (time >= mCycleTime) {
                            if (null != mDWInstance) {
                                mDWInstance.seekTo(0);
                            }
                        }
                    } else {
                        if (time >= DXVideoViewManager.sCircleTime) {
                            if (null != mDWInstance) {
                                mDWInstance.seekTo(0);
                            }
                        }
                    }

                }
            }

            @Override
            public void onVideoError(Object error, int what, int extra) {
            }

            @Override
            public void onVideoPause(boolean fromUser) {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoClose() {
            }

            @Override
            public void onVideoPrepared(Object mp) {
                // A player prepared without the need-play flag is paused here; the flag is then
                // set so later prepares do not pause it.
                if (mDWInstance != null) {
                    if (!mDWInstance.isNeedPlay()) {
                        mDWInstance.pauseVideo();
                    }
                    mDWInstance.setNeedPlay(true);
                }
            }

            @Override
            public void onVideoInfo(Object mp, int what, int extra) {
            }

            @Override
            public void onVideoStart() {
                // A start report clears the restart count, so only loops without an intervening
                // start or play build toward the limit of five.
                resetLastCircleAutoPlayRecordTime();
            }

            @Override
            public void onVideoFullScreen() {

            }

            @Override
            public void onVideoNormalScreen() {

            }

            @Override
            public void onVideoPlay() {
                // Each play resets the restart count and re-applies mute.
                resetLastCircleAutoPlayRecordTime();
                if (mDWInstance != null) {
                    mDWInstance.mute(true);
                }
            }
        });
    }

    /**
     * 隐藏封面图
     */
    private void hideCover(String method) {
        // Dereferences mFrontCoverView, so setView must have run first.
        UniApi.getLogger().d("wraith", "hide cover " + method);
        if (mFrontCoverView.isShown()) {
            mFrontCoverView.setVisibility(GONE);
        }
    }

    /**
     * 自动播放是否正在播放
     */
    public boolean isPlaying() {
        // False when no player is held.
        if (null != mDWInstance) {
            return mDWInstance.isPlaying();
        }
        return false;
    }

    /**
     * Skips tracking when spm is empty or the literal text "null".
     */
    public void errorTrack(String pageName, String spm) {
        if (TextUtils.isEmpty(spm) || "null".equals(spm)) {
            return;
        }

        try {
            HashMap<String, String> arg = new HashMap<String, String>();
            arg.put("spm", spm);
            // Failures while building or sending the hit are printed and swallowed, so error
            // reporting never breaks playback handling.
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName,
                    19999, "dx_video_player", spm, null, arg);
            UTAnalytics.getInstance().getDefaultTracker()
                    .send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频播放控制监听
     */
    private class VideoListener implements IZenvelixVideoLifecycleListener {

        /**
         * Listener for directly built players; any seek the player reports resumes playback.
         */
        @Override
        public void onVideoSeekTo(int currentPosition) {
            if (mDWInstance != null) {
                mDWInstance.playVideo();
            }
        }

        @Override
        public void onVideoError(Object error, int what, int extra) {
            // Page name and spm come from the home-page manager for this context, so errorTrack
            // skips tracking when no spm is set there.
            UniApi.getLogger().e(TAG, "home page video play error " + what + " " + extra);
            errorTrack(DXHomePageVideoViewManger.getInstance().getPageName(mContext),
                    DXHomePageVideoViewManger.getInstance().getSpm(mContext));
        }

        @Override
        public void onVideoPause(boolean statue) {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoStart() {
            if (mDWInstance != null) {
                mDWInstance.pauseVideo();// 暂停自动开始的播放，是否播放由外部决定
                mDWInstance.seekTo(0);// 保证播放每次都从头开始
            }
        }

        @Override
        public void onVideoFullScreen() {
        }

        @Override
        public void onVideoNormalScreen() {
        }

        @Override
        public void onVideoClose() {
        }

        @Override
        public void onVideoPlay() {
            // Every play re-mutes, keeping feed videos silent even if the player changed mute
            // state.
            if (mDWInstance != null) {
                mDWInstance.mute(true);
            }
        }

        @Override
        public void onVideoPrepared(Object mp) {
        }

        @Override
        public void onVideoInfo(Object mp, int what, int extra) {
        }

        @Override
        public void onVideoProgressChanged(int percent, int total, int duringsecond) {
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching only registers with the manager; no player is built here.
        playVideoWithManager();
    }

    /**
     * 播放视频
     * 由manager进行管理
     */
    private void playVideoWithManager() {
        try {
            // Registration errors are logged so attaching the view cannot throw.
            DXVideoViewManager.getInstance().addToManager(mContext, this);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * 暂停视频播放
     * 由manager进行管理
     */
    public void pauseVideoWithManager() {
        try {
            // Pauses first, then unregisters even when there is no player, so the manager stops
            // tracking this view in both cases.
            if (mDWInstance != null) {
                pauseVideo();
            }
            DXVideoViewManager.getInstance().removeFromManager(mContext, this);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

    }

    public void pauseVideo() {
        // Pauses only in video state 1; any other state is left alone.
        if (null != mDWInstance && mDWInstance.getVideoState() == 1) {
            mDWInstance.pauseVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseVideoWithManager();
    }

    /**
     * Builds or fetches a player only when the network is up and autoplay is allowed, and only
     * when none exists or it holds another URL.
     */
    public void initPlayerFirst() {
        if (checkNetWorAvailable() && checkAllowAutoPlay(getContext())) {
            if (mDWInstance == null || !TextUtils.equals(mDWInstance.getPlayUrl(), mCurrentUrl)) {
                initPlayerAndPlay();
            }
        }
    }

    public void playVideo() {
        if (checkNetWorAvailable() && checkAllowAutoPlay(getContext())) {
            // The same URL with a live player means resume rather than rebuild; an already playing
            // player is left as is.
            if (mDWInstance != null && TextUtils.equals(mDWInstance.getPlayUrl(), mCurrentUrl)) {
                if (mDWInstance != null && mDWInstance.isPlaying()) {
                    return;
                }
                if (DXVideoViewManager.mUpdateFeaure) {
                    if (null != mDWInstance) {
                        mDWInstance.playVideo();
                    }
                } else {
                    // In the direct path, state 2 resumes muted via playVideo; any other state
                    // calls start(), which VideoListener follows with pause and rewind.
                    if (mDWInstance.getVideoState() == 2) {
                        mDWInstance.mute(true);
                        mDWInstance.playVideo();
                    } else {
                        mDWInstance.start();
                    }
                }
            } else {
                // No player, or one for another URL, so a player is built or fetched.
                initPlayerAndPlay();
            }
        }
    }

    public boolean checkWifiState() {
        return NetworkUtils.isWifi(getContext());
    }

    public boolean checkNetWorAvailable() {
        Activity actiivty = ViewContextUtils.getViewActivityContext(this);
        return NetworkUtils.isNetworkAvailable(actiivty);
    }

    public boolean checkAllowAutoPlay(Context context) {
        // Reads as (mobile flag and Wi-Fi or 4G) or Wi-Fi available: Wi-Fi alone allows autoplay,
        // while mobile data needs sAllowAutoplayOnMobile.
        return DXVideoViewManager.sAllowAutoplayOnMobile && com.taobao.trip.multimedia.utils.NetworkUtils.isWifiOr4GNetwork(context)
                || com.taobao.trip.multimedia.utils.NetworkUtils.isWifiAvailable(context);
    }

    /**
     * Only the count is reset; the last record time stays, so the one-second debounce still
     * applies to the next early-progress event.
     */
    public void resetLastCircleAutoPlayRecordTime() {
        mCircleAutoPlayCount = 0;
    }
}
