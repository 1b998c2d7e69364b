// Stand-in for the Taobao video SDK's high-performance (control-less) video controller. Video
// decoding is a device SDK: this plays the context's URL through the media-play stand-in
// (android.media.MediaPlayer on a TextureView) and reports start, play, pause, seek, progress,
// loop, completion, errors and the player phase to the instance's listeners.
package com.taobao.avplayer;

import android.os.SystemClock;
import android.view.View;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWHighPerformanceVideoController implements IDWVideo, IMediaPlayLifecycleListener {
    /** Video states: 0 idle, 1 playing, 2 paused, 3 error, 4 completed. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_COMPLETED = 4;

    private final DWContext mContext;
    private final MediaPlayCenter mPlayer;
    private final List<IDWVideoLifecycleListener2> mListeners = new ArrayList<>();
    private final List<IDWVideoLoopCompleteListener> mLoopListeners = new ArrayList<>();
    private final List<IDWVideoPreCompleteListener> mPreCompleteListeners = new ArrayList<>();
    private final List<IDWLifecycleListener> mLifecycleListeners = new ArrayList<>();
    private int mState = STATE_IDLE;
    private long mPlayStartedAt = -1;
    private long mTotalPlayTime;
    private float mPlayRate = 1f;
    private DWLifecycleType mLifecycleType;
    private FirstRenderAdapter mFirstRenderAdapter;
    private IDWRootViewClickListener mRootViewClickListener;
    private IDWMutedChangeListener mMutedChangeListener;
    private IDWVideoSeekCompleteListener mSeekCompleteListener;

    public DWHighPerformanceVideoController(DWContext context) {
        mContext = context;
        mPlayer = new MediaPlayCenter(context.getActivity());
        mPlayer.setMediaUrl(context.mPlayContext.getVideoUrl());
        mPlayer.setMediaId(context.mVideoId);
        mPlayer.setMediaSource(context.mVideoSource);
        mPlayer.setBizCode(context.mFrom);
        mPlayer.setVideoLoop(context.mLoop);
        mPlayer.mute(context.isMute());
        DWAspectRatio ratio = context.getVideoAspectRatio();
        if (ratio == DWAspectRatio.DW_CENTER_CROP) {
            mPlayer.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
        } else if (ratio == DWAspectRatio.DW_FIT_CENTER) {
            mPlayer.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
        } else if (ratio == DWAspectRatio.DW_FIT_X_Y) {
            mPlayer.setMediaAspectRatio(MediaAspectRatio.DW_FIT_X_Y);
        }
        mPlayer.setMediaLifecycleListener(this);
        mPlayer.setIMediaLoopCompleteListener(() -> {
            for (IDWVideoLoopCompleteListener l : new ArrayList<>(mLoopListeners)) {
                l.onLoopCompletion();
            }
        });
        context.setVideo(this);
    }

    public View getView() {
        return mPlayer.getView();
    }

    public void setVideoBackgroundColor(int color) {
        mPlayer.getView().setBackgroundColor(color);
    }

    public void setFirstRenderAdapter(FirstRenderAdapter adapter) {
        mFirstRenderAdapter = adapter;
    }

    public void setRootViewClickListener(IDWRootViewClickListener listener) {
        mRootViewClickListener = listener;
    }

    public void setIDWMutedChangeListener(IDWMutedChangeListener listener) {
        mMutedChangeListener = listener;
    }

    public void setIVideoSeekCompleteListener(IDWVideoSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void registerLifecycle(IDWLifecycleListener listener) {
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    public void setLifecycleType(DWLifecycleType type) {
        if (type == mLifecycleType) {
            return;
        }
        mLifecycleType = type;
        for (IDWLifecycleListener l : new ArrayList<>(mLifecycleListeners)) {
            l.onLifecycleChanged(type);
        }
    }

    public String getVideoToken() {
        return mContext.getVideoToken();
    }

    public void setVideoLoop(boolean loop) {
        mPlayer.setVideoLoop(loop);
    }

    /** Prepares the player so it shows its first frame, without playing. */
    public void prepareToFirstFrame() {
        mPlayer.setup();
    }

    public void asyncPrepareVideo() {
        mPlayer.setup();
    }

    /** Starts fetching the video ahead of play. */
    public void preDownload(int duration) {
        mPlayer.setup();
    }

    public void startVideo() {
        mPlayer.start();
    }

    public void playVideo() {
        mPlayer.start();
    }

    public void pauseVideo() {
        mPlayer.pause();
    }

    public void replay() {
        mPlayer.seekTo(0);
        mPlayer.start();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void seekTo(int msec, boolean play, boolean showTransition) {
        mPlayer.seekTo(msec);
        if (play) {
            mPlayer.start();
        }
    }

    public void closeVideo() {
        stopClock();
        mPlayer.release();
        mState = STATE_IDLE;
        setLifecycleType(DWLifecycleType.BEFORE);
        onMediaClose();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void mute(boolean mute) {
        mPlayer.mute(mute);
    }

    /** The playback speed wanted; the stand-in player plays at normal speed. */
    public void setPlayRate(float playRate) {
        mPlayRate = playRate;
    }

    public Map<String, String> getPlayerQos() {
        Map<String, String> qos = new HashMap<>();
        qos.put("currentPosition", String.valueOf(getCurrentPosition()));
        qos.put("duration", String.valueOf(getDuration()));
        qos.put("playTime", String.valueOf(getTotalPlayTime()));
        return qos;
    }

    /** Milliseconds played so far, pauses left out. */
    public long getTotalPlayTime() {
        long running = mPlayStartedAt < 0 ? 0 : SystemClock.uptimeMillis() - mPlayStartedAt;
        return mTotalPlayTime + running;
    }

    public void switchPlayerScene(String playScenes, boolean isMute, Map<String, String> utParams) {
        mContext.setPlayScenes(playScenes);
        mContext.mute(isMute);
        mPlayer.mute(isMute);
        mContext.addUtParams(utParams);
    }

    public void callWithMsg(Map<String, String> params) {
    }

    public void commitEndForMultiplexing() {
    }

    public void destroy() {
        stopClock();
        mPlayer.setMediaLifecycleListener(null);
        mPlayer.destroy();
        mListeners.clear();
        mLoopListeners.clear();
        mLifecycleListeners.clear();
    }

    private void startClock() {
        if (mPlayStartedAt < 0) {
            mPlayStartedAt = SystemClock.uptimeMillis();
        }
    }

    private void stopClock() {
        if (mPlayStartedAt >= 0) {
            mTotalPlayTime += SystemClock.uptimeMillis() - mPlayStartedAt;
            mPlayStartedAt = -1;
        }
    }

    private List<IDWVideoLifecycleListener2> listeners() {
        return new ArrayList<>(mListeners);
    }

    // IDWVideo

    @Override
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener listener) {
        mPreCompleteListeners.add(listener);
    }

    @Override
    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        if (!mLoopListeners.contains(listener)) {
            mLoopListeners.add(listener);
        }
    }

    @Override
    public void unregisterIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        mLoopListeners.remove(listener);
    }

    @Override
    public int getVideoState() {
        return mState;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    /** Panorama projection is the SDK's renderer; the flat stand-in view does not turn. */
    @Override
    public void setFov(float fov, float latitude, float longitude) {
    }

    @Override
    public void refreshScreen() {
        mPlayer.getView().invalidate();
    }

    @Override
    public List<HitTestResult> hitTest(List<HitTestRequest> requestList) {
        return new ArrayList<>();
    }

    // IMediaPlayLifecycleListener (from the media-play stand-in)

    @Override
    public void onMediaStart() {
        mState = STATE_PLAYING;
        startClock();
        setLifecycleType(DWLifecycleType.MID);
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoStart();
        }
    }

    @Override
    public void onMediaPause(boolean fromUser) {
        mState = STATE_PAUSED;
        stopClock();
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoPause(fromUser);
        }
    }

    @Override
    public void onMediaPlay() {
        mState = STATE_PLAYING;
        startClock();
        setLifecycleType(DWLifecycleType.MID);
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoPlay();
        }
    }

    @Override
    public void onMediaSeekTo(int posMsec) {
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoSeekTo(posMsec);
        }
    }

    @Override
    public void onMediaPrepared(IMediaPlayer mp) {
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoPrepared(mp);
        }
    }

    @Override
    public void onMediaError(IMediaPlayer mp, int what, int extra) {
        mState = STATE_ERROR;
        stopClock();
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoError(mp, what, extra);
        }
    }

    @Override
    public void onMediaInfo(IMediaPlayer mp, long what, long extra1, long extra2, Object extra3) {
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoInfo(mp, what, extra1, extra2, extra3);
        }
    }

    @Override
    public void onMediaComplete() {
        mState = STATE_COMPLETED;
        stopClock();
        setLifecycleType(DWLifecycleType.AFTER);
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoComplete();
        }
    }

    @Override
    public void onMediaClose() {
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoClose();
        }
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType type) {
        DWVideoScreenType screenType = type == MediaPlayScreenType.PORTRAIT_FULL_SCREEN ? DWVideoScreenType.PORTRAIT_FULL_SCREEN
                : type == MediaPlayScreenType.LANDSCAPE_FULL_SCREEN ? DWVideoScreenType.LANDSCAPE_FULL_SCREEN : DWVideoScreenType.NORMAL;
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoScreenChanged(screenType);
        }
    }

    @Override
    public void onMediaProgressChanged(int position, int bufferPosition, int total) {
        for (IDWVideoLifecycleListener2 l : listeners()) {
            l.onVideoProgressChanged(position, bufferPosition, total);
        }
    }
}
