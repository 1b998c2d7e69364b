/*
 * Wraps a DWHighPerformaceInstance behind the ZenvelixPlayerInner methods. initZenvelixVideoPlayer
 * builds the instance from FgyPlayerParams, and later playback, seek, frame and state calls are
 * forwarded to it. Lifecycle events flow from the instance into the inner VideoListener, which
 * passes each one to the inherited mListener when that is set. Two pieces of state are shared
 * between calls and callbacks: mCoverView, added over the player view at init and removed on the
 * first start event, and the isMute/hasInit pair, which holds a mute back until the prepared
 * callback. Init must run first, and setZenvelixLifecycleListener must follow it for prepare-time
 * muting and cover removal to happen.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.DWConfigAdapter;
import com.taobao.avplayer.DWHighPerformaceInstance;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.DWNetworkAdapter;
import com.taobao.avplayer.DWUserInfoAdapter;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.IDWVideoLoopCompleteListener;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.trip.multimedia.adapter.ZenvelixABtestAdapter;

import java.util.HashMap;

/**
 * Adapts a DWHighPerformaceInstance to the ZenvelixPlayerInner contract. This instance has no
 * built-in controller, close view, toast or small-window support, so those methods are empty or
 * return fixed values here. The mute state is kept locally because it can only be applied once the
 * video is prepared.
 */
public class DWHighInstancePlayer extends ZenvelixPlayerInner {
    /**
     * Assigned only in initZenvelixVideoPlayer. Every other method dereferences it, so init must run
     * before anything else.
     */
    private DWHighPerformaceInstance mDWInstance;
    /**
     * Front cover view taken from params.mFrontCover. It stays null when no cover or no cover view
     * is supplied, and then onVideoStart has nothing to remove.
     */
    private View mCoverView;
    /**
     * Last requested mute state, kept even before the instance is prepared. isMute() reports this
     * value rather than asking the instance.
     */
    private boolean isMute;

    /**
     * Bridges the instance's lifecycle events to the inherited mListener. Each callback reads
     * mListener at call time, so a listener set later still receives the events that follow.
     */
    private class VideoListener implements IDWVideoLifecycleListener {
        @Override
        public void onVideoStart() {
            // Takes the front cover off as soon as playback starts, so it stays visible until
            // then. The parent check makes repeated start events harmless once the cover is
            // detached.
            if (mCoverView != null && mCoverView.getParent() != null) {
                ((ViewGroup) mCoverView.getParent()).removeView(mCoverView);
            }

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
            // Marks the instance as ready for mute calls. It is set before forwarding, so a mute()
            // issued from the listener's own onVideoPrepared goes straight to the instance.
            hasInit = true;
            // Only a pending mute is replayed here; an unmute requested before prepare sends
            // nothing. Example: mute(true) before prepare stores true and skips the instance, then
            // this branch calls mDWInstance.mute(true).
            if(isMute){
                mDWInstance.mute(isMute);
            }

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

    /**
     * Written by VideoListener.onVideoPrepared and read by mute(). It is volatile so a write from
     * the callback thread is seen by the thread calling mute(). It only ever becomes true, and
     * only once a VideoListener is installed.
     */
    private volatile boolean hasInit;
    /**
     * Installs a fresh VideoListener on the instance. Events reach callers through mListener, so
     * the argument itself is not read here. Call this after initZenvelixVideoPlayer.
     */
    @Override
    public void setZenvelixLifecycleListener(IZenvelixVideoLifecycleListener listener) {
        mDWInstance.setVideoLifecycleListener(new VideoListener());
    }

    @Override
    public void initZenvelixVideoPlayer(ZenvelixVideoPlayer.FgyPlayerParams params) {
        // Most builder fields are copied from params one to one. The user info, network and config
        // adapters are always fresh default instances, and the image adapter is built from
        // params.mContext. params must be non-null.
        DWHighPerformaceInstance.Builder builder = new DWHighPerformaceInstance.Builder(params.mContext);
        builder.setVideoUrl(params.mVideoUrl);
        builder.setContentId(params.mContentId);
        builder.setCId(params.mCid);
        builder.setLocalVideo(params.mLocalVideo);
        builder.setVideoAspectRatio(params.mVideoAspectRatio);
        builder.setNeedMSG(params.mNeedMSG);
        builder.setNeedCloseUT(params.mNeedCloseUT);
        builder.setNeedFirstPlayUT(params.mNeedFirstPlayUT);
        builder.setInitVideoScreenType(params.mInitVideoScreenType);
        builder.setUserInfoAdapter(new DWUserInfoAdapter());
        builder.setUserId(params.mUserId);
        builder.setWidth(params.mWidth);
        builder.setHeight(params.mHeight);
        builder.setDWImageAdapter(new ZenvelixVideoImageAdapter(params.mContext));
        builder.setIDWNetworkAdapter(new DWNetworkAdapter());
        builder.setIDWUserTrackAdapter(params.mUTAdapter);
        builder.setConfigAdapter(new DWConfigAdapter());
        builder.setConfigParamsAdapter(params.mConfigParamsAdapter);
        builder.setDWNetworkFlowAdapter(params.mNetworkFlowAdapter);
        builder.setDWAlarmAdapter(params.mDWAlarmAdapter);
        builder.setDWABTestAdapter(params.mDWABTestAdapter);
        builder.setFollowAdapter(params.mFollowAdapter);
        builder.setBizCode(params.mFrom);
        builder.setVideoToken(params.mVideoToken);
        builder.setVideoId(params.mVideoId);
        builder.setVideoSource(params.mVideoSource);
        builder.setMuteIconDisplay(params.mMuteIconDisplay);
        // This second AB test adapter call comes after the one taking params.mDWABTestAdapter. If
        // the builder keeps a single adapter, the instance ends up with ZenvelixABtestAdapter.
        builder.setDWABTestAdapter(new ZenvelixABtestAdapter());
        builder.setNeedVideoCache(params.mNeedVideoCache);
        builder.setScene(params.mScene);
        builder.setVideoLoop(params.mLoop);
        builder.setDWInstanceType(params.mDWInstanceType);
        builder.setSourcePageName(params.mSourcePageName);
        // The instance created here is the one every other method dereferences.
        mDWInstance = builder.create();
        DWFrontCover frontCover = params.mFrontCover;
        if (frontCover != null) {
            // The cover view is laid over the player view right after creation and is removed
            // again by VideoListener.onVideoStart.
            mCoverView = frontCover.getFrontCoverView();

            if(mCoverView != null){
                mDWInstance.getView().addView(mCoverView);
            }
        }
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
        return isMute;
    }

    @Override
    public int getCurrentPosition() {
        return mDWInstance.getCurrentPosition();
    }

    @Override
    public void mute(boolean mute) {
        // The request is always recorded, so isMute() reflects it at once, even before prepare.
        isMute = mute;
        // Before prepare the call is held back and replayed in onVideoPrepared; after prepare it
        // goes straight to the instance.
        if (hasInit) {
            mDWInstance.mute(mute);
        }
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
        // Detaches the player view from its parent, then destroys the instance. It always returns
        // true, so the key event counts as handled, and afterwards the player can't be played
        // again.
        if (getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
        mDWInstance.destroy();

        return true;
    }

    @Override
    public boolean isSmallWindow() {
        // This wrapper offers no small-window mode, so the result is always false.
        return false;
    }

    @Override
    public long getDuration() {
        return mDWInstance.getDuration();
    }

    @Override
    public void addCoverView(View view, FrameLayout.LayoutParams lp) {
        ViewGroup parentView = mDWInstance.getView();
        // With null params the view is added using the parent's default layout params.
        if (lp != null) {
            parentView.addView(view, lp);
        } else {
            parentView.addView(view);
        }
    }

    @Override
    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
        mDWInstance.setPicModeScaleType(scaleType);
    }

    @Override
    public void destroy() {
        mDWInstance.destroy();
    }

    @Override
    public void removeCoverView(View view) {
        // Works for any view attached to a ViewGroup, not only ones added through addCoverView. A
        // view with no parent is left as it is.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mDWInstance.isFullScreen();
    }

    @Override
    public boolean isPlaying() {
        // True only when the instance's state code equals 1; any other state code gives false.
        return mDWInstance.getVideoState() == 1;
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
    public void toggleScreen() {

    }

    @Override
    public void setInstanceType(DWInstanceType type) {
        mDWInstance.setInstanceType(type);
    }

    @Override
    protected void setZenvelixVideoLoopInnerListener() {
        // The anonymous listener reads mLoopListener at each loop completion and does not check it
        // for null, so it must be set before looping starts.
        mDWInstance.setIVideoLoopCompleteListener(new IDWVideoLoopCompleteListener() {
            @Override
            public void onLoopCompletion() {
                mLoopListener.onLoopCompletion();
            }
        });
    }

    @Override
    public void setNormalControllerListenerInner(IZenvelixControllerListener listener) {
    }

    @Override
    public void setPicImageView(ImageView mImageView) {
        mDWInstance.setPicImageView(mImageView);
    }

    @Override
    public void setVolume(float mControllerListener) {
    }

    @Override
    public void asyncPrepareVideo() {
    }

    @Override
    public void showCloseView() {
    }

    @Override
    public void hideCloseView() {
    }

    @Override
    public void hideController() {
    }

    @Override
    public void showController() {
    }

    @Override
    public void hideMiniProgressBar() {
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

    @Override
    public void setShowNotWifiHint(boolean show) {

    }

    @Override
    public void setToastTopMargin(int topMargin) {

    }
}
