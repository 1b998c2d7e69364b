/*
 * Wraps a texture-backed video view so a host can drive playback, volume and screen mode through
 * one object, and moves that view between its inline slot and full screen. Playback calls mostly
 * pass straight to the wrapped view. The controller also listens to the view's lifecycle, so start
 * and play events raise the volume from 20% to full in 500 ms steps. Full-screen changes take one
 * of two routes. In view mode the view's parent container is lifted into the window's decor view
 * and animated by translation, rotation and size. In activity mode the activity's requested
 * orientation is changed and the container is reparented after a short delay. Every route sets
 * mAnimationRunning while it works and clears it in a handler-posted end step, which is also where
 * the context's screen type and the view's screen-changed callback are updated.
 */
package com.taobao.avplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.avplayer.common.DWScreenOrientationListenerImp;
import com.taobao.avplayer.common.IDWBackKeyEvent;
import com.taobao.avplayer.player.BaseVideoView;
import com.taobao.avplayer.player.TextureVideoView;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;
import com.taobao.taobaoavsdk.cache.library.HttpProxyCacheServer;
import com.taobao.taobaoavsdk.util.DWLogUtils;
import com.taobao.taobaoavsdk.util.TBAVNetworkUtils;

import java.net.URI;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.InnerStartFuncListener;

/**
 * Implements the back-key hook so full screen can be left with the back button. It also implements
 * the lifecycle listener so playback events can drive the volume fade-in, and registers itself
 * with the wrapped view in the constructor.
 */
class DWVideoViewController implements IDWVideo, IDWBackKeyEvent,
        IDWVideoLifecycleListener2 {

    private static final String TAG = "DWVideoViewController";
    private static final String REFER_DOWNLOAD_VIDEO = "download_video";
    /**
     * Set built for the full-to-normal direction. toggleCompleted and toggleScreen treat it as
     * busy while it runs, and destroy cancels it.
     */
    private AnimatorSet mFulltoNormalSet;
    /**
     * Holds whichever normal-to-full or full-to-full animation was built last, so the busy checks
     * only see the most recent one.
     */
    private AnimatorSet mNormaltoFullSet;
    /**
     * Sensor listener, created only when the context does not rotate the activity itself. It stays
     * null if creation throws, which turns enable and disable into no-ops.
     */
    private DWScreenOrientationListenerImp mDWScreenOrientationListener;
    /**
     * Last orientation the sensor reported, stored even while a transition runs. toggleScreen
     * reads it to decide whether a manual toggle should hold off the sensor.
     */
    DWScreenOrientationListenerImp.Orientation mOrientation;
    /**
     * Target full-screen size. Which measure goes into width and which into height depends on the
     * transition, since landscape boxes are laid out unrotated and then turned 90 degrees.
     */
    private int mFullWidth;
    /**
     * Set when full screen was entered by hand. While true, the sensor will not turn a portrait
     * reading back into the inline view; it is cleared once the device reports landscape while in
     * landscape full screen.
     */
    boolean mFullScreenOutside;
    /**
     * Counterpart for leaving full screen by hand. While true, the sensor will not re-enter full
     * screen from inline until the device reports portrait in the inline mode.
     */
    boolean mNormalScreenOutside;
    /**
     * The video view's parent, captured on the first transition and reused afterwards. It is the
     * node that gets reparented, resized, rotated and translated.
     */
    private ViewGroup containerView;
    /**
     * The container's original parent, captured together with containerView. Every return to
     * inline re-adds the container here.
     */
    private ViewGroup rootView;
    private BaseVideoView mVideoView;
    /**
     * Window decor view that the container is lifted into for full screen. destroy removes the
     * container from it.
     */
    private FrameLayout mDecorView;
    /**
     * True from the start of a transition until its handler-posted end step. It is volatile so
     * every reader sees the latest write.
     */
    private volatile boolean mAnimationRunning;
    private int mFullHeight;
    /**
     * Container translation saved on portrait full-screen entry. Both exit paths put it back once
     * the container is under the root again.
     */
    private float translationX;
    private float translationY;
    /**
     * Status bar height saved when a first 1 ms entry found the root at y 0. toNormalScreen uses
     * it once as the inline y position and then zeroes it.
     */
    private int mInitNormalVideoViewLocHeight;
    /**
     * Window UI flags returned by hideNavigationBar. They are handed back to setNavigationBar when
     * leaving full screen.
     */
    private int mLastUiOptions;
    private DWContext mDWContext;
    /**
     * Root view's window position as {x, y}, taken at each view-mode full-screen entry. It anchors
     * the margins and translation targets of the later animations.
     */
    private int[] mNormallocation = new int[2];
    private OnStartListener mOnStartListener;
    private HttpProxyCacheServer mProxy;
    private String mProxyUrl;
    private RetryListener mRetryListener;
    /**
     * Base transition length in milliseconds. Rotations between the full-screen modes use twice
     * this, 400 ms.
     */
    private final int TOGGLESCREEN_ANIMATION = 200;
    /**
     * Target volume for the fade-in. It starts at 0, so no fade-in happens until setVolume or
     * mute(false) gives it a non-zero value.
     */
    private float mVolume;
    private boolean mMute;
    /**
     * Cleared by the first portrait or landscape full animation when the initial screen type is
     * that full screen. This makes that one run last only 1 ms.
     */
    private boolean mFirstAnimation = true;
    /**
     * Once-per-transition guards: statusBarHide covers the SDK 18 fullscreen flag and
     * displayCutout covers the cutout mode, each set when the animation passes 20 degrees.
     * toFullScreen resets both.
     */
    private boolean statusBarHide;
    private boolean displayCutout;
    /**
     * Armed while the next start or play should fade the volume in. volumeFadeIn disarms it and
     * mute(true) re-arms it.
     */
    private boolean mVolumeFadeIn = true;
    /**
     * Fade-in steps taken so far, from 0 up to 4.
     */
    private int mFadeInCount = 0;
    private Runnable mVolumeRun;
    /**
     * Finer screen state that also records which landscape side is active, unlike the context's
     * screen type. The sensor callback uses it to choose between rotations across full-screen
     * modes.
     */
    private DWVideoScreenType2 mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
    /**
     * PORTRAIT_FULL_SCREEN once portrait full screen was reached, reset to NORMAL on each return
     * to inline. It tells the sensor whether turning upright from landscape should lead to
     * portrait full screen or to the inline view.
     */
    private DWVideoScreenType2 mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
    /**
     * Bound to the looper of the thread that builds the controller. Animation starts, end steps
     * and fade-in steps all go through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Builds the view, sets looping and subscribes to the view's lifecycle. Outside activity mode
     * it also sets up sensor-driven rotation.
     */
    DWVideoViewController(DWContext context, boolean isLoop) {
        mDWContext = context;

        // The token constructor is used only when no ad is needed and the context has a token;
        // otherwise the plain constructor is used. Both paths yield a TextureVideoView, which the
        // casts further down rely on.
        if (!mDWContext.needAD() && !TextUtils.isEmpty(mDWContext.getVideoToken())) {
            mVideoView = new TextureVideoView(mDWContext, true, mDWContext.getVideoToken());
        } else {
            mVideoView = new TextureVideoView(mDWContext, true);
        }
        mVideoView.setLooping(isLoop);


        // Subscribing itself lets onVideoStart and onVideoPlay trigger the volume fade-in.
        mVideoView.registerIVideoLifecycleListener(this);

        // In activity mode the sensor is not watched here, so screen changes come only through
        // toggleScreen.
        if (!mDWContext.isActivityToggleForLandscape()) {
            try {
                mDWScreenOrientationListener = new DWScreenOrientationListenerImp(
                        mDWContext.getActivity());
                mDWScreenOrientationListener.setOrientationEventListener(new DWScreenOrientationListenerImp.OrientationCustomListener() {
                    @Override
                    public void onOrientationChanged(DWScreenOrientationListenerImp.Orientation orientation) {
                        // Recorded before the busy check so toggleScreen always sees the latest
                        // reading.
                        mOrientation = orientation;
                        // Readings during a running transition are dropped, not queued. Only a
                        // reading that arrives after the transition ends is acted on.
                        if (!toggleCompleted()) {
                            return;
                        }

                        // Once the device agrees with the current mode, a pending manual-toggle
                        // flag has done its job and is cleared, so later rotations act normally
                        // again.
                        if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90 || orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270) && mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && mFullScreenOutside == true) {
                            mFullScreenOutside = false;
                        } else if (orientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT && mDWContext.screenType() == DWVideoScreenType.NORMAL && mNormalScreenOutside == true) {
                            mNormalScreenOutside = false;
                        }

                        // Turning upright while in landscape full screen leads back to portrait
                        // full screen if that is where the view came from; otherwise it toggles to
                        // inline. Both manual flags are cleared afterwards.
                        if (orientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT
                                && mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && mFullScreenOutside == false) {
                            if (mLastPortraitFullVideoScreenType2 == DWVideoScreenType2.PORTRAIT_FULL_SCREEN) {
                                // The rotation to undo follows the active landscape side:
                                // LANDSCAPE_FULL_SCREEN_90 maps to the 90 variant, anything else
                                // to the 270 one.
                                landscapeFullToPortraitFull(mDwVideoScreenType2 == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90 ? FullOritation.LANDSCAPE_FULL90_TO_PORTRAIT_FULL
                                        : FullOritation.LANDSCAPE_FULL270_TO_PORTRAIT_FULL);
                            } else {
                                toggleScreen();
                            }
                            mFullScreenOutside = false;
                            mNormalScreenOutside = false;
                        } else if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
                                && mDWContext.screenType() == DWVideoScreenType.NORMAL)
                                && mNormalScreenOutside == false) {
                            // LANDSCAPE_90 while inline enters landscape full screen with left
                            // false. That rotates the container by -90 degrees and ends in
                            // LANDSCAPE_FULL_SCREEN_90.
                            toFullScreen(false, false);
                            // Both branches hide the navigation bar the same way and keep the
                            // returned flags so leaving full screen can restore them. The
                            // context's own window is preferred over the activity's window when it
                            // is set.
                            if (mDWContext.isActivityToggleForLandscape()) {
                                if (mDWContext.getWindow() == null) {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity().getWindow());
                                } else {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow());
                                }
                            } else {
                                if (mDWContext.getWindow() == null) {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity().getWindow());
                                } else {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow());
                                }

                            }
                        } else if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270
                                && mDWContext.screenType() == DWVideoScreenType.NORMAL)
                                && mNormalScreenOutside == false) {
                            // LANDSCAPE_270 while inline uses left true, which rotates by +90
                            // degrees and ends in LANDSCAPE_FULL_SCREEN_270.
                            toFullScreen(false, true);
                            if (mDWContext.isActivityToggleForLandscape()) {
                                if (mDWContext.getWindow() == null) {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity().getWindow());
                                } else {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow());
                                }
                            } else {
                                if (mDWContext.getWindow() == null) {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity().getWindow());
                                } else {
                                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow());
                                }
                            }
                        } else if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270)
                                && mDwVideoScreenType2 == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90) {
                            // The device flipped to the other landscape side while in landscape
                            // full screen. The container turns through 180 degrees in one move.
                            landscapeFulltoFullScreen(FullOritation.LANDSCAPE_FULL90_TO_LANDSCAPE_FULL270);
                        } else if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90)
                                && mDwVideoScreenType2 == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270) {
                            landscapeFulltoFullScreen(FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90);
                        } else if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90)
                                && mDwVideoScreenType2 == DWVideoScreenType2.PORTRAIT_FULL_SCREEN) {
                            // Turning sideways from portrait full screen moves to the matching
                            // landscape side. The manual-entry flag is cleared since the device
                            // now agrees with full screen.
                            portraitFullToLandscapeFull(FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90);
                            if (mFullScreenOutside == true) {
                                mFullScreenOutside = false;
                            }
                        } else if ((orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270)
                                && mDwVideoScreenType2 == DWVideoScreenType2.PORTRAIT_FULL_SCREEN) {
                            // Same move toward the 270 side.
                            portraitFullToLandscapeFull(FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL270);
                            if (mFullScreenOutside == true) {
                                mFullScreenOutside = false;
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Token held by the wrapped view, or null without a view.
     */
    public String getVideoToken() {
        if (null != mVideoView) {
            return mVideoView.getToken();
        }

        return null;
    }

    /**
     * Stops sensor readings. Does nothing when no sensor listener exists, as in activity mode.
     */
    public void disable() {
        if (mDWScreenOrientationListener != null) {
            mDWScreenOrientationListener.disable();
        }
    }

    /**
     * Resumes sensor readings. Does nothing without a sensor listener.
     */
    public void enable() {
        if (mDWScreenOrientationListener != null) {
            mDWScreenOrientationListener.enable();
        }
    }

    /**
     * Called for a manual full-screen toggle. It flags the direction so the sensor callback does
     * not immediately reverse the change: from NORMAL it marks the entry, from any other mode the
     * exit.
     */
    public void setScreenButtonClicked() {
        if (mDWContext.screenType() == DWVideoScreenType.NORMAL) {
            mFullScreenOutside = true;
        } else {
            mNormalScreenOutside = true;
        }
    }

    /**
     * Ramps volume up from the 20% level set by setVolume or mute. Every 500 ms the counter rises
     * and the volume becomes mVolume × (count × 0.2 + 0.2), giving 0.4, 0.6, 0.8 and then 1.0 of
     * mVolume. It stops after the fourth step, two seconds in all, and runs at most once per
     * arming of mVolumeFadeIn.
     */
    private void volumeFadeIn() {
        if (!mMute && mVolume != 0 && mVolumeFadeIn) {
            mVolumeFadeIn = false;
            mFadeInCount = 0;
            // The runnable is created once and reused, so mute and setVolume can cancel it by
            // identity with removeCallbacks.
            if (mVolumeRun == null) {
                mVolumeRun = new Runnable() {
                    @Override
                    public void run() {
                        mFadeInCount++;
                        mVideoView.setVolume(mVolume * (mFadeInCount * 0.2F + 0.2F));

                        if (mFadeInCount < 4) {
                            mHandler.postDelayed(mVolumeRun, 500);
                        }
                    }
                };
            }
            // The first step is delayed too, so the 20% level holds for 500 ms before it starts
            // rising.
            mHandler.postDelayed(mVolumeRun, 500);
        }
    }

    @Override
    public void onVideoPause(boolean userInvoked) {

    }

    @Override
    public void onVideoStart() {
        // Both start and play may trigger the fade-in. The mVolumeFadeIn guard limits it to one
        // ramp until mute(true) re-arms it.
        volumeFadeIn();
    }

    @Override
    public void onVideoPlay() {
        volumeFadeIn();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoError(Object object, int what, int extra) {

    }

    @Override
    public void onVideoSeekTo(int currentPosition) {

    }

    @Override
    public void onVideoPrepared(Object mp) {

    }

    @Override
    public void onVideoInfo(Object object, long what, long extra, long extra2, Object obj) {

    }

    @Override
    public void onVideoProgressChanged(int duration, int percent, int currentPosition) {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType type) {

    }

    /**
     * Quality statistics from the wrapped view, or null without one.
     */
    public Map<String, String> getPlayerQos() {
        if (null != mVideoView) {
            return mVideoView.getPlayerQos();
        }

        return null;
    }

    /**
     * True only when neither stored animator set is running and no transition has flagged itself
     * busy. The flag also covers the delayed activity-mode steps, which use no animator set.
     */
    boolean toggleCompleted() {
        return !(mNormaltoFullSet != null && mNormaltoFullSet.isRunning())
                && !(mFulltoNormalSet != null && mFulltoNormalSet.isRunning())
                && !mAnimationRunning;

    }

    /**
     * Forwards an error report to the wrapped view.
     */
    public void videoPlayError() {
        if (mVideoView != null) {
            mVideoView.videoPlayError();
        }
    }

    /**
     * Must be set before startVideo's state check can pass, because that listener is called
     * without a null check.
     */
    void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    View getView() {
        return mVideoView.getView();
    }

    BaseVideoView getBaseVideoView() {
        return mVideoView;
    }

    /**
     * Asks the start listener to start only in permitted states. Without a token, states 1 and 2
     * are skipped; with a token, only state 1 is skipped. Example: state 2 starts when a token is
     * set and does nothing without one.
     */
    @Override
    public void startVideo() {
        if ((mVideoView.getVideoState() != 1 && mVideoView.getVideoState() != 2
                || !TextUtils.isEmpty(mDWContext.getVideoToken()))
                && (TextUtils.isEmpty(mDWContext.getVideoToken()) || mVideoView.getVideoState() != 1)) {
            mOnStartListener.start();
        }
    }

    @Override
    public void setFov(float x, float y, float z) {
        if (null != mVideoView) {
            mVideoView.setFov(x, y, z);
        }
    }

    @Override
    public void refreshScreen() {
        if (null != mVideoView) {
            mVideoView.refreshScreen();
        }
    }

    /**
     * Returns null when there is no view.
     */
    @Override
    public List<HitTestResult> hitTest(List<HitTestRequest> points) {
        if (null != mVideoView) {
            return mVideoView.hitTest(points);
        }
        return null;
    }

    /**
     * The state-4 test binds as state 4, or recycled with state 4 before release. States 5 and 8,
     * or any set token, start directly. The state-4 cases rewind to 0 and resume through
     * playVideo, and every other state starts directly.
     */
    void startVideoInner() {
        // video stop态 先startVideo
        if (mVideoView.getVideoState() == 5
                || mVideoView.getVideoState() == 8
                || !TextUtils.isEmpty(mDWContext.getVideoToken())) {
            mVideoView.startVideo();
        } else if (mVideoView.getVideoState() == 4
                || mVideoView.isRecycled()
                && mVideoView.getStatebfRelease() == 4) {
            // A recycled view gets its stored last position set to 0; a live view seeks to 0.
            if (mVideoView.isRecycled()) {
                mVideoView.setLastPosition(0);
            } else {
                mVideoView.seekTo(0);
            }
            playVideo();
        } else {
            mVideoView.startVideo();
        }
    }

    /**
     * Each cache query answers false when there is no view.
     */
    public boolean isUseCache() {
        return null != mVideoView && mVideoView.isUseCache();
    }

    public boolean isHitCache() {
        //是否命中缓存
        return null != mVideoView && mVideoView.isHitCache();
    }

    public boolean isCompleteHitCache() {
        return null != mVideoView && mVideoView.isCompleteHitCache();
    }

    /**
     * Repairs a source URL and hands it to the view. An empty source is only logged. A local
     * source is passed unchanged, which skips scheme repair, extra query parameters and monitor
     * data.
     */
    void setVideoSource(String source, boolean shouldAppendRateString) {
        if (TextUtils.isEmpty(source)) {
            if (mDWContext != null) {
                DWLogUtils.e(mDWContext.mTlogAdapter, "setVideoSource## sorry  VideoSource is Empty  ");
            }
            return;
        }
        // 本地视频
        if (mDWContext.mPlayContext.mLocalVideo) {
            mVideoView.setVideoPath(source);
            return;
        }

        // 如遇到非法URL 则直接修复
        if (source.startsWith("//")) {
            if (mDWContext.mConfigAdapter != null && !mDWContext.mConfigAdapter.useHttpsSchemeForVideoUrl()) {
                source = "http:" + source;
            } else {
                source = "https:" + source;
            }
        }
        // 加后缀参数
        if (shouldAppendRateString) {
            // A malformed URL makes appendRateAutoUri throw. The error is logged and the source
            // keeps its repaired form, so the path is still set.
            try {
                source = appendRateAutoUri(source);
            } catch (Throwable e) {
                if (mDWContext != null) {
                    DWLogUtils.e(mDWContext.mTlogAdapter, " URL illegal " + e.getMessage());
                }
            }
        }
        mVideoView.setMonitorData(mDWContext.getUTParams());
        mVideoView.setVideoPath(source);
    }

    public String appendRateAutoUri(String rawUriStr) throws Exception {
        if (!"TBVideo".equals(mDWContext.getVideoSource())) {
            return rawUriStr;
        }
        // Parsing first means a malformed URL throws here, before any parameter is built;
        // setVideoSource catches it.
        URI u = new URI(rawUriStr);
        String rawQuery = null;

        StringBuilder bd = new StringBuilder(50);
        // SOS=Android
        bd.append("SOS=Android");
        // SNet=4G
        String netState = TBAVNetworkUtils.getNetworkType(mDWContext.mNetworkUtilsAdapter, mDWContext.getActivity());
        // Each optional parameter is skipped when its value is empty, so only SOS is always
        // present.
        if (!TextUtils.isEmpty(netState)) {
            bd.append("&SNet=").append(netState);
        }
        // SBizCode=taobao_tmall
        if (!TextUtils.isEmpty(mDWContext.mFrom)) {
            bd.append("&SBizCode=").append(mDWContext.mFrom);
        }
        // SRid=1486450462304592211
        String utdid = mDWContext.mConfigParamsAdapter != null
                ? mDWContext.mConfigParamsAdapter.getUtdid(mDWContext.getActivity()) : null;
        if (mDWContext.mConfigParamsAdapter != null
                && !TextUtils.isEmpty(utdid)) {
            bd.append("&SRid=").append(System.currentTimeMillis()).append(utdid);
        }

        // raw query
        rawQuery = u.getRawQuery();
        // Only the appended parameters are quoted; the original components are kept in raw form.
        String appended = new URI(null, null, null, bd.toString(), null).getRawQuery();
        // A URL without a query takes the new parameters as its whole query. Otherwise they follow
        // the old ones after an ampersand.
        if (rawQuery == null) {
            rawQuery = appended;
        } else {
            rawQuery += "&" + appended;
        }

        // Rebuilding by hand keeps the original components in their raw, already-encoded form.
        // Scheme, authority, path and fragment are each added only when present; the query always
        // is.
        StringBuilder rebulid = new StringBuilder();
        if (u.getScheme() != null) {
            rebulid.append(u.getScheme()).append(':');
        }
        if (u.getRawAuthority() != null) {
            rebulid.append("//").append(u.getRawAuthority());
        }
        if (u.getRawPath() != null) {
            rebulid.append(u.getRawPath());
        }
        rebulid.append('?').append(rawQuery);
        if (u.getRawFragment() != null) {
            rebulid.append('#').append(u.getRawFragment());
        }
        return rebulid.toString();
    }

    /**
     * Cancels pending fade-in steps in both directions. Muting sets volume 0 and re-arms the
     * fade-in for the next start. Unmuting restores the full multiplier: if a fade-in is armed,
     * the volume starts at 20% and ramps at once only when the view is in state 1, otherwise at
     * the next start or play; if no fade-in is armed, full volume applies immediately.
     */
    public void mute(boolean mute) {
        mHandler.removeCallbacks(mVolumeRun);
        if (mute) {
            mVolumeFadeIn = true;
            mVideoView.setVolume(0);
            mMute = mute;
        } else {
            mVolume = BaseVideoView.VOLUME_MULTIPLIER;
            mMute = mute;
            if (mVolumeFadeIn) {
                mVideoView.setVolume(mVolume * 0.2F);
                if (mVideoView.getVideoState() == 1) {
                    volumeFadeIn();
                }
            } else {
                mVideoView.setVolume(mVolume);
            }
        }
    }

    @Override
    public int getSurfaceWidth() {
        return mVideoView.getSurfaceWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mVideoView.getSurfaceHeight();
    }

    /**
     * Sets the fade-in target and cancels pending steps so an old ramp cannot overwrite the new
     * value. While fade-in is armed, a non-zero value is applied at 20%: 0.5 plays at 0.1 until
     * the ramp reaches 0.5. Zero, or a disarmed fade-in, applies the value directly.
     */
    @Override
    public void setVolume(float val) {
        mHandler.removeCallbacks(mVolumeRun);
        mVolume = val;
        if (mVolumeFadeIn && val != 0) {
            mVideoView.setVolume(mVolume * 0.2F);
        } else {
            mVideoView.setVolume(val);
        }
    }

    @Override
    public void setSysVolume(float val) {
        mVideoView.setSysVolume(val);
    }

    @Override
    public float getSysVolume() {
        return mVideoView.getSysVolume();
    }

    @Override
    public void playVideo() {
        mVideoView.playVideo();
    }

    @Override
    public void pauseVideo() {
        mVideoView.pauseVideo(false);
    }

    @Override
    public void asyncPrepareVideo() {
        mVideoView.asyncPrepare();
    }

    @Override
    public void prepareToFirstFrame() {
        mVideoView.prepareToFirstFrame();
    }

    @Override
    public void seekTo(int currentTime) {
        mVideoView.seekTo(currentTime);
    }

    /**
     * Only a TextureVideoView accepts seek-complete listeners; for any other view type the
     * listener is ignored.
     */
    public void setIVideoSeekCompleteListener(IDWVideoSeekCompleteListener videoSeekCompleteListener) {
        if (null != mVideoView && mVideoView instanceof TextureVideoView) {
            ((TextureVideoView) mVideoView).registerIVideoSeekCompleteListener(videoSeekCompleteListener);
        }
    }

    @Override
    public void seekTo(int currentTime, boolean userInvoked, boolean smooth) {
        mVideoView.seekTo(currentTime, userInvoked, smooth);
    }

    @Override
    public void instantSeekTo(int currentTime) {
        mVideoView.instantSeekTo(currentTime);
    }

    @Override
    public void closeVideo() {
        mVideoView.closeVideo();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mVideoView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mVideoView.getVideoHeight();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /**
     * Switches between inline and full screen, and is ignored while a transition runs. In activity
     * mode, wide videos rotate the activity and tall ones animate as portrait full screen; in view
     * mode both kinds animate. The navigation bar is hidden on entry, with its flags saved.
     */
    @Override
    public void toggleScreen() {
        if ((mNormaltoFullSet != null && mNormaltoFullSet.isRunning())
                || (mFulltoNormalSet != null && mFulltoNormalSet.isRunning())
                || mAnimationRunning) {
            return;
        }
        if (mDWContext.isActivityToggleForLandscape()) {
            if (mDWContext.screenType() == DWVideoScreenType.NORMAL) {
                // A video counts as portrait when its aspect ratio is above 0 and at most 1.01, or
                // when the initial type is portrait full and that first animation has not run yet.
                // Example: 0.5625 is portrait, 1.78 is landscape, and an unknown ratio of 0 is
                // never portrait on its own.
                boolean isPortrait = mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0
                        || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation;
                // 竖屏之间跳转标志
                mFullScreenOutside = mOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT && !isPortrait
                        || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN
                        || mDWContext.getInitScreenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN;
                // The manual-entry flag just set is true for a wide video while the device is
                // upright, or whenever the initial type is a full screen. Tall videos take the
                // view-mode portrait path even in activity mode.
                if (isPortrait) {
                    toFullScreen(isPortrait, true);
                } else {
                    // An activity already requesting landscape is not rotated again. This return
                    // comes before the navigation bar is hidden.
                    if (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        return;
                    }
                    toLandScapeFullForActivity(true);
                }
                // The flags returned here are restored when leaving full screen.
                if (mDWContext.getWindow() == null) {
                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity().getWindow());
                } else {
                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow());
                }
            } else {
                // On exit, the portrait path also requires the current mode to be portrait full,
                // so landscape full always takes the landscape exit, even for a tall video.
                boolean isPortrait = (mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0
                        || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation)
                        && mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN;
                // 竖屏之间跳转标志
                mNormalScreenOutside = mOrientation != DWScreenOrientationListenerImp.Orientation.PORTRAIT;

                // The manual-exit flag set above is true whenever the device is not upright. That
                // stops the sensor from re-entering full screen right away.
                if (isPortrait) {
                    toNormalScreen(isPortrait);
                } else {
                    // An activity already requesting portrait is not rotated again.
                    if (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        return;
                    }
                    toNormalFromLandscapeForActivity();
                }
            }
        } else {
            // View mode animates the container for both tall and wide videos; with left true, wide
            // ones turn +90 degrees.
            if (mDWContext.screenType() == DWVideoScreenType.NORMAL) {
                boolean isPortrait = mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0
                        || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation;
                // 竖屏之间跳转标志
                mFullScreenOutside = mOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT && !isPortrait
                        || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN
                        || mDWContext.getInitScreenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN;
                toFullScreen(isPortrait, true);
                if (mDWContext.getWindow() == null) {
                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity().getWindow());
                } else {
                    mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow());
                }
            } else {
                boolean isPortrait = (mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0
                        || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation)
                        && mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN;
                // 竖屏之间跳转标志
                mNormalScreenOutside = mOrientation != DWScreenOrientationListenerImp.Orientation.PORTRAIT;
                // The navigation flags saved on entry are restored as the exit animation starts.
                toNormalScreen(isPortrait);
                if (mDWContext.getWindow() == null) {
                    DWViewUtil.setNavigationBar(mDWContext.getActivity().getWindow(), mLastUiOptions);
                } else {
                    DWViewUtil.setNavigationBar(mDWContext.getWindow(), mLastUiOptions);
                }
            }
        }
    }

    @Override
    public int getVideoState() {
        return mVideoView.getVideoState();
    }

    /**
     * When the view has been recycled, reports the state from before release instead of the
     * current one.
     */
    @Override
    public int getVideoState2() {
        if (mVideoView.isRecycled()) {
            return mVideoView.getStatebfRelease();
        }
        return mVideoView.getVideoState();
    }

    /**
     * Retries only in state 3, when both URL and token are empty, or when a recycled view was in
     * state 3. The retry listener runs before the restart, and mute is reapplied afterwards by
     * setting volume 0.
     */
    @Override
    public void retryVideo() {
        if (mVideoView.getVideoState() == 3
                || (TextUtils.isEmpty(mDWContext.mPlayContext.getVideoUrl()) && TextUtils.isEmpty(mDWContext.getVideoToken()))
                || mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 3) {
            if (mRetryListener != null) {
                mRetryListener.retry();
            }
            mVideoView.startVideo();
            if (mMute) {
                mVideoView.setVolume(0);
            }
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        mRetryListener = retryListener;
    }

    @Override
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) {
        mVideoView.registerIVideoLifecycleListener(listener);
    }

    @Override
    public void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener listener) {
        mVideoView.registerIVideoPreCompleteListener(listener);
    }

    @Override
    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        mVideoView.registerIVideoLoopCompleteListener(listener);
    }

    @Override
    public void unregisterIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        mVideoView.unregisterIVideoLoopCompleteListener(listener);
    }

    @Override
    public void setVideoLoop(boolean videoLoop) {
    }

    @Override
    public void registerIDWVideoLayerListener(IDWVideoLayerListener listener) {
        mVideoView.registerIDWVideoLayerListener(listener);
    }

    /**
     * 切换到全屏
     *
     * @param leftOrRight 是否竖屏切换
     * @param left        是否左边全屏到中间
     */
    private void toFullScreen(boolean leftOrRight, boolean left) {
        //activity竖屏和横屏切换 （通用方案）
        if (mDWContext.isActivityToggleForLandscape() && !leftOrRight) {
            // Activity route for wide videos marks the transition busy. If the activity already
            // requests landscape it stops here; otherwise it rotates the activity, and on SDK 18
            // it sets the fullscreen window flag first.
            mAnimationRunning = true;
            if (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                return;
            }
            if (Build.VERSION.SDK_INT == 18) {
                mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            toLandScapeFullForActivity(left);
        } else {
            //视图截断兼容方案
            statusBarHide = false;
            // View route, also taken for portrait in activity mode. The once-per-transition window
            // tweaks are re-armed first.
            displayCutout = false;
            // The view must sit inside a container that itself has a parent. Otherwise nothing
            // happens and the busy flag is not set.
            if (getView().getParent() == null || getView().getParent().getParent() == null) {
                return;
            }
            mAnimationRunning = true;
            // Container and root are captured only on the first transition. Later transitions
            // reuse them wherever the container currently sits.
            if (containerView == null && rootView == null) {
                containerView = (ViewGroup) getView().getParent();
                rootView = (ViewGroup) containerView.getParent();
            }
            // The hardware layer lasts for the animation; each end step switches it back to none.
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mNormallocation = new int[2];
            // The root's window position becomes the starting margins, so the lifted container
            // first appears where the inline view was.
            rootView.getLocationInWindow(mNormallocation);
            // Only portrait entry saves the container's translation, yet both exit paths restore
            // these saved values.
            if (leftOrRight) {
                translationX = containerView.getTranslationX();
                translationY = containerView.getTranslationY();
            }

            if (mDWContext.getWindow() == null) {
                mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
            } else {
                mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
            }

            // Portrait uses the portrait screen width as width and the utility's landscape video
            // width as height. Landscape uses that landscape width as width and getRealWithInPx as
            // height, laid out unrotated before the 90-degree turn.
            if (leftOrRight) {
                mFullHeight = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
                mFullWidth = DWViewUtil.getPortraitScreenWidth();
            } else {
                mFullHeight = DWViewUtil.getRealWithInPx(mDWContext.getActivity());
                mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            }
            // Reparenting happens only while the container is still under the root, so a repeated
            // entry does not add it twice.
            if (containerView.getParent() == rootView) {
                rootView.removeView(containerView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerView
                        .getLayoutParams();
                // No gravity plus margins from the root's window position pins the container at
                // its old on-screen place inside the decor view. It is sized to the context's
                // inline width and height.
                params.gravity = Gravity.NO_GRAVITY;
                params.width = mDWContext.mWidth;
                params.height = mDWContext.mHeight;
                if (params.topMargin != mNormallocation[1]) {
                    params.topMargin = mNormallocation[1];
                }
                if (params.leftMargin != mNormallocation[0]) {
                    params.leftMargin = mNormallocation[0];
                }
                mDecorView.addView(containerView, params);
                //设置全屏的时候从结束态进入需要手动重新设置一下 seekto(getDuration)的次数计算
                if (mDWContext.getVideo().getVideoState() == 4) {
                    mVideoView.seekToWithoutNotify(getDuration(), false);
                }
            }
            // Before SDK 18 the status bar height is added to the y target; from 18 on it stays 0.
            int statusBarHeight = 0;
            if (Build.VERSION.SDK_INT < 18) {
                statusBarHeight = DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
            }

            if (leftOrRight) {
                // Portrait targets move the container to the window origin: x by minus the root's
                // x, y by the status bar height minus the root's y.
                startPortraitFullAnimation(-mNormallocation[0], statusBarHeight - mNormallocation[1]);
            } else { // 横屏状态切换
                // Rotation is about the centre, so a W by H box turned 90 degrees has its visual
                // corner ((W - H) / 2, (H - W) / 2) from its layout corner. The target cancels
                // that offset and the root position. Example: W 2000, H 1080, root (0, 300), no
                // status bar gives tx = -460 and ty = 160, so the turned box covers 0..1080 by
                // 0..2000.
                startLandscapeFullAnimation((mFullHeight - mFullWidth) / 2 - mNormallocation[0], statusBarHeight +
                        ((mFullWidth - mFullHeight) / 2 - mNormallocation[1]), left);
            }
        }
    }

    /**
     * Grows the lifted container to portrait full size while sliding it to the window origin. A
     * plain 0-to-90 value drives the size, and rate / 90 is the fraction done. Example: inline
     * 1080×608 to full 1080×2000 at rate 45 gives a height of 608 + 1392 × 0.5 = 1304.
     */
    private void startPortraitFullAnimation(int translationX, int translationY) {
        ObjectAnimator objXAnimator = ObjectAnimator.ofFloat(containerView,
                "translationX", translationX);
        ObjectAnimator objYAnimator = ObjectAnimator.ofFloat(containerView,
                "translationY", translationY);
        ValueAnimator objHWAnimator = ValueAnimator.ofFloat(0.0F, 90.0F);
        mNormaltoFullSet = new AnimatorSet();
        // 初始为竖屏全屏时，第一次切换几乎不做动画
        int duration = 1;
        // On the first entry when the context starts in portrait full screen, the set runs for
        // only 1 ms. If the root was at y 0 then, the status bar height is kept as the inline y
        // for the first exit.
        if (mFirstAnimation && mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            mFirstAnimation = false;
            if (mNormallocation[1] == 0) {
                mInitNormalVideoViewLocHeight = mNormallocation[1] + DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
            }
        } else {
            duration = TOGGLESCREEN_ANIMATION;
        }
        mNormaltoFullSet.setDuration(duration);
        mNormaltoFullSet
                .play(objHWAnimator)
                .with(objXAnimator)
                .with(objYAnimator);
        // Starting through the handler means that, on the handler's thread, the listeners added
        // below are attached before the set starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNormaltoFullSet.start();
            }
        });
        objHWAnimator.setDuration(duration);
        objHWAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Layout params are changed in place and a relayout is requested on every frame.
                float rate = (float) animation.getAnimatedValue();//0-90
                FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) containerView
                        .getLayoutParams();
                rParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth)
                        * rate / 90.0F);
                rParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight)
                        * rate / 90.0F);
                containerView.requestLayout();
                // Past 20 degrees of progress, SDK 18 hides the status bar, and P and later let
                // content extend into the display cutout. The guard flags keep each to once per
                // transition.
                if (rate > 20f && Build.VERSION.SDK_INT == 18 && !statusBarHide) {
                    mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    statusBarHide = true;
                }
                if (rate > 20f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !displayCutout) { //9.0触发延展
                    WindowManager.LayoutParams params = mDWContext.getActivity().getWindow().getAttributes();
                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 允许在全屏模式下侵入到刘海屏

                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER 全屏模式下无论如何都不侵入刘海屏区域：

		    //在 P 中，我们不能直接更改这一属性，只能在全屏的窗口中将这一属性设置为 LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 或者 LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS 来实现内容侵入到刘海屏区域。

                    //也可以直接将 windowLayoutMode 设置为 layoutInDisplayCutoutMode 中的任何一个来实现改变。
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    mDWContext.getActivity().getWindow().setAttributes(params);
                    displayCutout = true;
                }
            }
        });
        // End and cancel both finish the transition, so a cancelled animation still records the
        // new mode and clears busy.
        objHWAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startPortraitFullEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startPortraitFullEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //竖屏全屏动画结束
    private void startPortraitFullEnd() {
        // Posted, so the state change runs after the animator callback returns. It marks portrait
        // full in both the context and the finer state, remembers portrait full for the sensor's
        // return path, hooks the back key unless the context hooks it itself, drops the hardware
        // layer and clears busy.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                mDWContext.setVideoScreenType(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                mVideoView.onVideoScreenChanged(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                mDwVideoScreenType2 = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
                mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
                // 如果用户主动设置了返回键status 就不hook了。
                if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                    mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    /**
     * Turns between the two landscape sides. When the activity already requests landscape, it
     * simply requests the other side and finishes without animation. Otherwise the container
     * rotates through 180 degrees over 400 ms; going from 270 to 90 turns it from +90 to -90.
     */
    private void landscapeFulltoFullScreen(final FullOritation type) {
        ValueAnimator objHWAnimator;
        if (mDWContext.isActivityToggleForLandscape()
                && (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            mAnimationRunning = true;
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            //无需动画
            if (type == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90) {
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            landscapeFulltoFullEnd(type);
        } else {
            if (type == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90) {
                objHWAnimator = ObjectAnimator.ofFloat(containerView,
                        "rotation", 90.0F, -90.0F);
            } else {
                objHWAnimator = ObjectAnimator.ofFloat(containerView,
                        "rotation", -90.0F, 90.0F);
            }
            mAnimationRunning = true;
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mNormaltoFullSet = new AnimatorSet();
            mNormaltoFullSet.setDuration(2 * TOGGLESCREEN_ANIMATION);
            mNormaltoFullSet.play(objHWAnimator);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNormaltoFullSet.start();
                }
            });
            objHWAnimator.setDuration(2 * TOGGLESCREEN_ANIMATION);
            objHWAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    landscapeFulltoFullEnd(type);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    landscapeFulltoFullEnd(type);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Records the new landscape side: either type ending in FULL90 gives LANDSCAPE_FULL_SCREEN_90,
     * any other gives 270. The context's coarse screen type stays landscape full.
     */
    private void landscapeFulltoFullEnd(final FullOritation type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                if (type == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90 || type == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90) {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                } else {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    /**
     * 横屏全屏到竖屏全屏
     */
    private void landscapeFullToPortraitFull(final FullOritation type) {
        ValueAnimator objHWAnimator;
        ObjectAnimator objXAnimator;
        ObjectAnimator objYAnimator;
        // Activity route: the container fills its parent, centred, and the activity is asked for
        // portrait; the transition finishes at once.
        if (mDWContext.isActivityToggleForLandscape()
                && (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            mAnimationRunning = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            containerView.setLayoutParams(params);
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landscapeFullToPortraitFullEnd();
        } else {
            // View route: rotates back to 0 from whichever side, moving the container to the
            // window origin and swapping its dimensions as it turns.
            mAnimationRunning = true;
            if (type == FullOritation.LANDSCAPE_FULL90_TO_PORTRAIT_FULL) {
                objHWAnimator = ObjectAnimator.ofFloat(containerView,
                        "rotation", -90.0F, 0.0F);
            } else {
                objHWAnimator = ObjectAnimator.ofFloat(containerView,
                        "rotation", 90.0F, 0.0F);
            }
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Full and origin sizes use the same two measures in swapped roles. As rate = |angle|
            // falls from 90 to 0, width goes from mFullWidth to the portrait screen width and
            // height from mFullHeight to the landscape video width.
            mFullHeight = DWViewUtil.getPortraitScreenWidth();
            mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            final int originWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            final int originHeight = DWViewUtil.getPortraitScreenWidth();
            int translationX = -mNormallocation[0];
            int translationY = -mNormallocation[1];

            objXAnimator = ObjectAnimator.ofFloat(containerView,
                    "translationX", translationX);
            objYAnimator = ObjectAnimator.ofFloat(containerView,
                    "translationY", translationY);
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mNormaltoFullSet = new AnimatorSet();
            mNormaltoFullSet.setDuration(2 * TOGGLESCREEN_ANIMATION);
            mNormaltoFullSet
                    .play(objHWAnimator)
                    .with(objXAnimator)
                    .with(objYAnimator);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNormaltoFullSet.start();
                }
            });
            objHWAnimator.setDuration(2 * TOGGLESCREEN_ANIMATION);
            objHWAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rate = Math.abs((float) animation.getAnimatedValue());//0-90
                    FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) containerView
                            .getLayoutParams();
                    rParams.width = (int) (originHeight + (mFullWidth - originHeight) * rate
                            / 90.0F);
                    rParams.height = (int) (originWidth + (mFullHeight - originWidth)
                            * rate / 90.0F);
                    containerView.requestLayout();
                }
            });
            objHWAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    landscapeFullToPortraitFullEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    landscapeFullToPortraitFullEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Marks portrait full in the context and the finer state, notifies the view and clears busy.
     * The back-key hook is left as it was.
     */
    private void landscapeFullToPortraitFullEnd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                mDwVideoScreenType2 = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
                mDWContext.setVideoScreenType(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                mVideoView.onVideoScreenChanged(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    /**
     * 竖屏全屏到横屏全屏
     */
    private void portraitFullToLandscapeFull(FullOritation type) {
        // Activity route when portrait is requested: the 90 target asks for reverse landscape and
        // 270 asks for landscape. The container is reset to fill its parent with no translation,
        // and the transition finishes at once.
        if (mDWContext.isActivityToggleForLandscape()
                && mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mAnimationRunning = true;
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (type == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90) {
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            containerView.setTranslationX(0f);
            containerView.setTranslationY(0f);
            containerView.setLayoutParams(params);

            portraitFullToLandscapeFullEnd(type);
        } else {
            // View route: rotates from 0 to -90 for the 90 side or to +90 for the 270 side,
            // resizing from portrait to landscape proportions.
            mAnimationRunning = true;
            ValueAnimator objHWAnimator;
            ObjectAnimator objXAnimator;
            ObjectAnimator objYAnimator;
            if (type == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90) {
                objHWAnimator = ObjectAnimator.ofFloat(containerView,
                        "rotation", 0.0F, -90.0F);
            } else {
                objHWAnimator = ObjectAnimator.ofFloat(containerView,
                        "rotation", 0.0F, 90.0F);
            }

            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            mFullHeight = DWViewUtil.getPortraitScreenWidth();
            mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            final int originWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            final int originHeight = DWViewUtil.getPortraitScreenWidth();
            // Same corner formula as landscape entry, with W = mFullWidth and H = mFullHeight, so
            // the turned box lands at the window origin.
            int translationX = (mFullHeight - mFullWidth) / 2 - mNormallocation[0];
            int translationY = (mFullWidth - mFullHeight) / 2 - mNormallocation[1];

            objXAnimator = ObjectAnimator.ofFloat(containerView,
                    "translationX", translationX);
            objYAnimator = ObjectAnimator.ofFloat(containerView,
                    "translationY", translationY);
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mNormaltoFullSet = new AnimatorSet();
            mNormaltoFullSet.setDuration(2 * TOGGLESCREEN_ANIMATION);
            mNormaltoFullSet
                    .play(objHWAnimator)
                    .with(objXAnimator)
                    .with(objYAnimator);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNormaltoFullSet.start();
                }
            });
            objHWAnimator.setDuration(2 * TOGGLESCREEN_ANIMATION);
            objHWAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Here rate climbs from 0 to 90, so the box grows from portrait-width by
                    // landscape-width to landscape-width by portrait-width.
                    float rate = Math.abs((float) animation.getAnimatedValue());//0-90
                    FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) containerView
                            .getLayoutParams();
                    rParams.width = (int) (originHeight + (mFullWidth - originHeight) * rate
                            / 90.0F);
                    rParams.height = (int) (originWidth + (mFullHeight - originWidth)
                            * rate / 90.0F);
                    containerView.requestLayout();
                }
            });
            objHWAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    portraitFullToLandscapeFullEnd(type);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    portraitFullToLandscapeFullEnd(type);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Records the landscape side, sets the context to landscape full, notifies the view and clears
     * busy.
     */
    private void portraitFullToLandscapeFullEnd(final FullOritation type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                if (type == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90 || type == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90) {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                } else {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                }
                mDWContext.setVideoScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                mVideoView.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    /**
     * Turns the lifted container 90 degrees while growing it and applying the centre-rotation
     * offset. Left turns +90 and ends as LANDSCAPE_FULL_SCREEN_270; otherwise it turns -90 and
     * ends as the 90 side.
     */
    private void startLandscapeFullAnimation(int translationX, int translationY,
                                             final boolean left) {
        int duration = 1;
        ObjectAnimator objXAnimator = ObjectAnimator.ofFloat(containerView,
                "translationX", translationX);
        ObjectAnimator objYAnimator = ObjectAnimator.ofFloat(containerView,
                "translationY", translationY);
        ObjectAnimator objHWAnimator;
        if (left) {
            objHWAnimator = ObjectAnimator.ofFloat(containerView,
                    "rotation", 0.0F, 90.0F);
        } else {
            objHWAnimator = ObjectAnimator.ofFloat(containerView,
                    "rotation", 0.0F, -90.0F);
        }
        mNormaltoFullSet = new AnimatorSet();
        // 初始为横屏全屏时，第一次切换几乎不做动画
        if (mFirstAnimation && mDWContext.getInitScreenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            mFirstAnimation = false;
            if (mNormallocation[1] == 0) {
                mInitNormalVideoViewLocHeight = mNormallocation[1] + DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
            }
        } else {
            duration = TOGGLESCREEN_ANIMATION;
        }
        mNormaltoFullSet.setDuration(duration);
        mNormaltoFullSet
                .play(objHWAnimator)
                .with(objXAnimator)
                .with(objYAnimator);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNormaltoFullSet.start();
            }
        });
        objHWAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = Math.abs((float) animation.getAnimatedValue());//0-90
                // Fresh params on every frame keep the margins pinned to the root's window
                // position, so only translation and rotation move the box.
                FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(-2,
                        -2);
                rParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth)
                        * rate / 90.0F);
                rParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight)
                        * rate / 90.0F);
                rParams.topMargin = mNormallocation[1];
                rParams.leftMargin = mNormallocation[0];
                containerView.setLayoutParams(rParams);
                if (rate > 20f && Build.VERSION.SDK_INT == 18 && !statusBarHide) {
                    mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    statusBarHide = true;
                }
                if (rate > 20f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !displayCutout) { //9.0触发延展
                    WindowManager.LayoutParams params = mDWContext.getActivity().getWindow().getAttributes();
                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 允许在全屏模式下侵入到刘海屏

                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER 全屏模式下无论如何都不侵入刘海屏区域：

		    //在 P 中，我们不能直接更改这一属性，只能在全屏的窗口中将这一属性设置为 LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 或者 LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS 来实现内容侵入到刘海屏区域。

                    //也可以直接将 windowLayoutMode 设置为 layoutInDisplayCutoutMode 中的任何一个来实现改变。
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    mDWContext.getActivity().getWindow().setAttributes(params);
                    displayCutout = true;
                }
            }
        });
        // The listener sits on the set here, not on the rotation child; end and cancel both finish
        // the transition.
        mNormaltoFullSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startLandscapeFullEnd(left);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startLandscapeFullEnd(left);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Records landscape full in the context and the side in the finer state, hooks the back key
     * unless the context does so itself, and clears busy.
     */
    private void startLandscapeFullEnd(final boolean left) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                mDWContext.setVideoScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                if (left) {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                } else {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                }
                mVideoView.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                // 如果用户主动设置了返回键status 就不hook了。
                if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                    mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    // Activity 切换竖屏
    private void toNormalFromLandscapeForActivity() {
        // Activity-mode exit from landscape undoes the window changes, asks for portrait and
        // restores the navigation bar. After 20 ms it moves the container back into the root.
        if (getView().getParent() == null || getView().getParent().getParent() == null) {
            return;
        }
        mAnimationRunning = true;
        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }
        if (mDWContext.getWindow() == null) {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        } else {
            mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
        }
        // Reverses what entry set: on SDK 18 the fullscreen and no-limits flags are cleared, and
        // on P and later the cutout mode goes back to default.
        if (Build.VERSION.SDK_INT == 18) {
            WindowManager.LayoutParams attrs = mDWContext.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDWContext.getActivity().getWindow().setAttributes(attrs);
            mDWContext.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = mDWContext.getActivity().getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            mDWContext.getActivity().getWindow().setAttributes(params);
        }
        containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mDWContext.getWindow() == null) {
            DWViewUtil.setNavigationBar(mDWContext.getActivity().getWindow(), mLastUiOptions);
        } else {
            DWViewUtil.setNavigationBar(mDWContext.getWindow(), mLastUiOptions);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (containerView.getParent() != rootView) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    params.gravity = Gravity.CENTER;
                    containerView.requestLayout();
                    containerView.setTranslationX(0);
                    containerView.setTranslationY(0);
                    // Removes the container from its current parent and re-adds it to the root,
                    // filling it and centred.
                    if (containerView.getParent() != null && containerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) containerView.getParent()).removeView(containerView);
                        rootView.addView(containerView, params);
                    }
                    //设置全屏的时候从结束态进入需要手动重新设置一下 seekto(getDuration)的次数计算
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(), false);
                    }
                    // Resets both screen states to NORMAL, notifies the view and unhooks the back
                    // key unless the context manages it.
                    mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
                    mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
                    mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
                    mVideoView.onVideoScreenChanged(DWVideoScreenType.NORMAL);
                    // 如果用户主动设置了返回键status 就不unHook了。
                    if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                        mDWContext.unregisterKeyBackEventListener(DWVideoViewController.this);
                    }
                    containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                    mAnimationRunning = false;
                }

            }
        }, 20);
    }

    // Activity横屏切换
    private void toLandScapeFullForActivity(final boolean left) {
        // Activity-mode entry to landscape asks for landscape when left and reverse landscape
        // otherwise. After 20 ms it moves the container into the decor view, filling it and
        // centred.
        if (getView().getParent() == null || getView().getParent().getParent() == null) {
            return;
        }
        mAnimationRunning = true;
        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }
        if (mDWContext.getWindow() == null) {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        } else {
            mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
        }
        if (left) {
            mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT == 18) {
                    mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams params = mDWContext.getActivity().getWindow().getAttributes();
                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 允许在全屏模式下侵入到刘海屏
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER 全屏模式下无论如何都不侵入刘海屏区域：

		    //在 P 中，我们不能直接更改这一属性，只能在全屏的窗口中将这一属性设置为 LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 或者 LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS 来实现内容侵入到刘海屏区域。

                    //也可以直接将 windowLayoutMode 设置为 layoutInDisplayCutoutMode 中的任何一个来实现改变。

                    mDWContext.getActivity().getWindow().setAttributes(params);
                }
                containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // The move happens only from the root; the screen state is updated and busy
                // cleared either way.
                if (containerView.getParent() == rootView) {
                    rootView.removeView(containerView);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerView
                            .getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    params.width = -1;
                    params.height = -1;
                    mDecorView.addView(containerView, params);
                    containerView.requestLayout();
                    //设置全屏的时候从结束态进入需要手动重新设置一下 seekto(getDuration)的次数计算
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(), false);
                    }
                }
                mDWContext.setVideoScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                // Left gives LANDSCAPE_FULL_SCREEN_270, the same mapping the view route uses.
                if (left) {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                } else {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                }
                mVideoView.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                // 如果用户主动设置了返回键status 就不hook了。
                if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                    mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        }, 20);

    }


    private void toNormalScreen(final boolean isPortrait) {
        // Starts the exit from view-mode full screen, and returns at once if the view is not two
        // levels deep.
        if (getView().getParent() == null || getView().getParent().getParent() == null) {
            return;
        }

        mAnimationRunning = true;
        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }

        //重建竖屏初始状态，x:0  y:初始状态，点击切换不重建
        if (mInitNormalVideoViewLocHeight != 0) {
            // The status bar height saved by a first 1 ms entry replaces the inline y once and is
            // then zeroed, so later exits use the position measured on entry.
            mNormallocation[1] = mInitNormalVideoViewLocHeight;
            mInitNormalVideoViewLocHeight = 0;
        }
        if (containerView != null) {
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mDWContext.getWindow() == null) {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        } else {
            mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
        }
        if (Build.VERSION.SDK_INT == 18) {
            WindowManager.LayoutParams attrs = mDWContext.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDWContext.getActivity().getWindow().setAttributes(attrs);
            mDWContext.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = mDWContext.getActivity().getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            mDWContext.getActivity().getWindow().setAttributes(params);
        }
        // Before SDK 18, a landscape exit moves the y target up by half the status bar height;
        // otherwise there is no shift.
        int statusBarsY = 0;
        if (Build.VERSION.SDK_INT < 18) {
            if (!isPortrait) {
                statusBarsY = 0 - DWViewUtil.getStatusBarHeight(mDWContext.getActivity()) / 2;
            }
        }
        // Portrait exits slide back to the root position. Landscape exits compute targets for a
        // box centred in the decor view.
        if (isPortrait) {
            mFullHeight = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            mFullWidth = DWViewUtil.getPortraitScreenWidth();
            startNormalfromPortraitAnimation(mNormallocation[0], mNormallocation[1] + statusBarsY);
        } else {
            mFullHeight = DWViewUtil.getRealWithInPx(mDWContext.getActivity());
            mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            // With centred placement, each target is the root position minus half the gap between
            // full and inline size. Example: mFullWidth 2000, inline height 608, root y 300 gives
            // ty = -696 + 300 = -396. In a 2000-tall decor the centred box top is 696, so it lands
            // at 300.
            startNormalfromLandscapeAnimation((-(mFullHeight - mDWContext.mWidth) / 2 + mNormallocation[0]),
                    statusBarsY + (-(mFullWidth - mDWContext.mHeight) / 2 + mNormallocation[1]));
        }
    }


    /**
     * Shrinks the container from portrait full size to inline while translating it from 0 to the
     * root position. Each frame replaces the params with fresh wrap-content ones without margins,
     * so the box sits at the decor's origin and the translation alone positions it.
     */
    private void startNormalfromPortraitAnimation(int translationX, int translationY) {
        ObjectAnimator objXAnimator = ObjectAnimator.ofFloat(containerView,
                "translationX", 0f, translationX);
        ObjectAnimator objYAnimator = ObjectAnimator.ofFloat(containerView,
                "translationY", 0f, translationY);
        containerView.setTranslationY(this.translationY);
        containerView.setTranslationX(this.translationX);
        mFulltoNormalSet = new AnimatorSet();
        ValueAnimator objHWAnimator = ValueAnimator.ofFloat(90.0F, 0.0F);
        objHWAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();//90-0
                FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(
                        -2, -2);
                rParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth)
                        * rate / 90.0F);
                rParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight)
                        * rate / 90.0F);
                containerView.setLayoutParams(rParams);
            }
        });
        mFulltoNormalSet.setDuration(TOGGLESCREEN_ANIMATION);
        mFulltoNormalSet
                .play(objHWAnimator)
                .with(objXAnimator)
                .with(objYAnimator);
        mFulltoNormalSet.start();
        mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNormalfromPortraitEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startNormalfromPortraitEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Restores the navigation bar right away. On the handler it then moves the container back
     * under the root, reapplies the translation saved on entry, resets the screen states to NORMAL
     * and drops the hardware layer. The back-key unhook runs synchronously, before the posted
     * step.
     */
    private void startNormalfromPortraitEnd() {
        if (mDWContext.getWindow() == null) {
            DWViewUtil.setNavigationBar(mDWContext.getActivity().getWindow(), mLastUiOptions);
        } else {
            DWViewUtil.setNavigationBar(mDWContext.getWindow(), mLastUiOptions);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (containerView.getParent() != rootView) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    params.gravity = Gravity.CENTER;
                    containerView.requestLayout();
                    if (containerView.getParent() != null && containerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) containerView.getParent()).removeView(containerView);
                        rootView.addView(containerView, params);
                    }
                    //设置全屏的时候从结束态进入需要手动重新设置一下 seekto(getDuration)的次数计算
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(), false);
                    }
                    containerView.setTranslationX(translationX);
                    containerView.setTranslationY(translationY);
                    containerView.requestLayout();
                    mAnimationRunning = false;

                }
                mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
                mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mVideoView.onVideoScreenChanged(DWVideoScreenType.NORMAL);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        // 如果用户主动设置了返回键status 就不unHook了。
        if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
            mDWContext.unregisterKeyBackEventListener(this);
        }
    }


    /**
     * Rotates the container from its current angle back to 0 while shrinking and translating it.
     * Since rate = |angle|, a box at 90 or -90 starts at full size and ends at inline size. Centre
     * gravity on each frame keeps it in the middle of the decor view.
     */
    private void startNormalfromLandscapeAnimation(int translationX, int translationY) {
        ObjectAnimator objXAnimator = ObjectAnimator.ofFloat(containerView,
                "translationX", translationX);
        ObjectAnimator objYAnimator = ObjectAnimator.ofFloat(containerView,
                "translationY", translationY);
        containerView.setTranslationY(this.translationY);
        containerView.setTranslationX(this.translationX);
        mFulltoNormalSet = new AnimatorSet();
        ObjectAnimator objHWAnimator = ObjectAnimator.ofFloat(containerView,
                "rotation", 0);
        objHWAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = Math.abs((float) animation.getAnimatedValue());//90-0
                FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(-2,
                        -2);
                rParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth)
                        * rate / 90.0F);
                rParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight)
                        * rate / 90.0F);
                rParams.gravity = Gravity.CENTER;
                containerView.setLayoutParams(rParams);
            }
        });
        mFulltoNormalSet.setDuration(TOGGLESCREEN_ANIMATION);
        mFulltoNormalSet
                .play(objHWAnimator)
                .with(objXAnimator)
                .with(objYAnimator);
        mFulltoNormalSet.start();
        mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNormalfromLandscapeEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startNormalfromLandscapeEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Finishes like the portrait exit: the navigation bar is restored at once, the container
     * returns to the root with the saved translation, the screen states reset, and the back key is
     * unhooked unless the context manages it.
     */
    private void startNormalfromLandscapeEnd() {
        if (mDWContext.getWindow() == null) {
            DWViewUtil.setNavigationBar(mDWContext.getActivity().getWindow(), mLastUiOptions);
        } else {
            DWViewUtil.setNavigationBar(mDWContext.getWindow(), mLastUiOptions);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (containerView.getParent() != rootView) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    params.gravity = Gravity.CENTER;
                    containerView.requestLayout();
                    if (containerView.getParent() != null && containerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) containerView.getParent()).removeView(containerView);
                        rootView.addView(containerView, params);
                    }
                    //设置全屏的时候从结束态进入需要手动重新设置一下 seekto(getDuration)的次数计算
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(), false);
                    }
                    containerView.setTranslationX(translationX);
                    containerView.setTranslationY(translationY);
                    containerView.requestLayout();
                    mAnimationRunning = false;

                }
                mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
                mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mVideoView.onVideoScreenChanged(DWVideoScreenType.NORMAL);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        // 如果用户主动设置了返回键status 就不unHook了。
        if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
            mDWContext.unregisterKeyBackEventListener(this);
        }
    }

    /**
     * Consumes back in either full-screen mode by toggling out, including while a transition runs
     * and toggleScreen ignores the request. Inline it returns false so the host handles the key.
     */
    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        if (mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN
                || mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            toggleScreen();
            return true;
        }

        return false;
    }

    /**
     * Tears down in order: lifts the container out of the decor view if one was used, stops the
     * sensor, destroys the view, cancels running sets, then drops all handler messages. Clearing
     * the handler last also discards pending fade-in steps.
     */
    public void destroy() {
        if (mDecorView != null) {
            mDecorView.removeView(containerView);
        }
        try {
            if (mDWScreenOrientationListener != null) {
                mDWScreenOrientationListener.disable();
            }
        } catch (Throwable e) {
        }
        mVideoView.destroy();
        if (null != mFulltoNormalSet && mFulltoNormalSet.isRunning()) {
            mFulltoNormalSet.cancel();
        }
        if (null != mNormaltoFullSet && mNormaltoFullSet.isRunning()) {
            mNormaltoFullSet.cancel();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The cast holds because the constructor only ever builds a TextureVideoView; the same holds
     * for the two methods below.
     */
    public void setFirstRenderAdapter(FirstRenderAdapter firstRenderAdapter) {
        if (mVideoView != null) {
            ((TextureVideoView) mVideoView).setFirstRenderAdapter(firstRenderAdapter);
        }
    }

    public void setInnerStartFuncListener(InnerStartFuncListener innerStartFuncListener) {
        if (mVideoView != null) {
            ((TextureVideoView) mVideoView).setInnerStartFuncListener(innerStartFuncListener);
        }
    }

    /**
     * Forwards hint values to the view; nothing happens without a view.
     */
    public void callWithMsg(Map<String, String> hintMap) {
        if (mVideoView != null) {
            ((TextureVideoView) mVideoView).callWithMsg(hintMap);
        }
    }

    /**
     * Called by startVideo when the state allows a start; it is set through setOnStartListener.
     */
    interface OnStartListener {
        void start();
    }

    /**
     * Called by retryVideo just before the view restarts.
     */
    interface RetryListener {
        void retry();
    }

    /**
     * Names the six moves between full-screen modes, each carrying a string value. The transition
     * methods compare the constants only.
     */
    public enum FullOritation {
        /**
         * 横屏 -- 竖屏
         */
        LANDSCAPE_FULL90_TO_PORTRAIT_FULL("landscape90_portrait"),
        LANDSCAPE_FULL270_TO_PORTRAIT_FULL("landscape270_portrait"),
        /**
         * 横屏 -- 横屏
         */
        LANDSCAPE_FULL90_TO_LANDSCAPE_FULL270("landscape90_landscape270"),
        LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90("landscape270_landscape90"),
        /**
         * 竖屏 -- 横屏
         */
        PORTRAIT_FULL_TO_LANDSCAPE_FULL270("portrait_landscape270"),
        PORTRAIT_FULL_TO_LANDSCAPE_FULL90("portrait_landscape90");

        private String value;

        FullOritation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
