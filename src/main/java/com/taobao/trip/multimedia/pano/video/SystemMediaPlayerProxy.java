/*
 * Wraps one Android MediaPlayer behind the IMediaPlayerProxy interface and registers itself as the
 * player's listener for all six callbacks. Control calls go straight to the player and then set
 * mPlayStatus, so the status follows the proxy's own calls rather than querying the player. Player
 * callbacks update the status or buffer fraction, then pass the event to the matching proxy
 * listener with the proxy as the source. The expected order is setDataSource, then prepare or
 * prepareAsync, then start. After release the player reference is null, so later player calls do
 * nothing and return 0 or false.
 */
package com.taobao.trip.multimedia.pano.video;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ais.vrsdk.panovr.media.IMediaPlayerProxy;
import com.alibaba.ais.vrsdk.panovr.media.PlayStatus;

public final class SystemMediaPlayerProxy implements IMediaPlayerProxy,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    protected static final String TAG = "SystemMediaPlayerProxy";

    /**
     * Holds STOPPED only until the constructor sets IDLE; release sets it back to STOPPED.
     */
    private PlayStatus mPlayStatus = PlayStatus.STATUS_STOPPED;

    /**
     * Null only after release(); each method that uses the player checks for null first.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * A fraction from 0 to 1, not a percent.
     */
    private float mBufferPercent = 0.0f;

    /***
     * 播放状态监听
     */
    private OnPreparedListener mOnPreparedListener = null;
    private OnCompletionListener mOnCompletionListener = null;
    private OnSeekCompleteListener mOnSeekCompleteListener = null;
    private OnErrorListener mOnErrorListener = null;
    private OnInfoListener mOnInfoListener = null;

    /**
     * 构造函数
     */
    public SystemMediaPlayerProxy() {
        // All listeners are registered before any data source is set, so no early prepare or error
        // callback is missed.
        mMediaPlayer = new MediaPlayer();

        mMediaPlayer.setOnPreparedListener(this); // 设置准备成功监听。
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);

        // IDLE matches the state of a freshly created MediaPlayer.
        mPlayStatus = PlayStatus.STATUS_IDLE;

    }

    /**
     * Returns null after release. Calls made directly on this player bypass mPlayStatus.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public int getPosition() {
        // Returns 0 after release instead of throwing.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setPosition(int msec) {
        if (mMediaPlayer != null) {
            // The seek finishes asynchronously and is reported through onSeekComplete.
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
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
            // Blocks until the player is ready. If it throws, the status keeps its earlier value.
            mMediaPlayer.prepare(); // 同步准备
            mPlayStatus = PlayStatus.STATUS_READY;
        }
    }

    @Override
    public void prepareAsync() throws Exception {
        if (mMediaPlayer != null) {
            // Returns at once. The status moves to READY later, in onPrepared.
            mMediaPlayer.prepareAsync(); // 异步准备
            mPlayStatus = PlayStatus.STATUS_PREPARING;
        }
    }

    @Override
    public void start() throws Exception {
        if (mMediaPlayer != null) {
            // If start throws, the status is not changed to PLAYING.
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.STATUS_PLAYING;
        }
    }

    @Override
    public void pause() {
        // The pause reaches the player only from PLAYING, but the status becomes PAUSED in every
        // case, even with no player.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.STATUS_PLAYING) {
            mMediaPlayer.pause();
        }
        mPlayStatus = PlayStatus.STATUS_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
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
        // The status is STOPPED afterwards even when the player was already released.
        mPlayStatus = PlayStatus.STATUS_STOPPED;
    }

    @Override
    public void reset() {
        // After the player is reset the state returns to IDLE, matching the player.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mPlayStatus = PlayStatus.STATUS_IDLE;
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Dropping the reference turns every later guarded call into a no-op.
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STATUS_STOPPED;
        }
        // Listeners are cleared even when the player was already released, so no further events
        // reach them.
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
        mOnSeekCompleteListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The status is set before the listener runs, so the listener already sees READY.
        mPlayStatus = PlayStatus.STATUS_READY;

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of playback moves the status to STOPPED before the listener is told.
        mPlayStatus = PlayStatus.STATUS_STOPPED;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mOnSeekCompleteListener != null) {
            this.mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // With no listener this returns true, which marks the error as handled, so MediaPlayer
        // does not go on to call onCompletion.
        Log.e(TAG, "MediaPlayer Error number: " + what + ", extra number:" + extra);
        if (mOnErrorListener != null) return mOnErrorListener.onError(this, what, extra);
        else return true;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false, meaning not handled, when no listener is set.
        if (mOnInfoListener != null) return mOnInfoListener.onInfo(this, what, extra);
        else return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // For example, a callback of 45 stores 0.45.
        mBufferPercent = percent / 100.f;
    }

}
