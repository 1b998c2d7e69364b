/*
 * Wraps a full DWInstance behind the ZenvelixPlayerInner methods. initZenvelixVideoPlayer copies
 * FgyPlayerParams into a DWInstance.Builder and creates the instance, and nearly every later call
 * is forwarded to it unchanged. Mute, covers, close view, controller, small window and back-key
 * handling live in the instance, so this wrapper keeps no playback state of its own. Lifecycle
 * events pass from the instance through the inner VideoListener to the inherited mListener, and
 * loop completions go to mLoopListener. Init must come first, because every method that sets a
 * listener dereferences the instance.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.DWConfigAdapter;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.DWNetworkAdapter;
import com.taobao.avplayer.DWUserInfoAdapter;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.IDWVideoLoopCompleteListener;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWNormalControllerListener;
import com.taobao.trip.multimedia.adapter.ZenvelixABtestAdapter;

import java.util.HashMap;

/**
 * Adapts a full DWInstance to the ZenvelixPlayerInner contract. This instance supports controller,
 * close view, cover, small window and back-key handling itself, so most methods delegate directly.
 * Mute state is read from the instance rather than cached.
 */
public class DWInstancePlayer extends ZenvelixPlayerInner {
    /**
     * Assigned only in initZenvelixVideoPlayer. All other methods dereference it, so init must run
     * first.
     */
    private DWInstance mDWInstance;

    /**
     * Installs a new VideoListener that forwards to mListener rather than to the argument. Events
     * reach whatever mListener holds when each one fires.
     */
    @Override
    public void setZenvelixLifecycleListener(IZenvelixVideoLifecycleListener listener) {
        mDWInstance.setVideoLifecycleListener(new VideoListener());
    }

    @Override
    public void initZenvelixVideoPlayer(ZenvelixVideoPlayer.FgyPlayerParams params){
        // Builder fields are copied from params one to one, including UI visibility flags, ad,
        // gesture, danmaku and share settings. The user info, network and config adapters are
        // always fresh default instances, and the image adapter is built from params.mContext.
        DWInstance.Builder builder = new DWInstance.Builder(params.mContext);
        builder.setVideoUrl(params.mVideoUrl);
        builder.setInteractiveId(params.mInteractiveId);
        builder.addIctTmpCallback(params.mIctTmpCallback);
        builder.setNeedAD(params.mNeedAD);
        builder.setContentId(params.mContentId);
        builder.setCId(params.mCid);
        builder.setNeedAfterAD(params.mNeedAfterAD);
        builder.setLocalVideo(params.mLocalVideo);
        builder.setNeedGesture(params.mNeedGesture);
        builder.setVideoAspectRatio(params.mVideoAspectRatio);
        builder.setNeedMSG(params.mNeedMSG);
        builder.setNeedCloseUT(params.mNeedCloseUT);
        builder.setNeedFirstPlayUT(params.mNeedFirstPlayUT);
        builder.setInitVideoScreenType(params.mInitVideoScreenType);
        builder.setHidePortraitGoodsView(params.mHidePortraitGoodsView);
        builder.setRecommentVideoOnlyShowFullscreen(params.mRecommendVideoOnlyShowFullscreen);
        builder.setDanmaEditAdapter(params.mDanmaEditAdapter);
        builder.setUserInfoAdapter(new DWUserInfoAdapter());
        builder.hiddenMiniProgressBar(params.mHiddenMiniProgressBar);
        builder.hiddenToastView(params.mHiddenToastView);
        builder.hiddenGestureView(params.mHiddenGestureView);
        builder.hiddenNetworkErrorView(params.mHiddenNetworkErrorView);
        builder.hiddenPlayErrorView(params.mHiddenPlayErrorView);
        builder.hiddenThumbnailPlayBtn(params.mHiddenThumbnailPlayBtn);
        builder.hiddenLoading(params.mHiddenLoading);
        builder.setNeedSmallWindow(params.mNeedSmallWindow);
        builder.setMiniProgressAnchorShown(params.mMiniProgressAnchorShown);
        builder.setActivityToggleForLandscape(params.mActivityToggleForLandscape);
        builder.setUserId(params.mUserId);
        builder.setWidth(params.mWidth);
        builder.setHeight(params.mHeight);
        builder.setDWImageAdapter(new ZenvelixVideoImageAdapter(params.mContext));
        builder.setIDWNetworkAdapter(new DWNetworkAdapter());
        builder.setIDWUserTrackAdapter(params.mUTAdapter);
        builder.setConfigAdapter(new DWConfigAdapter());
        builder.setConfigParamsAdapter(params.mConfigParamsAdapter);
        builder.setFileUploadAdapter(params.mFileUploadAdapter);
        builder.setDWNetworkFlowAdapter(params.mNetworkFlowAdapter);
        builder.setDWAlarmAdapter(params.mDWAlarmAdapter);
        builder.setDWABTestAdapter(params.mDWABTestAdapter);
        builder.setFollowAdapter(params.mFollowAdapter);
        builder.setDWShareAdapter(params.mDWShareAdapter);
        builder.setBizCode(params.mFrom);
        builder.setVideoToken(params.mVideoToken);
        builder.setVideoId(params.mVideoId);
        builder.setVideoSource(params.mVideoSource);
        builder.setInVideoDetail(params.mInVideoDetail);
        // The initial mute state is fixed at build time from params.mMute. Later changes go
        // through mute(), and isMute() reads the value back from the instance.
        builder.setMute(params.mMute);
        builder.setMuteIconDisplay(params.mMuteIconDisplay);

        // Front and back cover data go to the builder, so the instance draws the covers itself
        // instead of this wrapper adding views.
        builder.setNeedFrontCover(params.mNeedFrontCover);
        builder.setFrontCoverData(params.mFrontCover);
        builder.setNeedBackCover(params.mNeedBackCover);
        builder.setBackCoverData(params.mBackCover);

        // This second AB test adapter call follows the one taking params.mDWABTestAdapter. If the
        // builder keeps a single adapter, ZenvelixABtestAdapter is the one in effect.
        builder.setDWABTestAdapter(new ZenvelixABtestAdapter());
        builder.setNeedScreenButton(params.mNeedScreenButton);
        builder.setNeedVideoCache(params.mNeedVideoCache);
        builder.setLikeBtnShown(params.mLikeBtnShown);

        builder.setShowGoodsList(params.mShowGoodsList);

        builder.setScene(params.mScene);
        builder.setVideoLoop(params.mLoop);
        builder.hiddenPlayingIcon(params.mHiddenPlayingIcon);
        builder.setHookKeyBackToggleEvent(params.mHookKeyBackToggleEvent);
        builder.setDWInstanceType(params.mDWInstanceType);
        builder.setSourcePageName(params.mSourcePageName);
        builder.setFullScreenMode(params.mFullScreenMode);

        builder.setDanmaOpened(params.mDanmaOpened);
        builder.setReportShown(params.mReportShown);

        // Mute icon margins are zero on all four sides, whatever params hold.
        builder.setMuteIconMargin(0,0,0,0);
        // All later methods use this instance; before this line it is null.
        mDWInstance = builder.create();
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        mDWInstance.setVideoUrl(videoUrl);
    }

    @Override
    public void setVideoID(String videoId) {
        mDWInstance.setVideoID(videoId);
    }

    @Override
    public void setVideoSource(String videoSource) {
        mDWInstance.setVideoSource(videoSource);
    }

    @Override
    public void setFrame(int width, int height) {
        mDWInstance.setFrame(width, height);
    }

    @Override
    public void addUtParams(HashMap<String, String> utParams) {
        mDWInstance.addUtParams(utParams);
    }

    @Override
    public void start() {
        mDWInstance.start();
    }

    @Override
    public void playVideo() {
        mDWInstance.playVideo();
    }

    @Override
    public void pauseVideo() {
        mDWInstance.pauseVideo();
    }

    @Override
    public void closeVideo() {
        mDWInstance.closeVideo();
    }

    @Override
    public boolean isMute() {
        // Reads the live state from the instance, so it matches changes made inside the player UI
        // as well as through mute().
        return mDWInstance.isMute();
    }

    @Override
    public int getCurrentPosition() {
        return mDWInstance.getCurrentPosition();
    }

    @Override
    public void mute(boolean mute) {
        // Goes straight to the instance with no wait for prepare, unlike the high-performance
        // wrapper.
        mDWInstance.mute(mute);
    }

    @Override
    public View getView() {
        return mDWInstance.getView();
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {
        mDWInstance.onVideoScreenChanged(screenType);
    }

    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        // The instance decides whether to consume the back key, and its result is returned
        // unchanged.
        return mDWInstance.onBackKeyDown(event);
    }

    @Override
    public boolean isSmallWindow() {
        // Reported by the instance, which was built with params.mNeedSmallWindow.
        return mDWInstance.isSmallWindow();
    }

    @Override
    public long getDuration() {
        return mDWInstance.getDuration();
    }

    @Override
    public void addCoverView(View view, FrameLayout.LayoutParams lp) {
        // lp is passed through even when null, and the instance decides how to lay the view out.
        mDWInstance.addCoverView(view, lp);
    }

    @Override
    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
        mDWInstance.setPicModeScaleType(scaleType);
    }

    @Override
    public void showCloseView() {
        mDWInstance.showCloseView();
    }

    @Override
    public void hideCloseView() {
        mDWInstance.hideCloseView();
    }

    @Override
    public void destroy() {
        mDWInstance.destroy();
    }

    @Override
    public void hideController() {
        mDWInstance.hideController();
    }

    @Override
    public void showController() {
        mDWInstance.showController();
    }

    @Override
    public void removeCoverView(View view) {
        mDWInstance.removeCoverView(view);
    }

    @Override
    public void hideMiniProgressBar() {
        mDWInstance.hideMiniProgressBar();
    }

    @Override
    public void setShowNotWifiHint(boolean show) {
        // Forwarded to the instance, which owns the non-Wi-Fi hint display.
        mDWInstance.setShowNotWifiHint(show);
    }

    @Override
    public boolean isFullScreen() {
        return mDWInstance.isFullScreen();
    }

    @Override
    public void toggleScreen() {
        // The instance switches between full and normal screen itself. Its lifecycle listener then
        // reports onVideoFullScreen or onVideoNormalScreen through VideoListener.
        mDWInstance.toggleScreen();
    }

    /**
     * Adapts the Zenvelix controller listener to the instance's listener type. listener is captured
     * and called without a null check, so passing null fails when the controller shows or hides.
     */
    @Override
    public void setNormalControllerListenerInner(final IZenvelixControllerListener listener){

        mDWInstance.setNormalControllerListener(new IDWNormalControllerListener() {
            @Override
            public void hide() {
                listener.hide();
            }

            @Override
            public void show() {
                listener.show();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // True only when the instance's state code equals 1; any other code, including one meaning
        // paused or prepared, gives false.
        return mDWInstance.getVideoState() == 1;
    }

    @Override
    public void setToastTopMargin(int topMargin) {
        mDWInstance.setToastTopMargin(topMargin);
    }

    @Override
    public int getVideoState() {
        return mDWInstance.getVideoState();
    }

    @Override
    public void setIDWMutedChangeListener(IDWMutedChangeListener listener) {
        mDWInstance.setIDWMutedChangeListener(listener);
    }

    @Override
    public void seekTo(int offset) {
        mDWInstance.seekTo(offset);
    }

    @Override
    public void setInstanceType(DWInstanceType type) {
        mDWInstance.setInstanceType(type);
    }

    @Override
    protected void setZenvelixVideoLoopInnerListener() {
        // The anonymous listener reads mLoopListener at each loop completion and does not check it
        // for null, so it must be set before the video loops.
        mDWInstance.setIVideoLoopCompleteListener(new IDWVideoLoopCompleteListener() {
            @Override
            public void onLoopCompletion() {
                mLoopListener.onLoopCompletion();
            }
        });
    }

    @Override
    public void setPicImageView(ImageView mImageView) {
    }

    @Override
    public void setVolume(float mControllerListener) {
    }

    @Override
    public void asyncPrepareVideo() {
        // Preparation is started through the instance. The high-performance wrapper leaves this
        // method empty.
        mDWInstance.asyncPrepareVideo();
    }



    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public boolean isInPlaybackState() {
        return false;
    }

    /**
     * Pure forwarder with a null check on mListener per event. It touches no cover view and keeps
     * no prepared flag, because the instance handles covers and mute.
     */
    private class VideoListener implements IDWVideoLifecycleListener {
        @Override
        public void onVideoStart() {
            if (mListener != null) {
                mListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause(boolean fromUser) {
            if (mListener != null) {
                mListener.onVideoPause(fromUser);
            }
        }

        @Override
        public void onVideoPlay() {
            if (mListener != null) {
                mListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoSeekTo(int position) {
            if (mListener != null) {
                mListener.onVideoSeekTo(position);
            }
        }

        @Override
        public void onVideoPrepared(Object player) {
            // Prepared is only forwarded. No mute is replayed, because the builder already
            // received params.mMute and mute() never waits for prepare.
            if (mListener != null) {
                mListener.onVideoPrepared(player);
            }
        }

        @Override
        public void onVideoError(Object player, int what, int extra) {
            if (mListener != null) {
                mListener.onVideoError(player, what, extra);
            }
        }

        @Override
        public void onVideoInfo(Object player, int what, int extra) {

            if (mListener != null) {
                mListener.onVideoInfo(player, what, extra);
            }

        }

        @Override
        public void onVideoComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoClose() {
            if (mListener != null) {
                mListener.onVideoClose();
            }
        }

        @Override
        public void onVideoFullScreen() {
            if (mListener != null) {
                mListener.onVideoFullScreen();
            }
        }

        @Override
        public void onVideoNormalScreen() {
            if (mListener != null) {
                mListener.onVideoNormalScreen();
            }
        }

        @Override
        public void onVideoProgressChanged(int position, int bufferPercent, int duration) {
            if (mListener != null) {
                mListener.onVideoProgressChanged(position, bufferPercent, duration);
            }
        }
    }
}
