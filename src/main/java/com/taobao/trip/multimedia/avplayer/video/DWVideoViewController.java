/*
 * Embeds a looping-capable TextureVideoView and forwards most of the IDWVideo calls straight to
 * it, adding start/restart rules and an optional local caching proxy for the source URL. It
 * switches between an inline layout and a landscape full screen by moving the container view from
 * its parent to the window's decor view, rotating it 90 degrees with a 300 ms animation while
 * resizing it, and moving it back the same way. The full-screen flag, back-key registration and
 * navigation-bar state change only through toggleScreen and the animation end callbacks. A
 * broadcast receiver registered in the constructor pauses on headset unplug or on a switch to a
 * mobile network, notifies added network listeners, and stays registered until destroy.
 */
package com.taobao.trip.multimedia.avplayer.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.cache.library.HttpProxyCacheServer;
import com.taobao.trip.multimedia.avplayer.cache.library.PlayerEnvironment;
import com.taobao.trip.multimedia.avplayer.common.IDWBackKeyEvent;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLayerListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.INetworkChangedListener;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.DWViewUtil;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the back key itself while full screen, so it registers with the context only for that
 * period.
 */
public class DWVideoViewController implements IDWVideo,IDWBackKeyEvent {
    private static final String TAG = DWVideoViewController.class.getSimpleName();
    private OnStartListener mOnStartListener;
    private AvContext mDWContext;
    private ViewGroup containerView;
    private BaseVideoView mVideoView;
    /**
     * Checked only inside setVideoSource, so useVideoCache must be called before the source is set
     * to have any effect.
     */
    private boolean mUseVideoCache = true;
    /**
     * Window coordinates of rootView taken when full screen starts; reused as the margins for the
     * animated layout and to compute the return translation.
     */
    private int[] mNormallocation = new int[2];
    private AnimatorSet mNormaltoFullSet;
    private AnimatorSet mFulltoNormalSet;
    private FrameLayout mDecorView;
    private ViewGroup rootView;
    private String mProxyUrl;
    private HttpProxyCacheServer mProxy;
    /**
     * Computed once when still zero and then kept, while mFullWidth is recomputed on every switch.
     */
    private int mFullHeight;
    private int mFullWidth;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * controller.
     */
    private Handler mHandler = new Handler();
    /**
     * Makes the status bar flag be set at most once per full-screen animation on API level 18.
     */
    private boolean statusBarHide;
    /**
     * These four hold the container's transform from before full screen and are written back when
     * the return animation ends; the same-named locals in the two animation methods shadow them.
     */
    private float translationX;
    private float translationY;
    private float scaleX;
    private float scaleY;
    private boolean mIsFullScreen;
    /**
     * UI options returned by hideNavigationBar, passed back to showNavigationBar on the way out.
     */
    private int mLastUiOptions;
    /**
     * Set when an animation is built and cleared on end or cancel; toggleScreen ignores calls
     * while it is set.
     */
    private boolean mAnimationRunning;
    private BroadcastReceiver mReceiver;

    private List<INetworkChangedListener> mNetworkListenerList;
    /**
     * Previous mute state; mute(false) only computes a reduced volume when this was true.
     */
    private boolean mMute;

    /**
     * The receiver is registered here, so destroy must be called to unregister it from the
     * activity.
     */
    public DWVideoViewController(AvContext context  , boolean loop) {
        mDWContext = context;
        mVideoView = new TextureVideoView(mDWContext.getActivity(),true);
        mVideoView.setLooping(loop);
        registerNetworkListener();
    }

    public void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    public View getView() {
        return mVideoView.getView();
    }

    public BaseVideoView getBaseVideoView() {
        return mVideoView;
    }

    @Override
    public void startVideo() {
        // Any state other than 1 or 2 goes to the start listener, which must already be set or a
        // NullPointerException follows; states 1 and 2 do nothing.
        if (mVideoView.getVideoState() != 1 && mVideoView.getVideoState() != 2) {

            mOnStartListener.start();
        }
    }

    /**
     * Also treats a recycled view as finished when its state before release was 4.
     */
    boolean isRealComplete() {
        return mVideoView.getVideoState() == 4 || mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 4;
    }

    public void startVideoInner() {

        // States 5 and 8 are started first; the state is then read again, since this call may
        // change it.
        if (mVideoView.getVideoState() == 5 || mVideoView.getVideoState() == 8 ) {
            mVideoView.startVideo();
        }
        
        // For state 4 playback restarts from zero: a recycled view only has its stored position
        // reset, a live one is seeked.
        if (mVideoView.getVideoState() == 4 || (mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 4)) {
            if(mVideoView.isRecycled()){
                mVideoView.setLastPosition(0);
            }else{
                mVideoView.seekTo(0);
            }
            playVideo();
        } else {
            mVideoView.startVideo();
        }
    }

    public void setVideoSource(String url) {
        if(url.startsWith("//")){
            
        }
        mProxyUrl = url;
        // The proxy is used only when caching is on and the SDK level is below 16 or above 19; on
        // level 16 to 19 the URL is used as given.
        if (mUseVideoCache && (Build.VERSION.SDK_INT > 19 || Build.VERSION.SDK_INT < 16)) {
            String proxy = "";
            try {
                proxy = System.getProperty("http.proxyHost");
            } catch (Exception e) {

            }
            // A system HTTP proxy host turns the local cache off; an unset property or an
            // exception leaves the value empty, so the cache proxy is used.
            if (TextUtils.isEmpty(proxy)) {
                mProxy = PlayerEnvironment.getProxy(mDWContext.getActivity());
                mProxyUrl = mProxy.getProxyUrl(url);
            }
        }
        // Holds either the proxied URL or the original one, and is what the view plays.
        mVideoView.setVideoPath(Uri.parse(mProxyUrl));
    }

    public void mute(boolean mute) {
        if(mute){
            mVideoView.setVolume(0.0f);
        }else {
            float volume = 1.0f;
            // Unmuting after a mute uses the system music stream ratio capped at 0.25 instead of
            // full volume; otherwise 1.0 is used.
            if(mMute){
                AudioManager audioManager = (AudioManager) mDWContext.getActivity()
                        .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // For example, 6 of 15 steps gives 0.4, capped to 0.25; 3 of 15 gives 0.2, which
                // is kept.
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/
                        (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if(volume > 0.25f){
                    volume = 0.25f;
                }
            }
            mVideoView.setVolume(volume);
        }
        // Saved after the volume is applied, so the check above sees the earlier state.
        mMute = mute;
    }

    @Override
    public int getSurfaceWidth() {
        return mVideoView.getSurfaceWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mVideoView.getSurfaceHeight();
    }

    @Override
    public void setVolume(float volume) {
        mVideoView.setVolume(volume);
    }

    @Override
    public void setVolumeSystem(int volume) {
        mVideoView.setVolumeSystem(volume);
    }

    @Override
    public int getVolume() {
        return mVideoView.getVolume();
    }

    @Override
    public int getMaxVolume() {
        return mVideoView.getMaxVolume();
    }

    @Override
    public float getBrightness() {
        return mVideoView.getBrightness();
    }

    @Override
    public void setBrightness(float brightness) {
        mVideoView.setBrightness(brightness);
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
    public void seekTo(int mSec) {
        mVideoView.seekTo(mSec);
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
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void toggleScreen() {
        // Calls while either animation set runs, or before a posted set has started, are dropped,
        // so a switch cannot be reversed mid-flight.
        if ((mNormaltoFullSet != null && mNormaltoFullSet.isRunning()) || (mFulltoNormalSet != null && mFulltoNormalSet.isRunning()) || mAnimationRunning) {
            return;
        }
        if (isFullScreen()) {
            toNormalScreen();
            // Navigation bar work happens right after the animation is scheduled, not when it
            // ends.
            DWViewUtil.showNavigationBar(mDWContext.getActivity(), mLastUiOptions);
        } else {
            toFullScreen();
            mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getActivity());
        }
    }

    @Override
    public int getVideoState() {
        return mVideoView.getVideoState();
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void retryVideo() {
        // Restarts only from state 3, or from a recycled view whose state before release was 3.
        if (mVideoView.getVideoState() == 3 || (mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 3)) {
            mVideoView.startVideo();
        }
    }

    @Override
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener videoLifecycleListener) {
        mVideoView.registerIVideoLifecycleListener(videoLifecycleListener);
    }

    @Override
    public void registerIDWVideoLayerListener(IDWVideoLayerListener listener) {
        mVideoView.registerIDWVideoLayerListener(listener);
    }

    /**
     * Switches to full screen without animation: the container is sized straight to the full
     * dimensions on the decor view and landscape orientation is requested.
     */
    private void toRealFullScreen() {
        mVideoView.prePlayOnFullScreen();
        // Same dimension rules as the animated path: the cached height, then a fresh width.
        mFullHeight = mFullHeight == 0 ? DWViewUtil.getRealWithInPx(mDWContext.getActivity()) : mFullHeight;
        mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
        mDWContext.getActivity()
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }
        if (mDecorView == null) {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        }
        if (containerView.getParent() != mDecorView) {
            rootView.removeView(containerView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            layoutParams.width = mFullWidth;
            layoutParams.height = mFullHeight;
            mDecorView.addView(containerView, layoutParams);
        }
        mIsFullScreen = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.playOnFullScreen();
            }
        });
        if (mDWContext != null) {
            mDWContext.registerKeyBackEventListener(this);
        }
    }

    /**
     * Switches back without animation, requesting portrait and moving the container into rootView
     * on the next loop pass with the context's width and height centred.
     */
    private void toRealNormalScreen() {
        mVideoView.prePlayOnNormalScreen();
        mFullHeight = mFullHeight == 0 ? DWViewUtil.getRealWithInPx(mDWContext.getActivity()) : mFullHeight;
        mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
        mDWContext.getActivity()
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsFullScreen = false;
        if (mDWContext != null) {
            mDWContext.unregisterKeyBackEventListener(this);
        }
        // The view move is posted, so full-screen state and the back-key listener are already
        // cleared when it runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
                layoutParams.gravity = Gravity.CENTER;
                containerView.requestLayout();

                mDecorView.removeView(containerView);
                rootView.addView(containerView, layoutParams);
                containerView.requestLayout();
                mVideoView.playOnNormalScreen();
            }
        });

    }

    private void toFullScreen() {
        statusBarHide = false;
        // A view without a parent and grandparent cannot be moved, so the call returns before any
        // state changes.
        if(getView().getParent() == null || getView().getParent().getParent() == null){
            return;
        }
        mAnimationRunning = true;
        // The parent and grandparent are captured only the first time and reused on later
        // switches.
        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }
        // Hardware layer during the animation, reset to none when it ends.
        containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A new array so the location from this switch replaces any earlier one.
        mNormallocation = new int[2];
        rootView.getLocationInWindow(mNormallocation);
        translationX = containerView.getTranslationX();
        translationY = containerView.getTranslationY();
        scaleX = containerView.getScaleX();
        scaleY = containerView.getScaleY();
         /*
        * if mDecorView is null ,get window form activity ,add containerLayout to the Decorview
        * */
        if (mDecorView == null) {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        }
        /*
        * set the full screen height ,and width
        * */
        mFullHeight = mFullHeight == 0 ? DWViewUtil.getRealWithInPx(mDWContext.getActivity()) : mFullHeight;
        mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());

        // Reuses the container's own layout params, so they must be FrameLayout.LayoutParams; size
        // and margins keep it in its inline spot on the decor view before it animates.
        if (containerView.getParent() != mDecorView) {
            rootView.removeView(containerView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            layoutParams.width = mDWContext.mWidth;
            layoutParams.height = mDWContext.mHeight;
            if (layoutParams.topMargin != mNormallocation[1])
                layoutParams.topMargin = mNormallocation[1];
            if (layoutParams.leftMargin != mNormallocation[0])
                layoutParams.leftMargin = mNormallocation[0];
            mDecorView.addView(containerView, layoutParams);
        }
        /*
        * control the animation to rotate
        * */
        int translationX = (mFullHeight - mFullWidth) / 2;
        final float rotation = 90;
        // Worked example: full height 1920, full width 1080, rootView at (0, 300) gives X target
        // (1920 - 1080) / 2 - 0 = 420 and Y target (1080 - 1920) / 2 - 300 = -720; the halving is
        // integer division.
        int targetValueX = translationX - mNormallocation[0];
        float translationY = (mFullWidth - mFullHeight) / 2 - mNormallocation[1];
        // Below API level 18 the Y target is shifted down by the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            translationY += DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
        }
        float targetValueY = translationY;
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(containerView, "translationX", targetValueX);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(containerView, "translationY", targetValueY);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(containerView, "rotation", 0, rotation);

        mNormaltoFullSet = new AnimatorSet();
        mNormaltoFullSet.setDuration(300);
        mNormaltoFullSet.play(rotationAnim);
        mNormaltoFullSet.play(translationXAnim);
        mNormaltoFullSet.play(translationYAnim);

        // Started on a later loop pass, so the update and end listeners added below are in place
        // first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNormaltoFullSet.start();
            }
        });
        rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degree = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Size moves linearly from the inline size to the full size as rotation goes 0 to
                // 90; with inline height 608 and full height 1920, 45 degrees gives 608 + 1312 *
                // 0.5 = 1264.
                layoutParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth) * degree / rotation);
                layoutParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight) * degree / rotation);
                layoutParams.topMargin = mNormallocation[1];
                layoutParams.leftMargin = mNormallocation[0];
                containerView.setLayoutParams(layoutParams);

                // On API level 18 only, the full-screen window flag is set once rotation passes 20
                // degrees.
                if(degree>20 && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && !statusBarHide){
                    mDWContext.getActivity().getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    statusBarHide = true;
                }
            }
        });
        mNormaltoFullSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Cleared at once, but the full-screen flag and back-key registration wait for the
                // posted runnable.
                mAnimationRunning = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The full-screen flag becomes true only here, after the animation, not
                        // when toggleScreen is called.
                        containerView.requestLayout();
                        mIsFullScreen = true;
                        mVideoView.playOnFullScreen();
                        if (mDWContext != null) {
                            mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                        }
                        containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mVideoView.prePlayOnFullScreen();
    }

    private void toNormalScreen() {
        // Same early return as toFullScreen when the view has no parent and grandparent.
        if(getView().getParent() == null || getView().getParent().getParent() == null){
            return;
        }
        mAnimationRunning = true;
        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }
        containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mFullHeight = mFullHeight == 0 ? DWViewUtil.getRealWithInPx(mDWContext.getActivity()) : mFullHeight;
        mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
        if (mDecorView == null) {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        }
        // Clears on API level 18 the window flags set during the entry animation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WindowManager.LayoutParams attrs = mDWContext.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDWContext.getActivity().getWindow().setAttributes(attrs);
            mDWContext.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Targets mirror the entry path using the inline size and the saved location; below API
        // level 18 half the status bar height is taken off Y.
        int translationX = -(mFullHeight - mDWContext.mWidth) / 2 + mNormallocation[0];
        int translationY = -(mFullWidth - mDWContext.mHeight) / 2 + mNormallocation[1];
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            translationY -= (DWViewUtil.getStatusBarHeight(mDWContext.getActivity()) / 2);
        }
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(containerView, "translationX", translationX);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(containerView, "translationY", translationY);

        mFulltoNormalSet = new AnimatorSet();
        // Animates from the current rotation to 0, so the update listener sees degrees falling
        // from 90 and shrinks the size back to the inline size.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(containerView, "rotation", 0);
        rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degree = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth) * degree / 90);
                layoutParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight) * degree / 90);
                layoutParams.gravity = Gravity.CENTER;
                containerView.setLayoutParams(layoutParams);
            }
        });

        mFulltoNormalSet.setDuration(300);
        mFulltoNormalSet.play(rotationAnim);
        mFulltoNormalSet.play(translationXAnim);
        mFulltoNormalSet.play(translationYAnim);
        // Started before the end listener is attached; the 300 ms duration means the end callback
        // comes after attachment.
        mFulltoNormalSet.start();
        mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mAnimationRunning = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The container goes back into rootView filling it, and the transform
                        // saved before full screen is restored.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        containerView.requestLayout();
                        mDecorView.removeView(containerView);
                        rootView.addView(containerView , layoutParams);
                        containerView.setTranslationX(DWVideoViewController.this.translationX);
                        containerView.setTranslationY(DWVideoViewController.this.translationY);
                        containerView.setScaleX(scaleX);
                        containerView.setScaleY(scaleY);
                        containerView.requestLayout();
                        mVideoView.playOnNormalScreen();
                        containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                        // Screen brightness is reset from the system value after leaving full
                        // screen.
                        if(mDWContext !=null && mDWContext.getActivity()!=null)
                            setBrightness(DWSystemUtils.getScreenBrightness(mDWContext.getActivity()));
                    }
                });
                // Unlike the entry path, state and back-key registration are updated right away,
                // while the view move is still posted.
                mIsFullScreen = false;
                if (mDWContext != null) {
                    mDWContext.unregisterKeyBackEventListener(DWVideoViewController.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mVideoView.prePlayOnNormalScreen();
    }

    /**
     * Called by startVideo when playback is not already in state 1 or 2.
     */
    public static interface OnStartListener {
        void start();
    }

    public void useVideoCache(boolean useCache) {
        mUseVideoCache = useCache;
    }

    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        // Back in full screen runs the normal exit and consumes the event; otherwise the key is
        // left to others.
        if (mIsFullScreen) {
            toggleScreen();
            return true;
        }
        return false;
    }

    private void initReceiver() {
         /*
            * 监听耳机插拔
            * */
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    if (intent.hasExtra("state")) {
                        try {
                            // A headset state of 0 pauses playback; any other state changes
                            // nothing.
                            if (intent.getIntExtra("state", 0) == 0) {
                                pauseVideo();
                            } else {
                                intent.getIntExtra("state", 0);
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().w(TAG, e);
                        }
                    }

                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                    ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        // A change to a mobile network pauses only playback in state 1.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (getBaseVideoView().getVideoState() == 1) {
                                pauseVideo();
                            }
                        } else {
                            networkInfo.getType();
                        }
                    }
                    // Every listener is notified in insertion order on each connectivity
                    // broadcast, even when no network is active and networkInfo is null.
                    if (mNetworkListenerList != null && mNetworkListenerList.size() > 0) {
                        for (int i = 0; i < mNetworkListenerList.size(); i++) {
                            mNetworkListenerList.get(i).onNetworkChanged(context, networkInfo);
                        }
                    }
                }
            }
        };
    }
    private void unregisterReceiver() {
        // Nulling the field makes a second call do nothing instead of unregistering again.
        if(mReceiver!=null) {

            mDWContext.getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    private void registerNetworkListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The receiver is built once and reused if registration runs again.
        if(mReceiver == null) {
            initReceiver();
        }
        mDWContext.getActivity().registerReceiver(mReceiver, filter);
    }
    
    /**
     * Null listeners are ignored; the same listener can be added twice and is then notified twice.
     */
    public void addNetworkListener(INetworkChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mNetworkListenerList == null) {
            mNetworkListenerList = new ArrayList<>();
        }
        mNetworkListenerList.add(listener);
    }
    
    /**
     * Animations are cancelled before the handler is cleared, so runnables their end callbacks
     * post are removed and do not touch the view after destroy.
     */
    public void destroy() {
        mVideoView.destroy();
        unregisterReceiver();
        if(mNetworkListenerList != null) {
            mNetworkListenerList.clear();
        }
        if(mFulltoNormalSet != null && mFulltoNormalSet.isRunning()){
            mFulltoNormalSet.cancel();
        }
        if(mNormaltoFullSet != null&& mNormaltoFullSet.isRunning()){
            mNormaltoFullSet.cancel();
        }
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
