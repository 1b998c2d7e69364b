// Stand-in for the Taobao media-play SDK's player (com.taobao.mediaplay.MediaPlayCenter). Video decoding
// is a device SDK: this plays the URL through android.media.MediaPlayer on a TextureView and reports
// prepared, started, paused, progress, completed and errors to the app's listeners.
package com.taobao.mediaplay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayCenter implements IMediaPlayer {
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Context mContext;
    private final FrameLayout mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private IMediaPlayLifecycleListener mLifecycleListener;
    private IMediaLoopCompleteListener mLoopCompleteListener;
    private String mUrl;
    private String mMediaId;
    private String mMediaSource;
    private String mBusinessId;
    private String mBizCode;
    private int mScenarioType;
    private int mPlayerType;
    private MediaType mMediaType;
    private MediaAspectRatio mAspectRatio;
    private boolean mLoop;
    private boolean mMuted;
    private boolean mPrepared;
    private boolean mStartRequested;
    private boolean mControllerShown;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                if (mLifecycleListener != null) {
                    mLifecycleListener.onMediaProgressChanged(mPlayer.getCurrentPosition(), mPlayer.getDuration(), mPlayer.getDuration());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MediaPlayCenter(Context context) {
        mContext = context;
        mView = new FrameLayout(context);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mPlayer != null) {
                    mPlayer.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        mView.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMediaUrl(String url) { mUrl = url; }

    public String getMediaPlayUrl() { return mUrl; }

    public void setMediaId(String id) { mMediaId = id; }

    public void setMediaSource(String source) { mMediaSource = source; }

    public void setBusinessId(String businessId) { mBusinessId = businessId; }

    public void setBizCode(String bizCode) { mBizCode = bizCode; }

    public void setScenarioType(int scenarioType) { mScenarioType = scenarioType; }

    public void setPlayerType(int playerType) { mPlayerType = playerType; }

    public void setMediaType(MediaType type) { mMediaType = type; }

    public void setMediaAspectRatio(MediaAspectRatio ratio) { mAspectRatio = ratio; }

    public void setUseCache(boolean useCache) { }

    public void setH265Enable(boolean enable) { }

    public void setShowNoWifiToast(boolean show) { }

    public void hiddenMiniProgressBar(boolean hidden) { }

    public void hiddenPlayingIcon(boolean hidden) { }

    public void hiddenThumbnailPlayBtn(boolean hidden) { }

    public void hiddenLoading(boolean hidden) { }

    public void setNeedScreenButton(boolean need) { }

    public void setNeedPlayControlView(boolean need) { }

    public void hideController() { mControllerShown = false; }

    public void showController() { mControllerShown = true; }

    public void setVideoLoop(boolean loop) {
        mLoop = loop;
    }

    public void setMediaLifecycleListener(IMediaPlayLifecycleListener listener) { mLifecycleListener = listener; }

    public void setMediaLoopCompleteListener(IMediaLoopCompleteListener listener) { mLoopCompleteListener = listener; }

    public void setIMediaLoopCompleteListener(IMediaLoopCompleteListener listener) { mLoopCompleteListener = listener; }

    /** Audio switched off for good (the player keeps no sound). */
    public void setMute(boolean mute) {
        mute(mute);
    }

    public void mute(boolean mute) {
        mMuted = mute;
        if (mPlayer != null) {
            float v = mute ? 0f : 1f;
            mPlayer.setVolume(v, v);
        }
    }

    public View getView() { return mView; }

    /** Creates the player for the URL set before and starts preparing it. */
    public void setup() {
        if (mPlayer != null || mUrl == null) {
            return;
        }
        mPrepared = false;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            mute(mMuted);
            if (mLifecycleListener != null) {
                mLifecycleListener.onMediaPrepared(this);
            }
            if (mStartRequested) {
                playNow();
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mLoop) {
                if (mLoopCompleteListener != null) {
                    mLoopCompleteListener.onLoopCompletion();
                }
                mp.seekTo(0);
                mp.start();
            } else {
                mHandler.removeCallbacks(mProgressTask);
                if (mLifecycleListener != null) {
                    mLifecycleListener.onMediaComplete();
                }
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mLifecycleListener != null) {
                mLifecycleListener.onMediaError(this, what, extra);
            }
            return true;
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mLifecycleListener != null) {
                mLifecycleListener.onMediaInfo(this, what, extra, 0, null);
            }
            return false;
        });
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mLifecycleListener != null) {
                mLifecycleListener.onMediaError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        mStartRequested = true;
        if (mPlayer == null) {
            setup();
        } else if (mPrepared) {
            playNow();
        }
    }

    private void playNow() {
        boolean resumed = mPlayer.getCurrentPosition() > 0;
        mPlayer.start();
        if (mLifecycleListener != null) {
            if (resumed) {
                mLifecycleListener.onMediaPlay();
            } else {
                mLifecycleListener.onMediaStart();
            }
        }
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    public void pause() {
        mStartRequested = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgressTask);
            if (mLifecycleListener != null) {
                mLifecycleListener.onMediaPause(false);
            }
        }
    }

    public void seekTo(int posMsec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(posMsec);
            if (mLifecycleListener != null) {
                mLifecycleListener.onMediaSeekTo(posMsec);
            }
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public boolean isInPlaybackState() {
        return mPlayer != null && mPrepared;
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mPlayer != null && mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPlayer != null && mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mStartRequested = false;
    }

    public void destroy() {
        boolean hadPlayer = mPlayer != null;
        release();
        if (hadPlayer && mLifecycleListener != null) {
            mLifecycleListener.onMediaClose();
        }
    }
}
