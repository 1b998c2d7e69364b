/*
 * Shows a muted, looping home-page video inside a FrameLayout, with a cover image placed beneath
 * it. setView stores the size, URL and cover, and adds the cover view at index 0 on its first
 * call. initPlayerFirst and playVideo build a player through initPlayer, but only when the network
 * checks pass and no player exists yet for the current URL. Attaching to a window registers the
 * view with DXHomePageVideoViewManger; detaching while not shown pauses the video, unregisters the
 * view and destroys the player. The inner VideoListener pauses and seeks to 0 on start, resumes
 * playback when a seek is reported, and reports errors through errorTrack.
 */
package com.taobao.trip.multimedia.dinamicx.dxview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.trip.multimedia.dinamicx.DXHomePageVideoViewManger;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixPlayerType;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;
import com.taobao.trip.multimedia.fliggyplayer.IZenvelixVideoLifecycleListener;
import com.taobao.trip.multimedia.utils.NetworkUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 首页视频播放视图，封装FliggyVideoPlayer并显示封面图
 */
public class ZenvelixHomePageVideoView extends FrameLayout{
    private final String TAG = ZenvelixHomePageVideoView.class.getName();
    /**
     * The player's view as added to this layout; destroy clears it together with mDWInstance.
     */
    View mInnerVideoView = null;

    /**
     * Stays null until initPlayer builds a player, and becomes null again after destroy, so every
     * caller checks for null first.
     */
    private ZenvelixVideoPlayer mDWInstance;

    /**
     * Only appended to the attach and detach log lines.
     */
    private static int index = 0;//调试代码标记
    /**
     * Set by setView and compared with the player's play URL to decide whether the player must be
     * rebuilt.
     */
    private String mCurrentUrl;

    private Context mContext;
    /**
     * Non-null only when the constructor's context is an Activity; initPlayer does nothing without
     * it, and checkNetWorAvailable passes it on.
     */
    private Activity mActivity;

    /**
     * Passed to the player builder as its width and height.
     */
    private int mWidth;
    private int mHeight;

    ZenvelixImageView mFrontCoverView;
    /**
     * The cover URL currently loaded, which setView compares with the new one to skip reloading.
     */
    private String mFrontCover;
    private boolean mMuteIconDisplay;

    public ZenvelixHomePageVideoView(Context context) {
        this(context, null);
    }

    public ZenvelixHomePageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixHomePageVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The player builder needs an Activity, so a plain Context leaves mActivity null and no
        // player can be built.
        if(context instanceof Activity){
            mActivity = (Activity)context;
        }
        UniApi.getLogger().i(TAG, "ZenvelixHomePageVideoView onCreat");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        UniApi.getLogger().i(TAG, "ZenvelixHomePageVideoView onDraw");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        UniApi.getLogger().i(TAG, "ZenvelixHomePageVideoView onLayout" + this);
    }

    /**
     * 预初始化播放器，此时不播放
     */
    public void initPlayerFirst(){
        // No playback starts here. When a player already holds mCurrentUrl, nothing is rebuilt, so
        // repeated calls do no extra work.
        if(checkNetWorAvailable()) {
            if (NetworkUtils.isWifiOr4GNetwork(getContext())) {
                if(mDWInstance == null || !TextUtils.equals(mDWInstance.getPlayUrl(),mCurrentUrl)){
                    initPlayer();
                }
            }
        }
    }

    public void destroy(){
            try{
                UniApi.getLogger().d(TAG, "destroy video player");
                // The listener is cleared before destroy because its callbacks dereference
                // mDWInstance, which is set to null just below.
                if(mDWInstance != null){
                    removeView(mDWInstance.getView());
                    mDWInstance.setFiggyVideoLifecycleListner(null);
                    mDWInstance.destroy();
                    mDWInstance = null;
                    mInnerVideoView = null;
                }
            }catch (Exception e){
                // Exceptions are logged and swallowed, so if removeView throws, the fields keep
                // their old values.
                UniApi.getLogger().e(TAG, e.getMessage());
            }
    }

    /**
     * True for any non-empty URL; the format is not checked.
     */
    public boolean hasRightUrl(){
        return !TextUtils.isEmpty(mCurrentUrl);
    }

    /**
     * Records size, URL and the mute-icon flag for the next initPlayer call; the player itself is
     * not rebuilt here.
     */
    public void setView(int width, int height, String currentUrl, boolean needCenterCrop, boolean muteDisplay, boolean top, boolean View, String frontCoverUrl){
        mWidth = width;
        mHeight = height;
        mCurrentUrl = currentUrl;
        mMuteIconDisplay = muteDisplay;
        // The first call creates the cover view at child index 0, so the video view added later is
        // drawn above it. The early return means the URL comparison below runs only on later
        // calls.
        if(mFrontCoverView == null){
            mFrontCover = frontCoverUrl;
            mFrontCoverView = new ZenvelixImageView(mContext);
            // An empty cover URL leaves the image view with no background and no image.
            if(!TextUtils.isEmpty(mFrontCover)) {
                mFrontCoverView.setBackgroundColor(Color.WHITE);
                mFrontCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mFrontCoverView.setImageUrl(mFrontCover);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(mFrontCoverView, 0, layoutParams);
            return;
        }
        // An unchanged cover URL, including null both times, skips the reload. For example, two
        // calls with "a" load the image only once.
        if(TextUtils.equals(mFrontCover, frontCoverUrl)){
            return;
        }
        mFrontCoverView.setImageUrl(frontCoverUrl);
        mFrontCover = frontCoverUrl;
    }

    /**
     * 数据准备阶段
     */
    private void initPlayer() {
        // Passes when only a cover exists, but no player is built in that case because the block
        // below requires a video URL.
        if(TextUtils.isEmpty(mCurrentUrl) && TextUtils.isEmpty(mFrontCover)){
            return;
        }
        if(mActivity == null){
            return;
        }
        try{
            // The old player is paused and destroyed first, which also removes its view, so at
            // most one player view is attached.
            if(mDWInstance != null) {//新的播放器初始化前，先放释放下老的播放器。
                mDWInstance.pauseVideo();
                destroy();
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            if(!TextUtils.isEmpty(mCurrentUrl)) {
                // Configures the simple player type with center crop, all controls, loading and
                // error views hidden, looping enabled, and muted with audio disabled.
                ZenvelixVideoPlayer.Builder builder = new ZenvelixVideoPlayer.Builder(mActivity);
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
                mDWInstance = builder.create();
                mDWInstance.setFiggyVideoLifecycleListner(new VideoListener());
                mDWInstance.hideController();
                mDWInstance.hideMiniProgressBar();
                // Muted again after creation, on top of the builder flags.
                mDWInstance.mute(true);
                mInnerVideoView = mDWInstance.getView();
                // Added without an index, so it goes after the cover and is drawn above it.
                addView(mInnerVideoView, layoutParams);
            }
        }catch (Exception e){
            UniApi.getLogger().e(TAG, e.getMessage());
        }

    }

    private class VideoListener implements IZenvelixVideoLifecycleListener {

        @Override
        public void onVideoStart() {
            // Pausing at first start and rewinding to 0 leaves the clip on its first frame;
            // onVideoSeekTo is the callback that calls playVideo again.
            UniApi.getLogger().i("wraith","on video start");
            mDWInstance.pauseVideo();
            mDWInstance.seekTo(0);

        }

        @Override
        public void onVideoPlay() {
            // Muted again every time playback resumes.
            mDWInstance.mute(true);
        }

        @Override
        public void onVideoPause(boolean isCompletion) {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoNormalScreen() {

        }

        @Override
        public void onVideoFullScreen() {

        }

        @Override
        public void onVideoSeekTo(int progress) {
            // Any reported seek restarts playback.
            mDWInstance.playVideo();
        }

        @Override
        public void onVideoClose() {
            UniApi.getLogger().i("wraithl1","l1 onvideoclose");
        }

        @Override
        public void onVideoPrepared(Object videoObject) {
            UniApi.getLogger().i("wraith","on video onVideoPrepared");
        }

        @Override
        public void onVideoError(Object videoObject, int errorCode, int extra) {
            UniApi.getLogger().e(TAG, "home page video play error " + errorCode + " " + extra);
            // Page name and spm are looked up from the manager for this view's context.
            errorTrack(DXHomePageVideoViewManger.getInstance().getPageName(mContext), DXHomePageVideoViewManger.getInstance().getSpm(mContext));
        }

        @Override
        public void onVideoProgressChanged(int progress, int max, int videoPosition) {
            // Called on every progress tick; hideCover only writes a log line.
            hideCover("onVideoProgressChanged");
        }

        @Override
        public void onVideoInfo(Object videoObject, int what, int extra) {
            UniApi.getLogger().i("wraith","on video info");
        }
    }

    /**
     * Only logs the caller's tag; the cover view is left as it is.
     */
    private void hideCover(String from){
        UniApi.getLogger().d("wraith","hide cover "+ from);
    }

    public void errorTrack(String page,String spmId) {
        // Skips an empty spm and the literal text "null". Other values send a custom hit with
        // event id 19999 and arg1 "dx_video_player"; failures are only printed.
        if (!TextUtils.isEmpty(spmId)&&!"null".equals(spmId)) {
            try {
                HashMap<String, String> propertyMap = new HashMap<>();
                propertyMap.put("spm",spmId);
                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, 19999, "dx_video_player", spmId,null, propertyMap);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UniApi.getLogger().i("wraithl1","l1 onAttachedToWindow " + index);
        // Attaching only registers the view with the manager; this method does not start playback
        // itself.
        playVideoWithManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UniApi.getLogger().i("wraithl1","l1 ondetAttachedToWindow " + index);

        // isShown is true while the view and its ancestors are visible, and in that case the
        // player is kept.
        if(isShown()){//仍可见时忽略detach事件
            return;
        }

        // The video is paused and unregistered before the player is released.
        pauseVideoWithManager();
        destroy();

    }

    private void playVideoWithManager(){
        try{
            DXHomePageVideoViewManger.getInstance().addToManager(mContext, this);
        }catch (Exception e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    public void pauseVideoWithManager(){
        try{
            if(mDWInstance!=null){
                pauseVideo();
            }
            // Unregisters the view even when no player exists.
            DXHomePageVideoViewManger.getInstance().removeFromManager(mContext, this);
        }catch (Exception e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Pauses only in state 1, so a player in any other state is left unchanged.
     */
    public void pauseVideo(){
        // 1: 播放中
        if(mDWInstance != null && mDWInstance.getVideoState() == 1){
            mDWInstance.pauseVideo();
        }
    }

    public void playVideo(){
        // Requires Wi-Fi or 4G and an available network. State 1 does nothing, state 2 resumes
        // playback muted, and any other state calls start().
        if(NetworkUtils.isWifiOr4GNetwork(getContext())){
            if(checkNetWorAvailable()){
                // For example, after setView changes the URL from A to B, getPlayUrl still returns
                // A, which differs from B, so initPlayer destroys A and builds B.
                if(mDWInstance == null || !TextUtils.equals(mDWInstance.getPlayUrl(), mCurrentUrl)){
                    initPlayer();
                }
                // initPlayer can leave the player null when there is no Activity, no video URL, or
                // when it throws.
                if(mDWInstance == null){
                    return;
                }
                // 1: 播放中，2: 已暂停
                if(mDWInstance.getVideoState() == 1){

                }else if(mDWInstance.getVideoState() == 2){
                    mDWInstance.mute(true);
                    mDWInstance.playVideo();
                }else{
                    mDWInstance.start();
                }
            }
        }
    }

    public boolean checkWifiState() {
        // Reports Wi-Fi only, unlike the Wi-Fi-or-4G check used by playVideo.
        return com.taobao.avplayer.utils.NetworkUtils.isWifi(getContext());
    }

    public boolean checkNetWorAvailable() {
        // Checks the network through mActivity rather than the view's own context.
        return com.taobao.avplayer.utils.NetworkUtils.isNetworkAvailable(mActivity);
    }


}
