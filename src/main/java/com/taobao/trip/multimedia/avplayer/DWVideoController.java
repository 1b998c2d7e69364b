/*
 * Builds and drives one video player. The view tree runs from a plain root FrameLayout to a
 * DWRootContainer, which holds the video view with the control view above it. Callbacks from the
 * control buttons, container taps, seek completion, surface-texture updates and recycling are
 * routed into play, pause, replay, seek and lifecycle-type changes. The lifecycle type is
 * broadcast to registered listeners. As the video's own lifecycle listener, the class tracks
 * wall-clock play time in mLatestTime and mRealPlayTime. It sends once-per-cycle statistics events
 * through the context's mUTAdapter, guarded by the mFirstPlayUT, mVideoStarted and mVideoDestroyed
 * flags.
 */
package com.taobao.trip.multimedia.avplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.avplayer.common.DWLifecycleType;
import com.taobao.trip.multimedia.avplayer.common.IDWCloseViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWHookStartListener;
import com.taobao.trip.multimedia.avplayer.common.IDWLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IDWRootViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWShareViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWSurfaceTextureListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoRecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IMediaSeekListener;
import com.taobao.trip.multimedia.avplayer.common.ProcessTouchContainerEvent;
import com.taobao.trip.multimedia.avplayer.controller.DWPlayerControlViewController;
import com.taobao.trip.multimedia.avplayer.controller.IDWPlayerControlListener;
import com.taobao.trip.multimedia.avplayer.video.DWVideoViewController;
import com.taobao.trip.multimedia.avplayer.video.TextureVideoView;
import com.taobao.trip.multimedia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class DWVideoController implements IDWVideoLifecycleListener {


    private AvContext mDWContext;
    private DWVideoViewController mDWVideoViewController;
    private DWPlayerControlViewController mDWPlayerControlViewController;
    private FrameLayout mRootView;
    private DWRootContainer mContainerView;
    private ArrayList<IDWLifecycleListener> mDWLifecycleListeners;

    /**
     * Last lifecycle type set here; it stays null until the first surface update in video state 1
     * or an error or completion.
     */
    private DWLifecycleType mDWLifecycleType;
    private IDWRootViewClickListener mRootViewClickListener;
    private boolean mHasClickScreenButton = false;
    /**
     * Timestamp of the last progress, start or play callback; 0 means the next progress tick only
     * stamps the time and adds nothing.
     */
    private long mLatestTime;
    /**
     * Accumulated milliseconds between progress ticks, reported as playTime when the player is
     * closed.
     */
    private long mRealPlayTime;
    private boolean mFirstPlayUT;
    private boolean mFirstRealPlayUT;
    private boolean mVideoStarted;
    private boolean mVideoDestroyed;

    DWVideoController(AvContext DWContext) {
        mDWContext = DWContext;
        mRootView = new FrameLayout(mDWContext.getActivity());
        mContainerView = new DWRootContainer(mDWContext);
        mContainerView.setId(R.id.id_root_container_layout);
        mRootView.addView(mContainerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mDWLifecycleListeners = new ArrayList<>();

        // The video controller is registered on the context before any listener is attached, so
        // later code can reach it through mDWContext.getVideo().
        mDWVideoViewController = new DWVideoViewController(mDWContext, mDWContext.mIsLoop);
        mDWVideoViewController.setVideoSource(mDWContext.mVideoUrl);
        mDWContext.setVideo(mDWVideoViewController);
        mDWVideoViewController.setOnStartListener(new ProcessVideoStartEvent());
        // Both listener registrations cast the base video view to TextureVideoView, so the video
        // controller must supply that type or construction fails with a ClassCastException.
        registerSurfaceTextureListener();
        registerMediaSeekListener();

        // The callback reads mDWPlayerControlViewController, which is assigned only further down
        // in this constructor, so it depends on recycling happening after construction.
        mDWVideoViewController.getBaseVideoView().registerVideoRecycleListener(new IDWVideoRecycleListener() {
            @Override
            public void videoRecycled() {
                // Clearing the timestamp keeps the time spent recycled out of mRealPlayTime at the
                // next progress tick.
                mLatestTime = 0;
                if (mDWVideoViewController.getBaseVideoView().isRecycled()
                        && (mDWVideoViewController.getBaseVideoView().getStatebfRelease() == 5
                        || mDWVideoViewController.getBaseVideoView().getStatebfRelease() == 8)) {
                    mDWPlayerControlViewController.hideVideoNotice();
                    mDWPlayerControlViewController.showPlayView();
                }
                if (mDWVideoViewController.getBaseVideoView().isRecycled()) {
                    mDWPlayerControlViewController.showPauseBtn();
                }
            }
        });
        // The video view is added before the control view, so the controls are drawn on top of the
        // video.
        mContainerView.addView(mDWVideoViewController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mDWPlayerControlViewController = new DWPlayerControlViewController(mDWContext);
        mContainerView.addView(mDWPlayerControlViewController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Registering the control controller means it receives every lifecycle type set later,
        // including MID and AFTER.
        registerLifecycle(mDWPlayerControlViewController);
        mDWVideoViewController.addNetworkListener(mDWPlayerControlViewController);
        mDWPlayerControlViewController.setIDWPlayerControlListener(new ProcessPlayerControlEvent());
        mContainerView.setOnClickListener(new ProcessClickContainerEvent());
        mContainerView.setOnTouchListener(new ProcessTouchContainerEvent(mDWContext, mContainerView));
        // The context's mute flag is pushed to both the controls and the video, so the icon and
        // the audio start out matching.
        mute(mDWContext.isMute());
        mDWContext.getVideo().registerIVideoLifecycleListener(this);
        initConfigData();

    }

    void setNeedVideoCache(boolean useVideoCache) {
        mDWVideoViewController.useVideoCache(useVideoCache);
    }


    /**
     * Shows the loading indicator and hides the play view before the video actually starts, so the
     * user sees feedback while it prepares.
     */
    private class ProcessVideoStartEvent implements DWVideoViewController.OnStartListener {
        @Override
        public void start() {
            mDWPlayerControlViewController.showLoadingProgress();
            mDWPlayerControlViewController.hidePlayView();
            mDWVideoViewController.startVideoInner();
        }
    }

    /**
     * Playback resumes after a seek only when checkWifiNetwork passes, that is, on Wi-Fi or with
     * no network at all; on a cellular connection the video stays paused.
     */
    private class ProcessMediaSeekEvent implements IMediaSeekListener {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (checkWifiNetwork()) {
                playVideo();
            }
        }
    }

    private void registerSurfaceTextureListener() {
        TextureVideoView textureVideoView = (TextureVideoView) mDWVideoViewController.getBaseVideoView();
        textureVideoView.setSurfaceTextureListener(new ProcessSurfaceTextureEvent());
    }

    private void registerMediaSeekListener() {
        TextureVideoView textureVideoView = (TextureVideoView) mDWVideoViewController.getBaseVideoView();
        textureVideoView.setMediaSeekListener(new ProcessMediaSeekEvent());
    }

    /**
     * Moves the lifecycle to MID at the first texture update seen in video state 1. The early
     * return makes later updates no-ops, so listeners are notified only once.
     */
    private class ProcessSurfaceTextureEvent implements IDWSurfaceTextureListener {
        @Override
        public void updated(TextureVideoView view) {
            if (mDWLifecycleType == DWLifecycleType.MID) {
                return;
            }
            if (view.getVideoState() == 1) {
                setLifecycleType(DWLifecycleType.MID);
            }
        }
    }

    void setVideoBackgroundColor(int color) {
        if (mContainerView != null) {
            mContainerView.setBackgroundColor(color);
        }
    }

    /**
     * The root click listener gets the first chance; if its hook returns true, none of the default
     * handling runs.
     */
    private class ProcessClickContainerEvent extends OnSingleClickListener {

        @Override
        public void onSingleClick(View view) {
            if (mRootViewClickListener != null) {
                boolean hook = mRootViewClickListener.hook();
                if (hook) {
                    return;
                }
            }

            // only hide or show controller when system bar occur
            if (mDWContext.isFullScreen()) {
                ViewGroup vp = (ViewGroup) mDWContext.getActivity().getWindow().getDecorView();
                int visibility = vp.getSystemUiVisibility();
                if (Build.VERSION.SDK_INT > 18) {
                    if (visibility != 0X00001006) {
                        vp.setSystemUiVisibility(0X00001006);
                        return;
                    }
                }
            }

            showOrHideController();
        }
    }

    /**
     * Covers are appended after the video and control views, so they are drawn above both; a null
     * params argument means nothing is added.
     */
    void addCoverView(View cover, ViewGroup.LayoutParams params) {
        if (mContainerView != null && params != null) {
            mContainerView.addView(cover, params);
        }
    }

    void removeCoverView(View cover) {
        if (mContainerView != null && cover != null) {
            mContainerView.removeView(cover);
        }
    }

    void showOrHideController() {
        if (!mDWPlayerControlViewController.showing()) {
            mDWPlayerControlViewController.showController();
        } else {
            mDWPlayerControlViewController.hideController();
        }
    }

    private class ProcessPlayerControlEvent implements IDWPlayerControlListener {

        /**
         * Checks run in order: a playing video is paused; state 2 or 5 resumes; state 4 replays. A
         * recycled view replays if its state before release was 4 and plays otherwise. Any other
         * state does nothing.
         */
        @Override
        public void playerButtonClick() {
            if (mDWVideoViewController.getBaseVideoView() == null) {
                return;
            }
            if (mDWVideoViewController.getBaseVideoView().isPlaying()) {
                pauseVideo();
            } else if (mDWContext.getVideo().getVideoState() == 2 ||
                    mDWContext.getVideo().getVideoState() == 5) {
                playVideo();
            } else if (mDWContext.getVideo().getVideoState() == 4) {
                replay();
            } else if (mDWVideoViewController.getBaseVideoView().isRecycled()) {
                if (mDWVideoViewController.getBaseVideoView().getStatebfRelease() == 4) {
                    replay();
                } else {
                    playVideo();
                }
            }

        }

        @Override
        public void screenButtonClick() {
            mHasClickScreenButton = true;
            toggleScreen();
        }

        /**
         * Seek requests are ignored while the base video view is in state 0, 3 or 6.
         */
        @Override
        public void seekTo(int position) {
            if (mDWVideoViewController.getBaseVideoView() != null &&
                    mDWVideoViewController.getBaseVideoView().getVideoState() != 6 &&
                    mDWVideoViewController.getBaseVideoView().getVideoState() != 3 &&
                    mDWVideoViewController.getBaseVideoView().getVideoState() != 0) {
                mDWVideoViewController.getBaseVideoView().seekTo(position);
            }
        }
    }

    void hideCloseView() {
        mDWPlayerControlViewController.hideCloseView();
    }

    void showCloseView() {
        mDWPlayerControlViewController.showCloseView();
    }

    void setCloseViewClickListener(IDWCloseViewClickListener listener) {
        mDWPlayerControlViewController.setCloseViewClickListener(listener);
    }

    void setShareViewClickListener(IDWShareViewClickListener listener) {
        mDWPlayerControlViewController.setShareViewClickListener(listener);
    }


    void setRootViewClickListener(IDWRootViewClickListener rootViewClickListener) {
        mRootViewClickListener = rootViewClickListener;
    }

    void setHookStartListener(IDWHookStartListener hookStartListener) {
        mDWPlayerControlViewController.setHookStartListener(hookStartListener);
    }

    /**
     * Duplicate registrations are dropped, so each listener is notified once per change.
     */
    void registerLifecycle(IDWLifecycleListener listener) {
        if (!mDWLifecycleListeners.contains(listener)) {
            mDWLifecycleListeners.add(listener);
        }
    }

    /**
     * There is no check against the current type, so setting the same type again notifies the
     * listeners again.
     */
    void setLifecycleType(DWLifecycleType lifecycleType) {
        mDWLifecycleType = lifecycleType;
        notifyLifecycleChanged(lifecycleType);
    }

    private void notifyLifecycleChanged(DWLifecycleType lifecycleType) {
        for (IDWLifecycleListener listener : mDWLifecycleListeners) {
            listener.onLifecycleChanged(lifecycleType);
        }
    }

    View getView() {
        return mRootView;
    }

    void seekTo(int position) {
        mDWVideoViewController.seekTo(position);
    }

    /**
     * True once the control's screen button has been tapped; nothing in this class resets it.
     */
    boolean hasClickScreenButton() {
        return mHasClickScreenButton;
    }

    void toggleScreen() {
        mDWVideoViewController.toggleScreen();
    }

    void mute(boolean mute) {
        mDWPlayerControlViewController.mute(mute);
        mDWVideoViewController.mute(mute);
    }

    void startVideo() {
        mDWVideoViewController.startVideo();
    }

    /**
     * Returns true both when no network is available and when the active network is Wi-Fi. For
     * example, an active mobile-data connection returns false.
     */
    private boolean checkWifiNetwork() {

        if (!NetworkUtils.isNetworkAvailable(mDWContext.getActivity())) {
            return true;
        }
        ConnectivityManager connMgr = (ConnectivityManager) mDWContext.getActivity().getApplicationContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }

    /**
     * Restarts through startVideo rather than playVideo and also hides the play view, which
     * playVideo leaves alone.
     */
    void replay() {
        mDWVideoViewController.startVideo();
        mDWPlayerControlViewController.hidePlayView();
    }

    void playVideo() {
        mDWVideoViewController.playVideo();
    }

    void asyncPrepareVideo() {
        mDWVideoViewController.asyncPrepareVideo();
    }

    public void closeVideo() {
        mDWVideoViewController.closeVideo();
    }

    void pauseVideo() {
        mDWVideoViewController.pauseVideo();
    }

    /**
     * The close event is sent first, while the video controller is still alive, so its current
     * position can be read before destroy.
     */
    void destroy() {

        commitCloseUT();
        if (mDWVideoViewController != null) {
            mDWVideoViewController.destroy();
        }
        if (mDWPlayerControlViewController != null) {
            mDWPlayerControlViewController.destroy();
        }
        if (mDWLifecycleListeners != null) {
            mDWLifecycleListeners.clear();
        }
    }


    @Override
    public void onVideoPrepared(Object mp) {

    }

    /**
     * Reports are sent before the timestamp is set; each start sends VideoFirstPlay when enabled,
     * but VideoRealPlay is sent only if no start has been recorded since the last close or
     * completion.
     */
    @Override
    public void onVideoStart() {
        commitFirstPlayUT(null);
        commitRealPlayUT();
        mLatestTime = System.currentTimeMillis();
    }

    @Override
    public void onVideoPause(boolean delayed) {

    }

    @Override
    public void onVideoPlay() {
        // Restamping on resume keeps the paused interval out of mRealPlayTime, because pausing
        // itself does not touch mLatestTime.
        mLatestTime = System.currentTimeMillis();
    }

    @Override
    public void onVideoError(Object mp, int what, int extra) {
        setLifecycleType(mDWLifecycleType = DWLifecycleType.AFTER);
    }

    @Override
    public void onVideoSeekTo(int mesc) {

    }

    @Override
    public void onVideoComplete() {
        // Clearing mVideoStarted lets the next start send VideoRealPlay again.
        setLifecycleType(mDWLifecycleType = DWLifecycleType.AFTER);
        commitCompleteUT();
        mVideoStarted = false;
    }

    @Override
    public void onVideoInfo(Object mp, int what, int extra) {

    }

    /**
     * Adds the wall-clock gap between ticks to the total. For example, ticks at 1000 ms and 1500
     * ms add 500 ms; if mLatestTime was 0, the tick only records 1500.
     */
    @Override
    public void onVideoProgressChanged(int duration, int position, int percent) {
        if (mLatestTime != 0) {
            mRealPlayTime = mRealPlayTime + (System.currentTimeMillis() - mLatestTime);
        }
        mLatestTime = System.currentTimeMillis();
    }

    @Override
    public void onVideoClose() {
        // Closing ends the current start cycle, so the next onVideoStart reports VideoRealPlay
        // again.
        mVideoStarted = false;
    }

    @Override
    public void onVideoPreFullScreen() {

    }

    @Override
    public void onVideoFullScreen() {
        commitVideoFullScreen();
    }

    @Override
    public void onVideoPreNormalScreen() {

    }

    @Override
    public void onVideoNormalScreen() {
        commitVideoWindow();
    }


    private void initConfigData() {

    }

    /**
     * Skipped silently when no statistics adapter is set; commitVideoWindow and commitCompleteUT
     * follow the same rule.
     */
    private void commitVideoFullScreen() {
        if (mDWContext.mUTAdapter == null) {
            return;
        }
        mDWContext.mUTAdapter.commit("Button", "VideoFullScreen", mDWContext.getUTParams(), null);
    }

    private void commitVideoWindow() {
        if (mDWContext.mUTAdapter == null) {
            return;
        }
        mDWContext.mUTAdapter.commit("Button", "VideoNormalScreen", mDWContext.getUTParams(), null);
    }

    /**
     * wifiAuto is "true" only for the first report made while muted, and entries in utMap can
     * overwrite it. mFirstPlayUT is set even when no adapter is present, so a later first report
     * still says "false".
     */
    private void commitFirstPlayUT(Map<String, String> utMap) {
        if (!mDWContext.needFirstPlayUT()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (mDWContext.isMute() && !mFirstPlayUT) {
            map.put("wifiAuto", "true");
        } else {
            map.put("wifiAuto", "false");
        }
        if (utMap != null) {
            map.putAll(utMap);
        }
        if (mDWContext.mUTAdapter != null) {
            mDWContext.mUTAdapter.commit("Button", "VideoFirstPlay", mDWContext.getUTParams(), map);
        }
        mFirstPlayUT = true;
    }

    /**
     * mVideoStarted limits this to one report per start cycle; onVideoComplete and onVideoClose
     * reopen the cycle.
     */
    private void commitRealPlayUT() {
        if (!mDWContext.needFirstPlayUT()) {
            return;
        }
        if (!mVideoStarted) {
            Map<String, String> map = new HashMap<>();
            if (mDWContext.isMute() && !mFirstRealPlayUT) {
                map.put("wifiAuto", "true");
            } else {
                map.put("wifiAuto", "false");
            }
            if (mDWContext.mUTAdapter != null) {
                mDWContext.mUTAdapter.commit("Button", "VideoRealPlay", mDWContext.getUTParams(), map);
            }
            commitPlayVideoData();
            mVideoStarted = true;
            mFirstRealPlayUT = true;
        }

    }

    /**
     * Runs at most once per controller because of mVideoDestroyed, which is set even when no
     * adapter exists. closeTime is the player's current position and playTime is the accumulated
     * mRealPlayTime in milliseconds.
     */
    private void commitCloseUT() {
        if (!mDWContext.needCloseUT()) {
            return;
        }
        if (!mVideoDestroyed) {

            if (mDWContext.mUTAdapter != null) {
                Map<String, String> map = new HashMap<>();
                if (mDWContext.getVideo() != null) {
                    map.put("closeTime", String.valueOf(mDWContext.getVideo().getCurrentPosition()));
                    map.put("playTime", String.valueOf(mRealPlayTime));
                }
                mDWContext.mUTAdapter.commit("Button", "VideoClose", mDWContext.getUTParams(), map);
                mDWContext.setNeedCloseUT(true);
            }
            mVideoDestroyed = true;
        }
    }

    /**
     * completeTime carries the full duration, and it is omitted when the context has no video.
     */
    private void commitCompleteUT() {
        if (mDWContext.mUTAdapter == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (mDWContext.getVideo() != null) {
            map.put("completeTime", String.valueOf(mDWContext.getVideo().getDuration()));
        }
        mDWContext.mUTAdapter.commit("Button", "VideoComplete", mDWContext.getUTParams(), map);
    }


    private void commitPlayVideoData() {

    }

    /**
     * Guarded against a null control controller, unlike most other delegating methods here.
     */
    public void showNoWifiNotice() {
        if (mDWPlayerControlViewController != null) {
            mDWPlayerControlViewController.showNoWifiNotice();
        }
    }
}
