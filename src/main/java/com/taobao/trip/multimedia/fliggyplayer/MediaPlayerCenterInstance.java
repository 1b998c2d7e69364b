/*
 * Wraps a MediaPlayCenter so the Zenvelix player API can drive it. initZenvelixVideoPlayer builds
 * and configures the center from FgyPlayerParams, and most other methods forward to it one to one,
 * with several left as empty no-ops. Playback events flow back through the inner
 * MediaCenterLifeListener, which takes the front cover view out when playback starts and relays
 * each event to the inherited mListener. Loop completions go to mLoopListener. Teardown is release
 * followed by destroy, either from destroy() or from onBackKeyDown, which also detaches the view.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Adapts MediaPlayCenter to the ZenvelixPlayerInner contract. Most calls go straight to
 * mediaPlayCenter, so initZenvelixVideoPlayer must run before any other method or they throw
 * NullPointerException.
 */
public class MediaPlayerCenterInstance extends ZenvelixPlayerInner{
    private final String TAG = MediaPlayerCenterInstance.class.getName();
    /**
     * Created only in initZenvelixVideoPlayer, and every forwarding method dereferences it; the
     * view it returns is cast to ViewGroup to host overlays.
     */
    private MediaPlayCenter mediaPlayCenter;
    /**
     * Front cover view taken from params at init; it sits inside the player view until
     * onMediaStart removes it.
     */
    private View mCoverView;
    /**
     * Mirrors the last value given to mute(boolean); params.mDisableAudioForever goes to setMute
     * instead and is not reflected here.
     */
    private boolean isMute;
    @Override
    public void setZenvelixLifecycleListener(IZenvelixVideoLifecycleListener listener) {
        // The adapter checks mListener at each callback, so events that arrive while it is null
        // are dropped rather than failing.
        mediaPlayCenter.setMediaLifecycleListener(new MediaCenterLifeListener());
    }

    @Override
    public void initZenvelixVideoPlayer(ZenvelixVideoPlayer.FgyPlayerParams params) {
        // Must run before any other method. setup() is not called here; it runs later, from
        // start() or asyncPrepareVideo().
        mediaPlayCenter = new MediaPlayCenter(params.mContext);
        mediaPlayCenter.setMediaId(params.mVideoId);
        mediaPlayCenter.setMediaUrl(params.mVideoUrl);
        mediaPlayCenter.setMediaSource(params.mVideoSource);
        mediaPlayCenter.setMediaType(params.mMediaType);
        // These are two separate flags: setMute takes the permanent audio-disable option, while
        // mute takes the current mute state, which isMute also records.
        mediaPlayCenter.setMute(params.mDisableAudioForever);
        mediaPlayCenter.mute(params.mMute);
        isMute = params.mMute;
        mediaPlayCenter.hiddenPlayingIcon(params.mHiddenPlayingIcon);
        mediaPlayCenter.setScenarioType(params.mScenarioType);
        mediaPlayCenter.setPlayerType(3);
        mediaPlayCenter.setBizCode(params.mFrom);
        mediaPlayCenter.setVideoLoop(params.mLoop);
        mediaPlayCenter.setBusinessId("Zenvelix");
        mediaPlayCenter.setUseCache(true);
        mediaPlayCenter.hiddenThumbnailPlayBtn(params.mHiddenThumbnailPlayBtn);
        // The controller starts hidden; showController() turns it back on together with
        // setNeedPlayControlView(true).
        mediaPlayCenter.hideController();
        mediaPlayCenter.hiddenMiniProgressBar(params.mHiddenMiniProgressBar);
        mediaPlayCenter.hiddenLoading(params.mHiddenLoading);
        mediaPlayCenter.setNeedScreenButton(params.mNeedScreenButton);
        // Translates between the two aspect-ratio enums by name. A null ratio leaves the player
        // untouched, but any other DWAspectRatio value reaches setMediaAspectRatio as null.
        if (params.mVideoAspectRatio != null) {
            MediaAspectRatio mediaAspectRatio = null;
            if (params.mVideoAspectRatio == DWAspectRatio.DW_CENTER_CROP) {
                mediaAspectRatio = MediaAspectRatio.DW_CENTER_CROP;
            }else if (params.mVideoAspectRatio == DWAspectRatio.DW_FIT_CENTER) {
                mediaAspectRatio = MediaAspectRatio.DW_FIT_CENTER;
            }else if (params.mVideoAspectRatio == DWAspectRatio.DW_FIT_X_Y) {
                mediaAspectRatio = MediaAspectRatio.DW_FIT_X_Y;
            }
            mediaPlayCenter.setMediaAspectRatio(mediaAspectRatio);
        }
        DWFrontCover mFrontCover = params.mFrontCover;
        // The cover is added as the last child of the player view, so it draws above the children
        // already there until onMediaStart takes it out; the cast throws ClassCastException if
        // getView() is not a ViewGroup.
        if(mFrontCover != null){
            mCoverView  =mFrontCover.getFrontCoverView();
            if(mCoverView != null){
                ((ViewGroup)mediaPlayCenter.getView()).addView(mCoverView);
            }
        }
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        mediaPlayCenter.setMediaUrl(videoUrl);
    }

    @Override
    public void setVideoID(String id) {
        mediaPlayCenter.setMediaId(id);
    }

    @Override
    public void setVideoSource(String source) {
        mediaPlayCenter.setMediaSource(source);
    }

    @Override
    public void start() {
        // Prepares and starts in one call; any exception is printed and swallowed, so the caller
        // gets no failure signal.
        try {
            mediaPlayCenter.setup();
            mediaPlayCenter.start();
            UniApi.getLogger().i(TAG, "start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playVideo() {
        // Calls start() without setup(), so preparation must come from an earlier start() or
        // asyncPrepareVideo().
        try {
            mediaPlayCenter.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseVideo() {
        try {
            mediaPlayCenter.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeVideo() {
        // Releases without destroy() and discards any exception silently; destroy() and
        // onBackKeyDown do the full teardown.
        try {
            mediaPlayCenter.release();
        } catch (Exception e) {
        }
    }



    @Override
    public boolean isMute() {
        // Returns the cached flag from initZenvelixVideoPlayer or mute(), not a query of the player.
        return isMute;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayCenter.getCurrentPosition();
    }

    @Override
    public void mute(boolean mute) {
        mediaPlayCenter.mute(mute);
        this.isMute = mute;
    }

    @Override
    public void hideCloseView() {
    }

    @Override
    public void showCloseView() {
    }

    @Override
    public View getView() {
        return mediaPlayCenter.getView();
    }

    @Override
    public boolean onBackKeyDown(KeyEvent keyEvent) {
        // Detaches the player view from its parent before teardown; the back key is reported as
        // handled every time.
        if (getView().getParent()!=null){
            ((ViewGroup)getView().getParent()).removeView(getView());
        }
        // Unlike in destroy(), these calls are not wrapped in try, so a failure here propagates to
        // the key dispatch.
        mediaPlayCenter.release();
        mediaPlayCenter.destroy();
        return true;
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType type) {
    }

    @Override
    public long getDuration() {
        return mediaPlayCenter.getDuration();
    }

    @Override
    public void toggleScreen() {
    }

    @Override
    public void addCoverView(View view, FrameLayout.LayoutParams layoutParams) {
        // Overlays go into the player's own view and stack over earlier children; without
        // layoutParams, the container's default parameters apply.
        ViewGroup mContainer=(ViewGroup)mediaPlayCenter.getView();
        if (layoutParams!=null){
            mContainer.addView(view, layoutParams);
        }else {
            mContainer.addView(view);
        }
    }

    @Override
    public void destroy() {
        try {
            mediaPlayCenter.release();
            mediaPlayCenter.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void setIDWMutedChangeListener(IDWMutedChangeListener listener) {

    }

    @Override
    public void hideController() {
        mediaPlayCenter.setNeedPlayControlView(false);
        mediaPlayCenter.hideController();
    }

    @Override
    public void showController() {
        mediaPlayCenter.setNeedPlayControlView(true);
        mediaPlayCenter.showController();
    }

    @Override
    public void removeCoverView(View view) {
        // Works for any view that has a parent, not only views added by addCoverView; a detached
        // view is left as is.
        if (view.getParent() != null)
            ((ViewGroup)(view.getParent())).removeView(view);
    }

    @Override
    public void setInstanceType(DWInstanceType instanceType) {

    }

    @Override
    public void addUtParams(HashMap<String, String> params) {

    }

    @Override
    public void setPicImageView(ImageView imageView) {

    }

    @Override
    public void setPicModeScaleType(ImageView.ScaleType scaleType) {

    }

    @Override
    public void hideMiniProgressBar() {
        mediaPlayCenter.hiddenMiniProgressBar(true);
    }

    @Override
    public void setShowNotWifiHint(boolean isShow) {
        mediaPlayCenter.setShowNoWifiToast(isShow);
    }

    @Override
    public void setNormalControllerListenerInner(IZenvelixControllerListener normalControllerListener) {
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayCenter.isPlaying();
    }

    @Override
    public int getVideoState() {
        // Collapses the state to two values: 1 while playing, and 0 for every other state,
        // including paused or preparing.
        return mediaPlayCenter.isPlaying() ? 1 : 0;
    }

    @Override
    public void seekTo(int posMsec) {
        mediaPlayCenter.seekTo(posMsec);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isSmallWindow() {
        return false;
    }

    @Override
    protected void setZenvelixVideoLoopInnerListener(){
        // Forwards each loop completion to mLoopListener without a null check, so that field must
        // be set before the first loop ends.
        mediaPlayCenter.setMediaLoopCompleteListener(new IMediaLoopCompleteListener() {
            @Override
            public void onLoopCompletion() {
                mLoopListener.onLoopCompletion();
            }
        });
    }

    @Override
    public void asyncPrepareVideo() {
        mediaPlayCenter.setup();
    }

    @Override
    public boolean isInPlaybackState() {
        return mediaPlayCenter.isInPlaybackState();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayCenter.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayCenter.getVideoHeight();
    }

    @Override
    public void setToastTopMargin(int topMargin) {

    }

    @Override
    public void setFrame(int width, int height) {

    }

    /**
     * Bridges MediaPlayCenter callbacks to the Zenvelix listener. Each callback does nothing for a
     * null mListener, except that onMediaError still logs.
     */
    private class MediaCenterLifeListener implements IMediaPlayLifecycleListener {

        @Override
        public void onMediaStart() {
            // Playback has begun, so the cover leaves the player view; the parent check makes
            // later starts harmless.
            if (mCoverView != null && mCoverView.getParent() != null) {
                ((ViewGroup)mCoverView.getParent()).removeView(mCoverView);
            }
            if (mListener != null)
                mListener.onVideoStart();
        }

        @Override
        public void onMediaPause(boolean fromUser) {
            if (mListener != null)
                mListener.onVideoPause(fromUser);
        }

        @Override
        public void onMediaPlay() {
            if (mListener != null)
                mListener.onVideoPlay();
        }

        @Override
        public void onMediaSeekTo(int posMsec) {
            if (mListener != null)
                mListener.onVideoSeekTo(posMsec);
        }

        @Override
        public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
            if (mListener != null)
                mListener.onVideoPrepared(iMediaPlayer);
        }

        @Override
        public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (mListener != null)
                mListener.onVideoError(iMediaPlayer, what, extra);
            // Logged whether or not a listener is present, after the listener has been notified.
            UniApi.getLogger().i(TAG, "onMediaError: " + what + " " + extra);
        }

        @Override
        public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra1, long extra2, Object extra3) {
            // Narrows what and extra1 from long to int, which keeps only the low 32 bits, and
            // drops extra2 and extra3.
            if (mListener != null)
                mListener.onVideoInfo(iMediaPlayer, (int)what, (int)extra1);
        }

        @Override
        public void onMediaComplete() {
            if (mListener != null)
                mListener.onVideoComplete();
        }

        @Override
        public void onMediaClose() {
            if (mListener != null)
                mListener.onVideoClose();
        }

        @Override
        public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {
            if (mListener != null){
                // Both full-screen orientations map to one onVideoFullScreen call; any other
                // screen type sends nothing.
                if (mediaPlayScreenType == MediaPlayScreenType.NORMAL){
                    mListener.onVideoNormalScreen();
                }else if (mediaPlayScreenType == MediaPlayScreenType.PORTRAIT_FULL_SCREEN
                        || mediaPlayScreenType == MediaPlayScreenType.LANDSCAPE_FULL_SCREEN){
                    mListener.onVideoFullScreen();
                }

            }

        }

        @Override
        public void onMediaProgressChanged(int currentPos, int bufferPos, int duration) {
            if (mListener != null)
                mListener.onVideoProgressChanged(currentPos, bufferPos, duration);
        }
    }
}
