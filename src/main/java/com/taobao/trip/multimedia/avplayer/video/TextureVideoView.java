/*
 * Plays a video through a MediaPlayer that renders into a TextureView, driving it with start,
 * pause, seek and prepare calls and forwarding player and surface events to listeners inherited
 * from the base view. Player instances come from a shared MediaPlayerManager, which can recycle
 * them; the view then keeps its earlier state in mStatebfRelease and replays it in onPrepared. The
 * integer mPlayState gates most calls: close sets it to 6, destroy to 7, a fresh player to 8 and a
 * recycled one to 0. A Handler posts a repeating progress tick while playback runs, and activity
 * lifecycle callbacks plus fragment visibility decide whether a prepared video may auto-start. On
 * API 18 and above the SurfaceTexture is kept across detach and reattached; older versions rebuild
 * the Surface each time.
 */
package com.taobao.trip.multimedia.avplayer.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.multimedia.avplayer.common.IDWSurfaceTextureListener;
import com.taobao.trip.multimedia.avplayer.common.IMediaSeekListener;
import com.taobao.trip.multimedia.utils.DWLogUtils;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.FragmentUtils;
import com.taobao.trip.multimedia.utils.MeasureHelper;

import mivevan.android.uniapi.UniApi;

public class TextureVideoView extends BaseVideoView implements TextureView.SurfaceTextureListener, Application.ActivityLifecycleCallbacks, Handler.Callback {
    private static String TAG = "TextureVideoView";
    private static final int UPDATE_PROGRESS = 0;
    /**
     * Delay in milliseconds between progress ticks. It is static, so the 100 set by any non-normal
     * instance's constructor applies to every instance from then on.
     */
    private static int UPDATE_PROGRESS_TIME = 25;

    private IDWSurfaceTextureListener mSurfaceTextureListener;
    private IMediaSeekListener mMediaSeekListener;
    private SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer;

    private AudioManager mAudioManager;

    private boolean mLooping;
    /**
     * Tracks whether the activity that is mContext is resumed; onPrepared reads it to decide on
     * auto-start. It starts true so a view built in a resumed activity can start before any
     * callback arrives.
     */
    private boolean mActivityAvailable = true;
    /**
     * Set when a recycled player is restarted from state 4, so onPrepared reports a start instead
     * of a play; cleared there after use.
     */
    boolean mCompeleteBfRelease;
    private boolean mVideoAutoPaused;
    /**
     * Cached duration in ms; getDuration keeps the first positive value and stops asking the
     * player.
     */
    private int mDuration;
    private boolean mIsBadSamsung = ("GT-I9500".equals(Build.MODEL) || "SM-N9006".equals(Build.MODEL)) && "samsung".equals(Build.MANUFACTURER);
    /**
     * Set instead of platform looping on the listed devices; onCompletion then restarts the player
     * instead of reporting completion.
     */
    private boolean mIsGTI9500Loop = false;
    /**
     * Runs progress ticks through handleMessage; destroy nulls it, which ends the tick loop.
     */
    private Handler mHandler = new Handler(this);
    private boolean mNormalVideo;

    TextureVideoView(Context context, boolean normalVideo) {
        super(context);

        mNormalVideo = normalVideo;

        if (!normalVideo) {
            UPDATE_PROGRESS_TIME = 100;
        }
    }

    /**
     * Builds the TextureView with a MeasureHelper that setVideoSize later drives, and subscribes
     * to surface and application-wide activity events; destroy must run to unregister the latter.
     */
    @Override
    protected void init() {
        mMeasureHelper = new MeasureHelper();
        mTextureView = new DWTextureView(mContext, mMeasureHelper);
        mTextureView.setSurfaceTextureListener(this);

        DWSystemUtils.sApplication.registerActivityLifecycleCallbacks(this);

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public void setSurfaceTextureListener(IDWSurfaceTextureListener listener) {
        mSurfaceTextureListener = listener;
    }

    public void setMediaSeekListener(IMediaSeekListener listener) {
        mMediaSeekListener = listener;
    }

    /**
     * Removing pending ticks before posting keeps at most one in the queue, so calls from start,
     * play and seek completion never create parallel tick loops.
     */
    private void sendUpdateProgressMsg() {
        // no progress updates in these states
        if (getVideoState() == 3
                || getVideoState() == 6
                || getVideoState() == 7
                || getVideoState() == 4) {
            return;
        }

        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_PROGRESS);
            mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);
        }
    }

    private void removeUpdateProgressMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_PROGRESS);
        }
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    /**
     * On the listed devices a request to loop leaves the player non-looping and sets
     * mIsGTI9500Loop instead. The value reaches the player when initMediaPlayer next runs.
     */
    @Override
    public void setLooping(boolean looping) {
        if (mIsBadSamsung && looping) {
            mIsGTI9500Loop = true;
            mLooping = false;
        } else {
            mLooping = looping;
        }
    }

    /**
     * Obtains a new player for this view from the manager and applies the stored looping and
     * volume. Does nothing until both a path and a context exist; volume is skipped in states 7
     * and 3 and while mVolume is negative.
     */
    private void initMediaPlayer() {
        if (mVideoPath == null || mContext == null) {
            return;
        }

        mMediaPlayer = MediaPlayerManager.getInstance().initMediaPlayer(this);

        mMediaPlayer.setLooping(mLooping);

        if (mVolume >= 0 && mMediaPlayer != null && mPlayState != 7 && mPlayState != 3) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    @Override
    public void setVideoPath(Uri path) {
        mVideoPath = path;
    }

    /**
     * Marks the video as wanted, then takes one of three routes: a recycled player is rebuilt and
     * resumed later in onPrepared, an errored player with a surface is replaced, and a player in
     * state 5 starts at once. In other states only the flag is set for later surface or prepare
     * callbacks.
     */
    @Override
    public void startVideo() {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "startVideo >>> play state:" + mPlayState);
        }

        mVideoStarted = true;
        restorePauseState();
        // Clearing the saved position stops onPrepared from seeking back to an older position.
        mLastPosition = 0;

        if (mRecycled) {
            if (mStatebfRelease == 4) {
                mCompeleteBfRelease = true;
            }
            // State 1 tells onPrepared to restart ticks and notify listeners once the rebuilt
            // player is ready.
            mStatebfRelease = 1;
            initMediaPlayerAfterRecycle();
        } else if (isInErrorState(mPlayState) && mSurface != null) {
            initMediaPlayer();
            mPlayState = 8;
            mRecycled = false;
        } else if (mMediaPlayer != null && mPlayState == 5) {
            // The player is re-read from the manager before each start or seek instead of relying
            // on the cached field.
            mMediaPlayer = MediaPlayerManager.getInstance().getMediaPlayer(this);
            mMediaPlayer.start();
            notifyVideoStart();
            sendUpdateProgressMsg();
        }
    }

    /**
     * Resumes playback, or rebuilds a recycled player as startVideo does. Otherwise it acts only
     * after startVideo and in states 2, 5 or 4; resuming from 4 is reported as a start, the others
     * as a play. Player exceptions are logged, not thrown.
     */
    @Override
    public void playVideo() {
        restorePauseState();

        if (mRecycled) {
            if (mStatebfRelease == 4) {
                mCompeleteBfRelease = true;
            }
            mStatebfRelease = 1;
            initMediaPlayerAfterRecycle();
        } else {
            try {
                if (DWSystemUtils.isApkDebuggable()) {
                    DWLogUtils.d(TAG, "playVideo >>> play state:" + mPlayState);
                }

                if (mMediaPlayer != null && mVideoStarted
                        && (mPlayState == 2 || mPlayState == 5 || mPlayState == 4)) {
                    mMediaPlayer = MediaPlayerManager.getInstance().getMediaPlayer(this);
                    mMediaPlayer.start();

                    if (mPlayState == 4) {
                        notifyVideoStart();
                    } else {
                        notifyVideoPlay();
                    }

                    sendUpdateProgressMsg();
                }
            } catch (Exception e) {
                DWLogUtils.e(TAG, "playVideo >>> " + e.getMessage());
            }
        }
    }

    /**
     * Callers set mStatebfRelease first so onPrepared can replay it after the manager rebuilds the
     * player.
     */
    public void initMediaPlayerAfterRecycle() {
        mPlayState = 0;
        mMediaPlayer = MediaPlayerManager.getInstance().initMediaPlayerAfterRecycle(this);
    }

    /**
     * Turning a saved state of 2 into 1 makes a recycled, paused player resume playing once
     * prepared.
     */
    public void restorePauseState() {
        mLastPausedState = true;

        if (mStatebfRelease == 2) {
            mStatebfRelease = 1;
        }
    }

    /**
     * Pauses only in state 1. Example: with mLastPausedState true, pauseVideo(false) clears it
     * while pauseVideo(true) leaves it true; if it is already false both leave it false.
     */
    @Override
    public void pauseVideo(boolean autopaused) {
        mLastPausedState = mLastPausedState && !autopaused ? autopaused : mLastPausedState;

        mVideoAutoPaused = autopaused;
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "pauseVideo >>> play state:" + mPlayState);
        }

        if (mMediaPlayer != null && mPlayState == 1) {
            mMediaPlayer.pause();
            MediaPlayerManager.getInstance().reorderLruMediaPlayer();
            notifyVideoPause(autopaused);
            removeUpdateProgressMsg();
        }
    }

    /**
     * Ticks stop before the seek and are restarted by the seek-complete listener; listeners hear
     * of the seek unless state is 4.
     */
    @Override
    public void seekTo(final int time) {
        removeUpdateProgressMsg();
        seekToWithoutNotify(time);

        if (mPlayState != 4) {
            notifyVideoSeekTo(time);
        }
    }

    /**
     * Seeks only outside states 7, 3 and 6. Each call installs a new seek-complete listener,
     * replacing the previous one.
     */
    @Override
    public void seekToWithoutNotify(int time) {
        if (mMediaPlayer != null
                && mPlayState != 7
                && mPlayState != 3
                && mPlayState != 6) {
            mMediaPlayer = MediaPlayerManager.getInstance().getMediaPlayer(this);
            mMediaPlayer.seekTo(time);

            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    sendUpdateProgressMsg();
                    if (mMediaSeekListener != null) {
                        mMediaSeekListener.onSeekComplete(mp);
                    }
                }
            });
        }
    }

    /**
     * Closing first means listeners told of the close already see state 6 and no player.
     */
    @Override
    public void closeVideo() {
        close();
        notifyVideoClose();
    }

    @Override
    public void prePlayOnFullScreen() {
        notifyVideoPreFullScreen();
    }

    @Override
    public void playOnFullScreen() {
        notifyVideoFullScreen();
    }

    @Override
    public void prePlayOnNormalScreen() {
        notifyVideoPreNormalScreen();
    }

    @Override
    public void playOnNormalScreen() {
        notifyVideoNormalScreen();
    }

    /**
     * Returns false in states 0, 8, 7, 3 and 6 without touching the player.
     */
    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null
                && mPlayState != 0
                && mPlayState != 8
                && mPlayState != 7
                && mPlayState != 3
                && mPlayState != 6) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Ignored unless state is 1. Sends a final time update with the duration as the position so
     * progress reaches the end, with buffer 0 when the duration is 0. On the hand-looped devices
     * playback restarts and completion is not reported.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayState != 1) {
            return;
        }
        MediaPlayerManager.getInstance().reorderLruMediaPlayer();

        int duration = getDuration();
        if (duration >= 0) {
            int buffer;
            int dur = getDuration();
            if (dur > 0) {
                buffer = getVideoBufferPercent();
            } else {
                buffer = 0;
            }
            notifyVideoTimeChanged(duration, buffer, dur);
        }

        if (mIsGTI9500Loop && mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Exception e1) {
                UniApi.getLogger().e(TAG, e1.toString());
            }
        } else {
            notifyVideoComplete();
            removeUpdateProgressMsg();
        }
    }

    /**
     * Stops and resets the player back to idle, then notifies listeners. Returning true marks the
     * error handled, so the platform does not go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.e(TAG, "onError >>> what: " + what + ", extra :" + extra);
        }

        MediaPlayerManager.getInstance().reorderLruMediaPlayer();

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }

        notifyVideoError(mp, what, extra);

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        notifyVideoInfo(mp, what, extra);
        return false;
    }

    /**
     * If the manager reports a player rebuilt after recycling, the saved state is replayed: 2 and
     * 4 are restored, 1 restarts ticks and reports a start or play, 5 reports prepared, and the
     * saved state is cleared to -1. Otherwise it reports prepared unless auto-paused, starts only
     * after startVideo while visible, and seeks to a saved position.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "onPrepared >>> play state:" + mPlayState);
        }

        if (MediaPlayerManager.getInstance().resumeMediaPlayerAfterRecycle(this)) {
            if (mStatebfRelease == 2) {
                mPlayState = 2;
            } else if (mStatebfRelease == 4) {
                mPlayState = 4;
            } else if (mStatebfRelease == 1) {
                sendUpdateProgressMsg();
                if (mCompeleteBfRelease) {
                    notifyVideoStart();
                } else {
                    notifyVideoPlay();
                }
            } else if (mStatebfRelease == 5) {
                notifyVideoPrepared(mp);
            }

            setStatebfRelease(-1);
            mCompeleteBfRelease = false;
            return;
        }
        if (!mVideoAutoPaused) {
            notifyVideoPrepared(mp);
        }

        // The activity resume flag is overridden by a found fragment's hidden flag. mContext must
        // be a FragmentActivity here or the cast throws.
        boolean isOnResume = mActivityAvailable;
        Fragment fragment = FragmentUtils.findFragment((FragmentActivity) mContext);
        if (fragment != null) {
            isOnResume = !fragment.isHidden();
        }

        if (mVideoStarted && mMediaPlayer != null && isOnResume) {
            mMediaPlayer.start();
            notifyVideoStart();
            sendUpdateProgressMsg();
        }

        if (mLastPosition > 0 && mMediaPlayer != null) {
            mMediaPlayer.seekTo(mLastPosition);
        }
    }

    /**
     * Ignored once destroyed. Example: on API 18 and above the first call wraps the texture in
     * mSurface and keeps the texture; after a detach the kept texture is reattached so the same
     * surface stays valid.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "onSurfaceTextureAvailable");
        }

        if (mPlayState == 7) {
            return;
        }

        mSurfaceWidth = width;
        mSurfaceHeight = height;

        // Below API 18 the old texture is released on destroy, so each new one needs a fresh
        // Surface.
        mSurface = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? new Surface(surface) : mSurface;

        if (mSurfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }

        if (mSurface == null) {
            mSurface = new Surface(surface);
            mSurfaceTexture = surface;
        }

        // Creates the player only after a start or prepare request, and not while recycled or
        // closed. Below API 18 an existing player moves onto the new surface and seeks back,
        // because its old surface was released on destroy.
        if ((mVideoStarted || mVideoPrepared) && !mRecycled && mPlayState != 6) {
            if (mPlayState == 0) {
                initMediaPlayer();

                mPlayState = 8;
            } else if (mMediaPlayer != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mMediaPlayer.setSurface(mSurface);
                    mMediaPlayer.seekTo(mLastPosition);
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "--->onSurfaceTextureSizeChanged >>> width:" + width + "，height:" + height);
        }

        mSurfaceWidth = width;
        mSurfaceHeight = height;

        if (mIDWVideoLayerListeners != null) {
            int size = mIDWVideoLayerListeners.size();

            for (int i = 0; i < size; i++) {
                mIDWVideoLayerListeners.get(i).onVideoLayerSizeChanged(mSurfaceWidth, mSurfaceHeight);
            }
        }
    }

    /**
     * Saves the position for a later reattach. Below API 18, in states 5, 4, 2 or 1, the surface
     * is released and detached from the player, and true lets the view release the texture; from
     * API 18 false keeps the texture for reattachment.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "onSurfaceTextureDestroyed");
        }

        if ((mPlayState == 5
                || mPlayState == 4
                || mPlayState == 2
                || mPlayState == 1)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mSurface != null) {
                mSurface.release();
            }

            mSurface = null;
            mMediaPlayer.setSurface(null);
        }

        mLastPosition = getCurrentPosition();

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.updated(this);
        }
    }

    /**
     * Reads the size from the player, not the arguments, and ignores a zero width or height, which
     * the player reports while the size is unknown.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "onVideoSizeChanged >>> width:" + width + ", height:" + height);
        }

        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        if (mVideoWidth != 0 && mVideoHeight != 0) {
            setFixedSize(mVideoWidth, mVideoHeight);
            mTextureView.requestLayout();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "onBufferingUpdate >>> percent:" + percent);
        }

        mVideoBufferPercent = percent;
    }

    /**
     * Ignores non-positive sizes; otherwise updates the MeasureHelper shared with the TextureView
     * and requests a new layout.
     */
    public void setVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        mMeasureHelper.setVideoSize(width, height);
        mTextureView.requestLayout();
    }

    /**
     * Asks the player only in states 5, 1, 4 and 2 and only until it has a positive value.
     * Example: a first result of 60000 is returned on every later call; a result of -1 is stored
     * and asked again next time. Elsewhere the cached value, initially 0, is returned.
     */
    @Override
    public int getDuration() {
        if (mPlayState == 5
                || mPlayState == 1
                || mPlayState == 4
                || mPlayState == 2) {
            if (mMediaPlayer != null) {
                mDuration = mDuration > 0 ? mDuration : mMediaPlayer.getDuration();
            }
        }

        return mDuration;
    }

    /**
     * Prepares without requesting playback; mVideoPrepared lets onSurfaceTextureAvailable create
     * the player. A recycled player is rebuilt with saved state 5, which onPrepared turns into a
     * prepared notification.
     */
    @Override
    public void asyncPrepare() {
        if (DWSystemUtils.isApkDebuggable()) {
            DWLogUtils.d(TAG, "asyncPrepareVideo >>> play state:" + mPlayState);
        }

        mVideoPrepared = true;

        restorePauseState();
        mLastPosition = 0;

        if (mRecycled) {
            mStatebfRelease = 5;
            initMediaPlayerAfterRecycle();
        } else if (isInErrorState(mPlayState) && mSurface != null) {
            initMediaPlayer();

            mPlayState = 8;
            mRecycled = false;
        }
    }

    /**
     * In states 7, 8, 6 and 3 the cached position is returned without touching the player;
     * otherwise the cache is refreshed when a player exists.
     */
    @Override
    public int getCurrentPosition() {
        if (mPlayState == 7
                || mPlayState == 8
                || mPlayState == 6
                || mPlayState == 3) {
            return mCurrentPosition;
        }
        mCurrentPosition = mMediaPlayer == null ? mCurrentPosition : mMediaPlayer.getCurrentPosition();

        return mCurrentPosition;
    }

    private void setFixedSize(int videoWidth, int videoHeight) {
        mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
    }

    /**
     * Exposes mSurface through the SurfaceHolder interface; only setFixedSize, isCreating,
     * getSurfaceFrame and getSurface do anything, and canvas locking returns null.
     */
    private SurfaceHolder mSurfaceHolder = new SurfaceHolder() {
        @Override
        public void addCallback(Callback callback) {
            // do not support
        }

        @Override
        public void removeCallback(Callback callback) {
            // do not support
        }

        @Override
        public boolean isCreating() {
            return mSurface != null;
        }

        @Override
        public void setFixedSize(int width, int height) {
            if (DWSystemUtils.isApkDebuggable()) {
                DWLogUtils.d(TAG, "setFixedSize >>> width:" + width + ", height:" + height);
            }
            // Uses the stored video size, not the arguments, and skips relayout when the view
            // already has that size.
            if (mTextureView.getWidth() != width || mTextureView.getHeight() != height) {
                TextureVideoView.this.setVideoSize(mVideoWidth, mVideoHeight);
            }
        }

        @Override
        public void setSizeFromLayout() {
            // do not support
        }

        @Override
        public void setFormat(int format) {
            // do not support
        }

        @Override
        public void setType(int type) {
            // do not support
        }

        @Override
        public void setKeepScreenOn(boolean keep) {
            // do not support
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {

        }

        @Override
        public Rect getSurfaceFrame() {
            // Returns the same shared rectangle each time, resized to the video.
            mSurfaceFrame.set(0, 0, mVideoWidth, mVideoHeight);
            return mSurfaceFrame;
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    };

    /**
     * The value is always stored so initMediaPlayer applies it to a later player; it reaches the
     * current player only outside states 7 and 3.
     */
    @Override
    public void setVolume(float v) {
        mVolume = v;
        if (mMediaPlayer != null && mPlayState != 7 && mPlayState != 3) {
            mMediaPlayer.setVolume(v, v);
        }
    }

    /**
     * Changes the system music stream volume, not the player's; flag 0 shows no volume UI.
     */
    @Override
    public void setVolumeSystem(int progress) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public int getVolume() {
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        return 0;
    }

    /**
     * mContext must be an Activity. A value of -1 means the window follows the system brightness;
     * otherwise values run from 0 to 1.
     */
    @Override
    public float getBrightness() {
        return ((Activity) mContext).getWindow().getAttributes().screenBrightness;
    }

    @Override
    public void setBrightness(float brightness) {
        Window localWindow = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.screenBrightness = brightness;
        localWindow.setAttributes(localLayoutParams);
    }

    /**
     * The handler is emptied and nulled first so no tick runs afterwards. State 7 then makes later
     * surface callbacks and seeks do nothing before the surface and texture are released.
     */
    @Override
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mIDWVideoLayerListeners != null) {
            mIDWVideoLayerListeners.clear();
        }

        MediaPlayerManager.getInstance().removePlayerFromCache(this);

        DWSystemUtils.sApplication.unregisterActivityLifecycleCallbacks(this);

        mPlayState = 7;

        try {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        } catch (Exception e) {
            DWLogUtils.e(e);
        }
    }

    /**
     * Drops this view's player from the manager's cache and the field; state 6 stops further ticks
     * and seeks.
     */
    @Override
    public void close() {
        MediaPlayerManager.getInstance().removePlayerFromCache(this);

        mMediaPlayer = null;

        mPlayState = 6;
        mLastPosition = 0;
    }

    @Override
    public boolean isAvailable() {
        return mTextureView.isAvailable();
    }

    /**
     * Each tick posts the next one unless state is 3, 6, 7 or 4, forming a loop that pause, seek,
     * completion and destroy interrupt by removing messages or nulling the handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == UPDATE_PROGRESS) {
            updateProgress();
            if (getVideoState() != 3
                    && getVideoState() != 6
                    && getVideoState() != 7
                    && getVideoState() != 4) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);
                }
            }
        }

        return false;
    }

    /**
     * Reports only while the texture is available and state is 1. Example: at 15000 ms of 60000
     * ms, progressF is 250.0 and progress 250, used only in the debug log; listeners get the raw
     * position, buffer and duration. With a duration of 0, buffer and progress stay 0.
     */
    private void updateProgress() {

        if (!isAvailable() || mPlayState != 1) {
            return;
        }

        if (mNormalVideo) {
            int currentPosition = getCurrentPosition();
            if (currentPosition >= 0) {
                int progress = 0;
                int buffer = 0;
                int duration = getDuration();
                float progressF = 0.0f;
                if (duration > 0) {
                    progressF = (currentPosition * 1.0f / duration) * 1000;
                    progress = (int) Math.ceil(progressF);
                    buffer = getVideoBufferPercent();
                }

                if (DWSystemUtils.isApkDebuggable()) {
                    DWLogUtils.d(TAG, "updateSeekBarProgress >>> currentPosition: " + currentPosition + ", progress : " + progress + ", progressF:" + progressF);
                }
                notifyVideoTimeChanged(currentPosition, buffer, duration);
            }
        } else {
            // Non-normal videos send -1 for position, buffer and duration.
            notifyVideoTimeChanged(-1, -1, -1);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // not support
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // not support
    }

    /**
     * Only the activity that is mContext changes the flag; other activities are ignored.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (mContext == activity) {
            mActivityAvailable = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mContext == activity) {
            mActivityAvailable = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // not support
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // not support
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // not support
    }
}
