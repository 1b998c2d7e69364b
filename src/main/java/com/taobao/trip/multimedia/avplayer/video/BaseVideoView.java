/*
 * Abstract base for a video view that receives its own MediaPlayer callbacks and turns them into
 * lifecycle events. Subclasses drive playback through the abstract methods and call the
 * package-private notify methods. Each notify method that changes state updates mPlayState before
 * fanning out to the registered IDWVideoLifecycleListener list, so a listener reading
 * getVideoState already sees the new value. MediaPlayerManager reads the play state, the recycled
 * flag, and the saved pre-release state and position to release a view's player on eviction and
 * later rebuild and resume it.
 */
package com.taobao.trip.multimedia.avplayer.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.trip.multimedia.avplayer.common.IDWVideoLayerListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoRecycleListener;
import com.taobao.trip.multimedia.utils.MeasureHelper;

import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all six MediaPlayer listener interfaces that MediaPlayerManager.initMediaPlayer
 * installs, so each view is passed directly as the callback target for its own player.
 */
public abstract class BaseVideoView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener,MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener{

    protected Context mContext;
    protected boolean mVideoPrepared;
    protected boolean mVideoStarted;
    protected Surface mSurface;
    protected Uri mVideoPath;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected Rect mSurfaceFrame;
    protected MeasureHelper mMeasureHelper;
    protected List<IDWVideoLayerListener> mIDWVideoLayerListeners;
    protected ArrayList<IDWVideoLifecycleListener> mVideoPlayerLifecycleListeners;
    private IDWVideoRecycleListener mVideoRecycleListener;
    // 1 started, 2 paused, 3 error, 4 completed, 5 prepared, 6 closed
    protected int mPlayState = 0;
    protected float mVolume = 1.0f;
    protected boolean mRecycled;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected int mVideoBufferPercent;

    /**
     * Obtained from the application returned by StaticContext rather than from mContext, so the
     * start broadcast reaches receivers registered with the application-wide
     * LocalBroadcastManager.
     */
    protected LocalBroadcastManager mBroadcastManager;
    //video播放控件被回收之前的状态
    protected int mStatebfRelease = -1;
    //video播放控件被回收之前的播放进度
    protected int mLastPosition;
    //被回收之前是不是暂停的状态
    protected boolean mLastPausedState = true;
    protected int mCurrentPosition;
    /**
     * When true, MediaPlayerManager.closeVideo saves a paused view (state 2) as started (state 1),
     * so resuming after recycle seeks and starts playback again; the field defaults to true.
     */
    public boolean isLastPausedState() {
        return mLastPausedState;
    }

    // 视频开始播放时发送的本地广播
    static final String ON_VIDEO_START_ACTION = "com.taobao.avplayer.start";

    public abstract void startVideo();
    public abstract void playVideo();
    public abstract void pauseVideo(boolean programmatically);
    public abstract void closeVideo();
    public abstract void destroy();


    public abstract View getView();

    /**
     * Treats error (3), closed (6) and the initial mPlayState value 0 as unplayable.
     * MediaPlayerManager passes the saved pre-release state here, so -1 (nothing saved), 1, 2, 4
     * and 5 all pass and get a new player.
     */
    public boolean isInErrorState(int currentState) {
        return currentState == 3 ||
                currentState == 0 || currentState == 6;
    }

    public abstract void seekTo(int position);
    public abstract void seekToWithoutNotify(int position);
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    abstract protected void init();
    public abstract void setLooping(boolean looping);
    public abstract boolean isPlaying();
    public abstract void prePlayOnFullScreen();
    public abstract void playOnFullScreen();
    public abstract void prePlayOnNormalScreen();
    public abstract void playOnNormalScreen();
    public abstract boolean isAvailable();
    public abstract void setVideoPath(Uri path);
    public Uri getVideoPath() {
        return mVideoPath;
    }


    public abstract void setVolume(float volume);
    public abstract void setVolumeSystem(int newVolume);
    public abstract int getVolume();
    public abstract int getMaxVolume();
    public abstract void setBrightness(float brightness);
    public abstract float getBrightness();
    public abstract void asyncPrepare();
    public abstract void close();
    /**
     * The list is created on first use. Null and already-registered listeners are ignored, so each
     * listener receives every event once.
     */
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        if (mVideoPlayerLifecycleListeners == null) {
            mVideoPlayerLifecycleListeners = new ArrayList<IDWVideoLifecycleListener>();
        }
        if (!this.mVideoPlayerLifecycleListeners.contains(listener)) {
            this.mVideoPlayerLifecycleListeners.add(listener);
        }
    }

    /**
     * No-op when nothing was ever registered.
     */
    public void unregisterIVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        if (listener != null && mVideoPlayerLifecycleListeners != null) {
            mVideoPlayerLifecycleListeners.remove(listener);
        }
    }


    /**
     * Duplicates are skipped through contains, which compares with equals; the list is created on
     * first registration.
     */
    public void registerIDWVideoLayerListener(IDWVideoLayerListener listener) {
        if (mIDWVideoLayerListeners == null) {
            mIDWVideoLayerListeners = new ArrayList<IDWVideoLayerListener>();
        }
        if (!mIDWVideoLayerListeners.contains(listener)) {
            mIDWVideoLayerListeners.add(listener);
        }
    }

    public void unregisterIDWVideoLayerListener(IDWVideoLayerListener listener) {
        if (mIDWVideoLayerListeners == null) {
            return;
        }
        mIDWVideoLayerListeners.remove(listener);
    }

    public int getVideoState() {
        return mPlayState;
    }

    /**
     * mSurfaceFrame, mContext and mBroadcastManager are assigned before init(), so the subclass
     * hook can already use them.
     */
    public BaseVideoView(Context context) {
        this.mSurfaceFrame = new Rect();
        this.mContext = context;
        this.mBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.application());
        init();
    }
    public boolean isRecycled() {
        return mRecycled;
    }

    /**
     * MediaPlayerManager.closeVideo sets this to true on eviction, and initMediaPlayerAfterRecycle
     * sets it back to false. While it is true, closeVideo ignores the view entirely.
     */
    public void setRecycled(boolean mRecycled) {
        this.mRecycled = mRecycled;
    }

    public int getStatebfRelease() {
        return mStatebfRelease;
    }

    /**
     * closeVideo saves a state only while this is still -1, so the first saved state is kept
     * across later evictions.
     */
    public void setStatebfRelease(int mStatebfRelease) {
        this.mStatebfRelease = mStatebfRelease;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public int getVideoBufferPercent() {
        return mVideoBufferPercent;
    }

    /**
     * Stores the position that resumeMediaPlayerAfterRecycle seeks back to for saved states 1 and
     * 2.
     */
    public void setLastPosition(int mCurrentPosition) {
        this.mLastPosition = mCurrentPosition;
    }

    public int getLastPosition() {
        return mLastPosition;
    }

    /**
     * Sends a bare Intent with no extras, and skips the send when the manager is null.
     */
    private void onVideoStartBroadcast() {
        Intent intent = new Intent(ON_VIDEO_START_ACTION);
        if (mBroadcastManager != null) {
            mBroadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Both this and notifyVideoPlay set state 1, but only this one sends the local start
     * broadcast. The broadcast goes out even when no listeners are registered.
     */
    void notifyVideoStart() {
        onVideoStartBroadcast();
        mPlayState = 1;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoStart();
        }
    }

    void notifyVideoPlay() {
        mPlayState = 1;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoPlay();
        }
    }

    /**
     * The programmatically flag is forwarded unchanged to every listener.
     */
    void notifyVideoPause(boolean programmatically) {
        mPlayState = 2;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoPause(programmatically);
        }
    }


    void notifyVideoComplete() {
        mPlayState = 4;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoComplete();
        }
    }

    void notifyVideoClose() {
        mPlayState = 6;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoClose();
        }
    }

    /**
     * Sets state 3, which isInErrorState treats as unplayable when the view is resumed after
     * recycle.
     */
    void notifyVideoError(Object mp, int what, int extra) {
        mPlayState = 3;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoError(mp, what, extra);
        }
    }

    /**
     * Info, seek, screen-mode and progress events leave mPlayState unchanged. Only start, play,
     * pause, complete, close, error and prepared set it.
     */
    void notifyVideoInfo(Object mp, int what, int extra) {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoInfo(mp, what, extra);
        }
    }

    void notifyVideoPrepared(Object mp) {
        mPlayState = 5;
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoPrepared(mp);
        }
    }


    void notifyVideoSeekTo(int currentPosition) {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoSeekTo(currentPosition);
        }
    }

    void notifyVideoPreFullScreen() {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoPreFullScreen();
        }
    }

    void notifyVideoFullScreen() {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoFullScreen();
        }
    }

    void notifyVideoPreNormalScreen() {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoPreNormalScreen();
        }
    }

    void notifyVideoNormalScreen() {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener listener : mVideoPlayerLifecycleListeners) {
            listener.onVideoNormalScreen();
        }
    }

    void notifyVideoTimeChanged(int currentPosition, int allTime, int percent) {
        if (mVideoPlayerLifecycleListeners == null) {
            return;
        }
        // The size is read once before the loop, and each listener is then called by index.
        int length = mVideoPlayerLifecycleListeners.size();
        for (int i=0; i<length; i++) {
            mVideoPlayerLifecycleListeners.get(i).onVideoProgressChanged(currentPosition, allTime, percent);
        }
    }

    /**
     * Changes the state without any listener call. MediaPlayerManager.closeVideo uses this to mark
     * a released view as 6 without sending a close event.
     */
    void setPlayState(int state) {
        this.mPlayState = state;
    }


    /**
     * Holds a single listener: a new registration replaces the previous one, and null clears it.
     */
    public void registerVideoRecycleListener(IDWVideoRecycleListener listener) {
        mVideoRecycleListener = listener;
    }

    /**
     * Called by MediaPlayerManager.closeVideo after the view's player has been released.
     */
    void notifyVideoRecycled() {
        if (mVideoRecycleListener == null) {
            return;
        }
        mVideoRecycleListener.videoRecycled();
    }
}
