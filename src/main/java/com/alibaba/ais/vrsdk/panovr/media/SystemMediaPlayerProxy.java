/*
 * Adapts an Android MediaPlayer to the IMediaPlayerProxy interface, forwarding each call and
 * tracking a PlayStatus alongside the player. The constructor registers this object for every
 * MediaPlayer callback; each callback updates the status or buffer fraction, then relays the event
 * to the matching proxy listener with this proxy as the source. Status becomes IDLE on
 * construction, PREPARING or READY on prepare, PLAYING on start, PAUSED on pause and STOPPED on
 * stop, completion or release. After release the player is null, so every forwarding method skips
 * the MediaPlayer call and getters return 0 or false.
 */
package com.alibaba.ais.vrsdk.panovr.media;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

/**
 * IMediaPlayer的实现类
 * 实现了Android系统MediaPlayer，封装了MediaPlayer的调用
 */
public final class SystemMediaPlayerProxy implements IMediaPlayerProxy,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "SystemMediaPlayerProxy";
    /**
     * The constructor replaces this initial value with STATUS_IDLE.
     */
    private PlayStatus mPlayStatus = PlayStatus.STATUS_STOPPED;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Fraction from 0 to 1 taken from the last buffering update; a reported 45 percent is stored
     * as 0.45.
     */
    private float mBufferPercent = 0;
    private IMediaPlayerProxy.OnPreparedListener mOnPreparedListener = null;
    private IMediaPlayerProxy.OnCompletionListener mOnCompletionListener = null;
    private IMediaPlayerProxy.OnSeekCompleteListener mOnSeekCompleteListener = null;
    private IMediaPlayerProxy.OnErrorListener mOnErrorListener = null;
    private IMediaPlayerProxy.OnInfoListener mOnInfoListener = null;

    /**
     * Listeners are registered before any data source is set, so events raised during preparation
     * reach this proxy.
     */
    public SystemMediaPlayerProxy() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mPlayStatus = PlayStatus.STATUS_IDLE;
    }

    @Override
    public int getPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void setPosition(int positionMs) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(positionMs);
        }
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public PlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    @Override
    public void setDataSource(String path) throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void prepare() throws Exception {
        if (mMediaPlayer != null) {
            // The synchronous prepare returns only when the player is ready, so the status jumps
            // straight to READY; if it throws, the status is left unchanged.
            mMediaPlayer.prepare();
            mPlayStatus = PlayStatus.STATUS_READY;
        }
    }

    @Override
    public void prepareAsync() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.prepareAsync();
            // The asynchronous path reports PREPARING here, and onPrepared later moves the status
            // to READY.
            mPlayStatus = PlayStatus.STATUS_PREPARING;
        }
    }

    @Override
    public void start() throws Exception {
        if (mMediaPlayer != null ) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.STATUS_PLAYING;
        }
    }

    @Override
    public void pause() {
        // MediaPlayer.pause is called only while the status is PLAYING, but the status becomes
        // PAUSED in every case, including from READY or STOPPED.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.STATUS_PLAYING) {
            mMediaPlayer.pause();
        }
        mPlayStatus = PlayStatus.STATUS_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public float getBufferPercent() {
        return mBufferPercent;
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mPlayStatus = PlayStatus.STATUS_STOPPED;
    }

    /**
     * The status is left as it was; callers set it again through prepare and start.
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Besides freeing the player, every caller listener is dropped, so the proxy keeps no
     * references to the caller once released.
     */
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STATUS_STOPPED;
        }
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
        mOnSeekCompleteListener = null;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayerProxy.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // Moves to READY before notifying, so a listener that calls start sees the ready state and
        // ends in PLAYING.
        mPlayStatus = PlayStatus.STATUS_READY;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void setOnCompletionListener(IMediaPlayerProxy.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayStatus = PlayStatus.STATUS_STOPPED;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayerProxy.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public void setOnErrorListener(IMediaPlayerProxy.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Returning true marks the error as handled, which keeps MediaPlayer from following it with an
     * onCompletion call; with a listener, its answer decides instead.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e(TAG,"MediaPlayer Error number: "+ what +", extra number:"+ extra);
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(this, what, extra);
        }
        return true;
    }

    @Override
    public void setOnInfoListener(IMediaPlayerProxy.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if (mOnInfoListener != null) {
            return mOnInfoListener.onInfo(this, what, extra);
        }
        // Without a listener the info event is reported as not handled.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // MediaPlayer reports an integer percent; dividing by 100 gives the stored fraction, so
        // 100 becomes 1.0.
        mBufferPercent = (float)percent / 100.f;
    }
}
