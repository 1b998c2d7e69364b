// Stand-in for the Taobao video SDK's player instance (com.taobao.avplayer.DWInstance) with its
// Builder. Video decoding and the SDK's player UI are a device SDK: this plays through the app's
// own player (com.taobao.trip.multimedia.avplayer.AvInstance: MediaPlayer on a TextureView with
// its controls), and reports its lifecycle to the SDK-style listeners. Interactive, ad, danmaku,
// goods and share options are accepted and not shown.
package com.taobao.avplayer;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWDanmaEditAdapter;
import com.taobao.avplayer.common.IDWFileUploadAdapter;
import com.taobao.avplayer.common.IDWFollowAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWNormalControllerListener;
import com.taobao.avplayer.common.IDWShareAdapter;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCover;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.trip.multimedia.avplayer.AvInstance;

import java.util.HashMap;

public class DWInstance {

    static class Params {
        Activity mContext;
        String mVideoUrl;
        String mVideoId;
        String mVideoSource;
        String mFrom;
        long mInteractiveId = -1;
        long mUserId = -1;
        int mWidth;
        int mHeight;
        boolean mMute;
        boolean mLoop;
        boolean mNeedCloseUT = true;
        boolean mNeedFirstPlayUT = true;
        boolean mNeedScreenButton = true;
        boolean mNeedVideoCache = true;
        boolean mNeedFrontCover;
        DWFrontCover mFrontCover;
        DWInstanceType mInstanceType = DWInstanceType.VIDEO;
        HashMap<String, String> mUtParams = new HashMap<>();
    }

    public static class Builder {
        private final Params mParams = new Params();

        public Builder(Activity context) {
            mParams.mContext = context;
        }

        public Builder setVideoUrl(String url) { mParams.mVideoUrl = url; return this; }

        public Builder setVideoId(String videoId) { mParams.mVideoId = videoId; return this; }

        public Builder setVideoSource(String source) { mParams.mVideoSource = source; return this; }

        public Builder setBizCode(String from) { mParams.mFrom = from; return this; }

        public Builder setInteractiveId(long id) { mParams.mInteractiveId = id; return this; }

        public Builder setUserId(long userId) { mParams.mUserId = userId; return this; }

        public Builder setWidth(int width) { mParams.mWidth = width; return this; }

        public Builder setHeight(int height) { mParams.mHeight = height; return this; }

        public Builder setMute(boolean mute) { mParams.mMute = mute; return this; }

        public Builder setVideoLoop(boolean loop) { mParams.mLoop = loop; return this; }

        public Builder setNeedCloseUT(boolean need) { mParams.mNeedCloseUT = need; return this; }

        public Builder setNeedFirstPlayUT(boolean need) { mParams.mNeedFirstPlayUT = need; return this; }

        public Builder setNeedScreenButton(boolean need) { mParams.mNeedScreenButton = need; return this; }

        public Builder setNeedVideoCache(boolean need) { mParams.mNeedVideoCache = need; return this; }

        public Builder setNeedFrontCover(boolean need) { mParams.mNeedFrontCover = need; return this; }

        public Builder setFrontCoverData(DWFrontCover cover) { mParams.mFrontCover = cover; return this; }

        public Builder setDWInstanceType(DWInstanceType type) { if (type != null) mParams.mInstanceType = type; return this; }

        public Builder setContentId(String contentId) { if (contentId != null) mParams.mUtParams.put("contentId", contentId); return this; }

        public Builder setCId(String cid) { if (cid != null) mParams.mUtParams.put("cid", cid); return this; }

        public Builder setScene(String scene) { if (scene != null) mParams.mUtParams.put("scene", scene); return this; }

        public Builder setSourcePageName(String name) { if (name != null) mParams.mUtParams.put("sourcePageName", name); return this; }

        // Options of the SDK's own player UI and services that this stand-in does not show.
        public Builder addIctTmpCallback(IctTmpCallback callback) { return this; }
        public Builder setNeedAD(boolean need) { return this; }
        public Builder setNeedAfterAD(boolean need) { return this; }
        public Builder setLocalVideo(boolean local) { return this; }
        public Builder setNeedGesture(boolean need) { return this; }
        public Builder setVideoAspectRatio(DWAspectRatio ratio) { return this; }
        public Builder setNeedMSG(boolean need) { return this; }
        public Builder setInitVideoScreenType(DWVideoScreenType type) { return this; }
        public Builder setHidePortraitGoodsView(boolean hide) { return this; }
        public Builder setRecommentVideoOnlyShowFullscreen(boolean only) { return this; }
        public Builder setDanmaEditAdapter(IDWDanmaEditAdapter adapter) { return this; }
        public Builder setUserInfoAdapter(IDWUserInfoAdapter adapter) { return this; }
        public Builder hiddenMiniProgressBar(boolean hidden) { return this; }
        public Builder hiddenToastView(boolean hidden) { return this; }
        public Builder hiddenGestureView(boolean hidden) { return this; }
        public Builder hiddenNetworkErrorView(boolean hidden) { return this; }
        public Builder hiddenPlayErrorView(boolean hidden) { return this; }
        public Builder hiddenThumbnailPlayBtn(boolean hidden) { return this; }
        public Builder hiddenLoading(boolean hidden) { return this; }
        public Builder hiddenPlayingIcon(boolean hidden) { return this; }
        public Builder setNeedSmallWindow(boolean need) { return this; }
        public Builder setMiniProgressAnchorShown(boolean shown) { return this; }
        public Builder setActivityToggleForLandscape(boolean toggle) { return this; }
        public Builder setDWImageAdapter(IDWImageAdapter adapter) { return this; }
        public Builder setIDWNetworkAdapter(IDWNetworkAdapter adapter) { return this; }
        public Builder setIDWUserTrackAdapter(IDWUserTrackAdapter adapter) { return this; }
        public Builder setConfigAdapter(IDWConfigAdapter adapter) { return this; }
        public Builder setConfigParamsAdapter(IDWConfigParamsAdapter adapter) { return this; }
        public Builder setFileUploadAdapter(IDWFileUploadAdapter adapter) { return this; }
        public Builder setDWNetworkFlowAdapter(IDWNetworkFlowAdapter adapter) { return this; }
        public Builder setFollowAdapter(IDWFollowAdapter adapter) { return this; }
        public Builder setDWAlarmAdapter(IDWStabilityAdapter adapter) { return this; }
        public Builder setDWABTestAdapter(IDWABTestAdapter adapter) { return this; }
        public Builder setDWShareAdapter(IDWShareAdapter adapter) { return this; }
        public Builder setVideoToken(String token) { return this; }
        public Builder setInVideoDetail(boolean in) { return this; }
        public Builder setMuteIconDisplay(boolean display) { return this; }
        public Builder setNeedBackCover(boolean need) { return this; }
        public Builder setBackCoverData(DWBackCover cover) { return this; }
        public Builder setLikeBtnShown(boolean shown) { return this; }
        public Builder setShowGoodsList(boolean show) { return this; }
        public Builder setHookKeyBackToggleEvent(boolean hook) { return this; }
        public Builder setFullScreenMode(boolean fullScreen) { return this; }
        public Builder setDanmaOpened(boolean opened) { return this; }
        public Builder setReportShown(boolean shown) { return this; }
        public Builder setMuteIconMargin(int left, int top, int right, int bottom) { return this; }

        public DWInstance create() {
            return new DWInstance(mParams);
        }
    }

    private final Params mParams;
    private final FrameLayout mRootView;
    private AvInstance mPlayer;
    private boolean mStarted;
    private View mFrontCoverView;
    private IDWVideoLifecycleListener mLifecycleListener;
    private IDWVideoLoopCompleteListener mLoopListener;
    private IDWNormalControllerListener mControllerListener;
    private IDWMutedChangeListener mMutedChangeListener;
    private boolean mShowNotWifiHint;
    private int mDuration;
    private int mLastPosition;

    DWInstance(Params params) {
        mParams = params;
        mRootView = new FrameLayout(params.mContext);
        buildPlayer();
        if (params.mNeedFrontCover && params.mFrontCover != null && params.mFrontCover.getFrontCoverView() != null) {
            mFrontCoverView = params.mFrontCover.getFrontCoverView();
            mPlayer.addCoverView(mFrontCoverView, null);
        }
    }

    /** Builds the app's player from the current parameters and puts its view in the root. */
    private void buildPlayer() {
        if (mPlayer != null) {
            mRootView.removeView(mPlayer.getView());
            mPlayer.destroy();
        }
        AvInstance.Builder builder = new AvInstance.Builder(mParams.mContext)
                .setVideoUrl(mParams.mVideoUrl)
                .setVideoId(mParams.mVideoId)
                .setVideoSource(mParams.mVideoSource)
                .setBizCode(mParams.mFrom)
                .setInteractiveId(mParams.mInteractiveId)
                .setUserId(mParams.mUserId)
                .setWidth(mParams.mWidth)
                .setHeight(mParams.mHeight)
                .setMute(mParams.mMute)
                .setLoop(mParams.mLoop)
                .setNeedCloseUT(mParams.mNeedCloseUT)
                .setNeedFirstPlayUT(mParams.mNeedFirstPlayUT)
                .setNeedScreenButton(mParams.mNeedScreenButton)
                .setNeedVideoCache(mParams.mNeedVideoCache)
                .setUTParams(mParams.mUtParams);
        mPlayer = builder.create();
        mPlayer.setVideoLifecycleListener(new Forwarder());
        mRootView.addView(mPlayer.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A new URL, id or source applies to a player that has not started yet. */
    public void setVideoUrl(String url) {
        mParams.mVideoUrl = url;
        if (!mStarted) {
            buildPlayer();
        }
    }

    public void setVideoID(String videoId) {
        mParams.mVideoId = videoId;
        if (!mStarted) {
            buildPlayer();
        }
    }

    public void setVideoSource(String source) {
        mParams.mVideoSource = source;
        if (!mStarted) {
            buildPlayer();
        }
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        mLifecycleListener = listener;
    }

    public void setIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        mLoopListener = listener;
    }

    public void setNormalControllerListener(IDWNormalControllerListener listener) {
        mControllerListener = listener;
    }

    public void setIDWMutedChangeListener(IDWMutedChangeListener listener) {
        mMutedChangeListener = listener;
    }

    public void setFrame(int width, int height) {
        mParams.mWidth = width;
        mParams.mHeight = height;
        mPlayer.setFrame(width, height);
    }

    public void addUtParams(HashMap<String, String> utParams) {
        mPlayer.addUtParams(utParams);
    }

    public void setInstanceType(DWInstanceType type) {
        if (type != null) {
            mParams.mInstanceType = type;
        }
    }

    /** Plays from the start (the app's player plays on Wi-Fi only). */
    public void start() {
        mStarted = true;
        mPlayer.start();
    }

    /** The app's player prepares on start. */
    public void asyncPrepareVideo() {
    }

    public void playVideo() {
        mStarted = true;
        mPlayer.playVideo();
    }

    public void pauseVideo() {
        mPlayer.pauseVideo();
    }

    public void closeVideo() {
        mPlayer.closeVideo();
    }

    public void seekTo(int position) {
        mPlayer.seekTo(position);
    }

    public boolean isMute() {
        return mPlayer.isMute();
    }

    public void mute(boolean mute) {
        mParams.mMute = mute;
        mPlayer.mute(mute);
    }

    public int getVideoState() {
        return mPlayer.getVideoState();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /** The duration the player last reported, in ms. */
    public long getDuration() {
        return mDuration;
    }

    public View getView() {
        return mRootView;
    }

    public boolean isFullScreen() {
        return mPlayer.isFullScreen();
    }

    public void toggleScreen() {
        mPlayer.toggleScreen();
    }

    public void onVideoScreenChanged(DWVideoScreenType type) {
        boolean wantFull = type != DWVideoScreenType.NORMAL;
        if (wantFull != mPlayer.isFullScreen()) {
            mPlayer.toggleScreen();
        }
    }

    /** Back leaves full screen first. */
    public boolean onBackKeyDown(KeyEvent event) {
        if (mPlayer.isFullScreen()) {
            mPlayer.toggleScreen();
            return true;
        }
        return false;
    }

    /** This player has no small-window mode. */
    public boolean isSmallWindow() {
        return false;
    }

    public void addCoverView(View view, FrameLayout.LayoutParams lp) {
        mPlayer.addCoverView(view, lp);
    }

    public void removeCoverView(View view) {
        mPlayer.removeCoverView(view);
    }

    /** Picture mode shows no video here; there is no picture to scale. */
    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
    }

    public void showCloseView() {
        mPlayer.showCloseView();
    }

    public void hideCloseView() {
        mPlayer.hideCloseView();
    }

    public void showController() {
        if (mControllerListener != null) {
            mControllerListener.show();
        }
    }

    public void hideController() {
        if (mControllerListener != null) {
            mControllerListener.hide();
        }
    }

    public void hideMiniProgressBar() {
    }

    public void setShowNotWifiHint(boolean show) {
        mShowNotWifiHint = show;
    }

    public void setToastTopMargin(int topMargin) {
    }

    public void destroy() {
        mPlayer.destroy();
        mLifecycleListener = null;
    }

    /** Hands the app player's callbacks on; a looping video's jump back to the start is a finished round. */
    private class Forwarder implements com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener {
        @Override
        public void onVideoStart() {
            if (mFrontCoverView != null) {
                mPlayer.removeCoverView(mFrontCoverView);
                mFrontCoverView = null;
            }
            if (mLifecycleListener != null) mLifecycleListener.onVideoStart();
        }

        @Override
        public void onVideoPause(boolean fromUser) {
            if (mLifecycleListener != null) mLifecycleListener.onVideoPause(fromUser);
        }

        @Override
        public void onVideoPlay() {
            if (mLifecycleListener != null) mLifecycleListener.onVideoPlay();
        }

        @Override
        public void onVideoSeekTo(int position) {
            mLastPosition = position;
            if (mLifecycleListener != null) mLifecycleListener.onVideoSeekTo(position);
        }

        @Override
        public void onVideoPrepared(Object player) {
            if (mLifecycleListener != null) mLifecycleListener.onVideoPrepared(player);
        }

        @Override
        public void onVideoError(Object player, int what, int extra) {
            if (mLifecycleListener != null) mLifecycleListener.onVideoError(player, what, extra);
        }

        @Override
        public void onVideoInfo(Object player, int what, int extra) {
            if (mLifecycleListener != null) mLifecycleListener.onVideoInfo(player, what, extra);
        }

        @Override
        public void onVideoComplete() {
            if (mLifecycleListener != null) mLifecycleListener.onVideoComplete();
        }

        @Override
        public void onVideoClose() {
            if (mLifecycleListener != null) mLifecycleListener.onVideoClose();
        }

        @Override
        public void onVideoFullScreen() {
            if (mLifecycleListener != null) mLifecycleListener.onVideoFullScreen();
        }

        @Override
        public void onVideoPreFullScreen() {
        }

        @Override
        public void onVideoNormalScreen() {
            if (mLifecycleListener != null) mLifecycleListener.onVideoNormalScreen();
        }

        @Override
        public void onVideoPreNormalScreen() {
        }

        @Override
        public void onVideoProgressChanged(int currentPosition, int duration, int percent) {
            mDuration = duration;
            if (mParams.mLoop && currentPosition < mLastPosition && mLoopListener != null) {
                mLoopListener.onLoopCompletion();
            }
            mLastPosition = currentPosition;
            if (mLifecycleListener != null) mLifecycleListener.onVideoProgressChanged(currentPosition, percent, duration);
        }
    }
}
