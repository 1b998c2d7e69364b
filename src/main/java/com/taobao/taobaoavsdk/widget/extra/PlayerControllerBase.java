/*
 * Drives a video player's on-screen controls (play/pause button, seek bar, time labels,
 * playback-rate label and full-screen button) and a rotating full-screen mode, while the actual
 * playback calls are left as overridable methods that return defaults here. It listens to player
 * events (prepared, start, pause, completion, error) and to seek-bar drags, and refreshes the
 * controls by polling the position every 700 ms on a main-looper Handler, which
 * start/prepare/pause events start and stop. The seek bar always works on a 0–1000 scale. The
 * fields newPosition, mIsFullScreen and mAnimationRunning are shared by the polling, dragging and
 * screen-toggle code. Full screen is done by moving the view into the window's decor view and
 * animating a 90° rotation, translation and resize, then putting the view back at its saved
 * parent, index, params and translation on return.
 */
package com.taobao.taobaoavsdk.widget.extra;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.media.DWViewUtil;
import com.taobao.mediaplay.common.IPlayRateChangedListener;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.lang.reflect.Method;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself as the seek-bar listener, the Handler callback for the polling loop and the
 * back-key listener; the player and video-view listener interfaces only forward to the matching
 * *Inner methods.
 */
public class PlayerControllerBase implements SeekBar.OnSeekBarChangeListener, Handler.Callback,
        KeyBackController.OnBackKeyListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, TaoLiveVideoView.OnStartListener, TaoLiveVideoView.OnPauseListener {


    private static final String TAG = "PlayerControllerBase";

    /**
     * Indexes 0, 1 and 2 of this array match the normal, high and very-high label strings chosen
     * in initPlayRateView, so its length and order must stay in step with that switch.
     */
    private static final float[] PLAY_RATE_ARRAY = new float[] { 1f, 1.5f, 2f };

    /**
     * Null until setControllerHolder or setDefaultControllerHolder runs; most public methods
     * return early while it is null.
     */
    private ControllerHolder mControllerHolder;

    private PlayProgressListenerBase mPlayProgressListener;

    private SeekStopTrackingListenerBase mSeekStopTrackingListener;

    private ToggleScreenListenerBase mToggleScreenListener;

    private IPlayRateChangedListener mPlayRateControlListener;

    private KeyBackController mKeyBackController;

    private Handler mHandler;
    /**
     * True while the user is dragging the seek bar; it stops the polling loop from overwriting the
     * bar and the current-time label mid-drag.
     */
    private boolean mIsSeekBarOnChange = false;
    /**
     * True only while the controls come from the inflated default layout, which this object then
     * adds to and removes from getView() itself.
     */
    private boolean mIsDefaultController = false;
    private View mDefaultControllerView;
    /**
     * Stores the last SHOW_* value passed to showController(int).
     */
    private int mShowType = SHOW_ALL;
    /**
     * Current position in PLAY_RATE_ARRAY; it advances only after a rate change is actually
     * applied.
     */
    private int mPlayRateIndex = 0;

    /**
     * When true, init wires the playback-rate label's click handler, and SHOW_NONE hides that
     * label.
     */
    protected boolean mNeedPlayRateView = false;
    /**
     * Lets SHOW_PLAY_CONTROLLER paint the default controller's background too; SHOW_ALL always
     * paints it.
     */
    protected boolean mShowVideoPlayBg = false;
    /**
     * When true, releasing the seek bar at or past the end completes and releases the player
     * instead of seeking.
     */
    protected boolean mShouldCompleteWhenTrackOut = false;
    /**
     * When true, both screen transitions are skipped if getConfig() is null or its render type is
     * 1.
     */
    protected boolean mNeedCheckFullScreenRenderType = false;
    /**
     * When true, toNormalScreen restores the saved translations before animating, so the return
     * animation starts from them.
     */
    protected boolean mSetTranslationInStartOfNormalScreen = false;

    /**
     * Flipped at the start of toggleScreen and set again when an animation ends; onBackKeyDown and
     * refreshController read it.
     */
    private boolean mIsFullScreen = false;
    private Context mContext;
    /**
     * Shared between polling and dragging: it holds the last polled position so unchanged
     * positions skip the UI update, and during a drag it holds the target position in ms that
     * onStopTrackingTouch seeks to.
     */
    private int newPosition = 0;
    // animation
    AnimatorSet mNormaltoFullSet;
    /**
     * A new set is built on each transition; only the most recent one is kept.
     */
    AnimatorSet mFulltoNormalSet;
    /**
     * The view's parent before full screen, captured once on the first transition and used to
     * reinsert the view afterwards.
     */
    ViewGroup rootView;
    /**
     * The view's child index inside rootView, so the view goes back to the same place in its
     * parent's order.
     */
    int mIndex;
    /**
     * Captured only the first time; on return the view is re-added with these params, or with
     * centred W×H FrameLayout params if none were captured.
     */
    ViewGroup.LayoutParams mLayoutParams;
    /**
     * Window coordinates of the view before full screen; toFullScreen uses them as margins and
     * both transitions use them in the translation math.
     */
    int[] mNormallocation = new int[2];
    int mWidth;
    int mHeight;
    /**
     * Translations the view had before full screen, restored after it is returned to rootView.
     */
    float translationX;
    float translationY;
    /**
     * The Activity window's decor view, which hosts the view while it is full screen.
     */
    FrameLayout mDecorView;
    /**
     * Sizes of the unrotated view when full: mFullWidth is the landscape length along the screen's
     * long side and mFullHeight the screen's real width, since after a 90° turn the view's width
     * lies along the screen height.
     */
    int mFullWidth;
    int mFullHeight;
    /**
     * Guards both transitions so a second toggle during the 300 ms animation is ignored; it is
     * cleared on end or cancel.
     */
    boolean mAnimationRunning;
    /**
     * Makes the API-18 FLAG_FULLSCREEN call happen only once per full-screen animation.
     */
    boolean statusBarHide;
    /**
     * SHOW_* values are the cases handled by showController(int); any other value only makes the
     * layout visible.
     */
    public static final int SHOW_ALL = 1;
    /**
     * 只播放页
     */
    public static final int SHOW_PLAY_CONTROLLER = 2;
    /**
     * 全屏按钮
     */
    public static final int SHOW_FULL_SCREEN_BTN = 3;

    public static final int SHOW_NONE = 4;

    /**
     * Polling delay in milliseconds between seek-bar refreshes, passed to sendEmptyMessageDelayed.
     */
    public static final int UPDATE_PROGRESS_TIME = 700;
    public static final int MSG_UPDATE_SEEKBAR_PROGRESS = 1;

    /**
     * Back-key handling is only created for an Activity context; with any other context, back
     * never leaves full screen and the start/pause icon updates are skipped.
     */
    public PlayerControllerBase(Context context){
        mContext = context;
        if(mContext instanceof Activity){
            mKeyBackController = new KeyBackController((Activity) mContext);
        }
    }

    /**
     * Returns null here; with mNeedCheckFullScreenRenderType set, a null config stops both screen
     * transitions.
     */
    public TaoLiveVideoViewConfig getConfig() {
        return null;
    }

    /**
     * Returns null here, but the default-controller and screen-toggle code cast it to ViewGroup or
     * call its methods, so those paths need a non-null view.
     */
    public View getView() {
        return null;
    }

    /**
     * Returns false here, so the play button's click takes the setup-then-start branch.
     */
    public boolean isPlaying() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Called with a position in ms computed from the seek bar; does nothing here.
     */
    public void seekTo(int mesc) {

    }

    public int getBufferPercentage() {
        return 0;
    }

    public void start() {

    }

    public void pause() {

    }

    public boolean hasVideoView() {
        return false;
    }

    /**
     * The rate label only changes rate when both hasVideoView and this return true.
     */
    public boolean isInPlaybackState() {
        return false;
    }

    public void setPlayRate(float rate) {

    }

    /**
     * Called just before start() when the play button is tapped while not playing.
     */
    public void setup() {

    }

    public void release() {

    }
    /**
     * Called when a drag is released at or past the end and mShouldCompleteWhenTrackOut is set,
     * followed by release().
     */
    public void onVideoViewComplete() {

    }

    /**
     * The player callbacks below only forward to the *Inner methods, which hold the behaviour.
     */
    public void onPrepared(IMediaPlayer mp) {
        onPreparedInner(mp);
    }

    public void onCompletion(IMediaPlayer mp) {
        onCompletionInner(mp);
    }

    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return onErrorInner(mp, what, extra);
    }


    /**
     * Registered with KeyBackController only once a full-screen animation ends; returning true
     * consumes the back key and starts the animation back to normal size.
     */
    public boolean onBackKeyDown(KeyEvent event) {
        if (mIsFullScreen){
            toggleScreen(false);
            return true;
        }
        return false;
    }

    public void onStart(IMediaPlayer player) {
        onStartInner(player);
    }

    public void onPause(IMediaPlayer player) {
        onPauseInner(player);
    }

    /**
     * A null holder is ignored and the current one stays; otherwise any inflated default view is
     * detached before the caller's views are wired.
     */
    public void setControllerHolder(ControllerHolder controllerHolder) {
        if (controllerHolder == null) {
            return;
        }
        // Reads mIsDefaultController before it is cleared below, so the default layout is removed
        // only when it was the one in use.
        removeControllerView();
        mControllerHolder = controllerHolder;
        mIsDefaultController = false;
        init();
    }

    public void setPlayRateListener(IPlayRateChangedListener listener) {
        mPlayRateControlListener = listener;
    }

    /**
     * Wires click and seek listeners onto whichever holder is current, resets the time labels,
     * starts polling and makes the controls visible; every optional view is null-checked, so a
     * holder may leave any of them out.
     */
    private void init() {
        if (mControllerHolder.playOrPauseButton != null) {
            mControllerHolder.playOrPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing shows the start icon and starting shows the pause icon; the icon is
                    // set here at once rather than waiting for the player's start or pause
                    // callback.
                    if (isPlaying()) {
                        pause();
                        mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
                    } else {
                        setup();
                        start();
                        mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
                    }
                }
            });

            // Makes the button's first icon match the player's current state.
            if (isPlaying()) {
                mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
            } else {
                mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
            }
        }

        // Must be set before the holder is attached, because it is only checked here.
        if(mNeedPlayRateView){
            initPlayRateView();
        }

        if (mControllerHolder.toggleScreenButton != null) {
            mControllerHolder.toggleScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleScreen(false);
                }
            });
        }

        // Progress is kept in thousandths, so position 30 000 of 120 000 ms shows as 250.
        if (mControllerHolder.seekBar != null) {
            mControllerHolder.seekBar.setOnSeekBarChangeListener(this);
            mControllerHolder.seekBar.setMax(1000);
        }

        if (mControllerHolder.currentTimeTv != null) {
            mControllerHolder.currentTimeTv.setText(mContext.getString(R.string.avsdk_defaulttime));
        }

        if (mControllerHolder.totalTimeTv != null) {
            mControllerHolder.totalTimeTv.setText(mContext.getString(R.string.avsdk_defaulttime));
        }

        // watchTimer does nothing if a handler already exists, so re-initialising never runs two
        // polling loops.
        watchTimer();
        showController();
    }

    /**
     * Each tap moves to the next rate in a cycle of three, for example index 2 wraps to 0 and rate
     * 1f.
     */
    public void initPlayRateView() {
        if(mControllerHolder.mPlayRateView != null) {
            mControllerHolder.mPlayRateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The next index is computed but not stored yet, so a tap that cannot be
                    // applied leaves the label and index unchanged.
                    int nextIndex = (mPlayRateIndex + 1) % PLAY_RATE_ARRAY.length;
                    float rate = PLAY_RATE_ARRAY[nextIndex];
                    // Both checks must pass before the rate is applied; otherwise the tap does
                    // nothing.
                    if (hasVideoView()) {
                        if (!isInPlaybackState()) {
                            return;
                        }
                        setPlayRate(rate);
                    } else {
                        return;
                    }
                    // Saved only after setPlayRate, and the label and listener are then updated
                    // from this index.
                    mPlayRateIndex = nextIndex;
                    switch (mPlayRateIndex) {
                        case 0:
                            mControllerHolder.mPlayRateView.setText(R.string.mediaplay_playrate_normal);
                            break;
                        case 1:
                            mControllerHolder.mPlayRateView.setText(R.string.mediaplay_playrate_high);
                            break;
                        case 2:
                            mControllerHolder.mPlayRateView.setText(R.string.mediaplay_playrate_uphigh);
                            break;
                        default:
                            break;
                    }

                    // The listener receives the index into PLAY_RATE_ARRAY, not the rate value.
                    if(null != mPlayRateControlListener) {
                        mPlayRateControlListener.onPlayRateChanged(mPlayRateIndex);
                    }
                }
            });
        }
    }

    public void setToggleScreenListener(ToggleScreenListenerBase listener) {
        mToggleScreenListener = listener;
    }

    public void setSeekStopTrackingListener(SeekStopTrackingListenerBase listener) {
        mSeekStopTrackingListener = listener;
    }

    public void setPlayProgressListener(PlayProgressListenerBase listener) {
        mPlayProgressListener = listener;
    }

    /**
     * Returns at once if the default layout is already in use; otherwise it inflates the bundled
     * layout, fills a holder with its views and icon resources, and adds it full size over
     * getView().
     */
    public void setDefaultControllerHolder() {
        if (mIsDefaultController) {
            return;
        }
        // Inflated without a parent so it can be added to, removed from and re-added to getView()
        // as a whole.
        mDefaultControllerView = LayoutInflater.from(mContext.getApplicationContext())
                .inflate(R.layout.avsdk_video_bottom_controller, null, false);
        mControllerHolder = new ControllerHolder();
        mControllerHolder.controllerLayout = mDefaultControllerView.findViewById(R.id.video_controller_layout);
        mControllerHolder.controllerPlayLayout = mDefaultControllerView.findViewById(R.id.video_controller_play_layout);
        mControllerHolder.playOrPauseButton = (ImageView) mDefaultControllerView.findViewById(R.id.video_controller_play_btn);
        mControllerHolder.currentTimeTv = (TextView) mDefaultControllerView.findViewById(R.id.video_controller_current_time);
        mControllerHolder.totalTimeTv = (TextView) mDefaultControllerView.findViewById(R.id.video_controller_total_time);
        mControllerHolder.seekBar = (SeekBar) mDefaultControllerView.findViewById(R.id.video_controller_seekBar);
        mControllerHolder.toggleScreenButton = (ImageView) mDefaultControllerView.findViewById(R.id.video_controller_fullscreen);
        mControllerHolder.mPlayRateView = (TextView)mDefaultControllerView.findViewById(R.id.video_controller_playrate_icon);
        // The rate label starts hidden; setPlayRateViewShow turns it on.
        if(mControllerHolder.mPlayRateView != null) {
            mControllerHolder.mPlayRateView.setVisibility(View.GONE);
        }

        mControllerHolder.pauseResId = R.drawable.avsdk_video_btn_pause;
        mControllerHolder.startResId = R.drawable.avsdk_video_btn_start;
        mControllerHolder.fullscreenResId = R.drawable.avsdk_video_fullscreen;
        mControllerHolder.unFullscreenResId = R.drawable.avsdk_video_unfullscreen;

        ((ViewGroup) getView()).addView(mDefaultControllerView, new FrameLayout.LayoutParams(-1, -1));
        // Set before init so that showController paints the default background in the SHOW_* cases
        // that check it.
        mIsDefaultController = true;
        init();
    }


    /**
     * False when there is no holder or no controllerLayout, as well as when the layout is not
     * VISIBLE.
     */
    public boolean isVisible() {
        if(mControllerHolder==null) {
            return false;
        }
        return mControllerHolder.controllerLayout != null && mControllerHolder.controllerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Detaches only the inflated default layout; a caller-supplied holder's views are left alone.
     */
    public void removeControllerView() {
        if (mIsDefaultController && mDefaultControllerView != null) {
            ((ViewGroup) getView()).removeView(mDefaultControllerView);
        }
    }

    public void setPlayRateViewShow(boolean isShow) {
        if(mControllerHolder != null && mControllerHolder.mPlayRateView != null) {
            mControllerHolder.mPlayRateView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The null-parent check keeps the default layout from being added twice.
     */
    public void addControllerView() {
        if (mIsDefaultController && mDefaultControllerView != null && mDefaultControllerView.getParent() == null) {
            ((ViewGroup) getView()).addView(mDefaultControllerView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Only sets the flag; no animation runs, and refreshController picks the matching icon.
     */
    public void setFullScreen(boolean isFullScreen){
        mIsFullScreen = isFullScreen;
    }

    /**
     * Resets both icons from isPlaying() and mIsFullScreen without changing any visibility.
     */
    public void refreshController() {
        if(mControllerHolder==null){
            return;
        }
        if (isPlaying()) {
            if (mControllerHolder.playOrPauseButton != null) {
                mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
            }
        } else {
            if (mControllerHolder.playOrPauseButton != null) {
                mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
            }
        }

        if(mIsFullScreen){
            if(mControllerHolder.toggleScreenButton!=null){
                mControllerHolder.toggleScreenButton.setImageResource(mControllerHolder.unFullscreenResId);
            }
        }else{
            if(mControllerHolder.toggleScreenButton!=null){
                mControllerHolder.toggleScreenButton.setImageResource(mControllerHolder.fullscreenResId);
            }
        }
    }

    /**
     * Shows only the outer layout and leaves the per-part visibilities from the last
     * showController(int).
     */
    public void showController() {
        if(mControllerHolder==null){
            return;
        }
        if (mControllerHolder.controllerLayout != null) {
            mControllerHolder.controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always makes the outer layout visible, then chooses which parts show; the background is only
     * set when the default layout is in use.
     */
    public void showController(int showType) {
        if(mControllerHolder==null){
            return;
        }
        if (mControllerHolder.controllerLayout != null) {
            mControllerHolder.controllerLayout.setVisibility(View.VISIBLE);
        }
        // Stored even for unknown values.
        mShowType = showType;
        switch (showType) {
            case SHOW_ALL:
                if (mControllerHolder.controllerPlayLayout != null) {
                    mControllerHolder.controllerPlayLayout.setVisibility(View.VISIBLE);
                }

                if (mControllerHolder.toggleScreenButton != null) {
                    mControllerHolder.toggleScreenButton.setVisibility(View.VISIBLE);
                }

                if (mIsDefaultController && mControllerHolder.controllerLayout!=null){
                    mControllerHolder.controllerLayout.setBackgroundResource(R.drawable.avsdk_video_play_bg);
                }
                break;
            case SHOW_PLAY_CONTROLLER:
                if (mControllerHolder.controllerPlayLayout != null) {
                    mControllerHolder.controllerPlayLayout.setVisibility(View.VISIBLE);
                }
                if (mControllerHolder.toggleScreenButton != null) {
                    mControllerHolder.toggleScreenButton.setVisibility(View.GONE);
                }
                if (mShowVideoPlayBg && mIsDefaultController && mControllerHolder.controllerLayout != null) {
                    mControllerHolder.controllerLayout.setBackgroundResource(R.drawable.avsdk_video_play_bg);
                }
                break;
            // INVISIBLE rather than GONE keeps the play row's space, so the full-screen button
            // does not move.
            case SHOW_FULL_SCREEN_BTN:
                if (mControllerHolder.controllerPlayLayout != null) {
                    mControllerHolder.controllerPlayLayout.setVisibility(View.INVISIBLE);
                }

                if (mControllerHolder.toggleScreenButton != null) {
                    mControllerHolder.toggleScreenButton.setVisibility(View.VISIBLE);
                }
                if (mIsDefaultController && mControllerHolder.controllerLayout != null) {
                    mControllerHolder.controllerLayout.setBackgroundResource(0);
                }
                break;
            // Hides everything inside the still-visible outer layout, including the rate label
            // when it is enabled.
            case SHOW_NONE:
                if (mControllerHolder.controllerPlayLayout != null) {
                    mControllerHolder.controllerPlayLayout.setVisibility(View.INVISIBLE);
                }
                if (mControllerHolder.toggleScreenButton != null) {
                    mControllerHolder.toggleScreenButton.setVisibility(View.GONE);
                }
                if (mIsDefaultController && mControllerHolder.controllerLayout != null) {
                    mControllerHolder.controllerLayout.setBackgroundResource(0);
                }
                if (mNeedPlayRateView && mControllerHolder.mPlayRateView != null) {
                    mControllerHolder.mPlayRateView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * GONE removes the whole bar from layout; polling keeps running.
     */
    public void hideController() {
        if(mControllerHolder==null){
            return;
        }
        if (mControllerHolder.controllerLayout != null) {
            mControllerHolder.controllerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each polling message: it refreshes the labels, the bar and the progress listener,
     * then posts the next message 700 ms later.
     */
    private void updateSeekBarProgress() {
        if(mControllerHolder==null || !hasVideoView() || mHandler == null) {
            return;
        }
        // This position is later compared with newPosition, so nothing is redrawn when playback
        // has not moved or while the user is dragging.
        int position = getCurrentPosition();
        if (!mIsSeekBarOnChange && position != newPosition) {
            newPosition = position;
            int duration = getDuration();
            int pos = 0;
            int percent = 0;
            // With duration 0 or less, the bar and buffer stay at 0 and no division happens; for
            // example position 30 000 and duration 120 000 gives ceil(250.0) = 250.
            if (duration > 0) {
                pos = (int) Math.ceil(position * 1.0f / duration * 1000);
                percent = getBufferPercentage();
            }
            if (mControllerHolder.totalTimeTv != null) {
                mControllerHolder.totalTimeTv.setText(stringForTime(duration));
            }
            if (mControllerHolder.currentTimeTv != null) {
                mControllerHolder.currentTimeTv.setText(stringForTime(position));
            }
            if(mControllerHolder.seekBar!=null) {
                mControllerHolder.seekBar.setProgress(pos);
                // getBufferPercentage is on a 0–100 scale, so ×10 moves it to the bar's 0–1000
                // range.
                mControllerHolder.seekBar.setSecondaryProgress(percent*10);
            }
            if(mPlayProgressListener!=null){
                mPlayProgressListener.onPlayProgress(position);
            }
        }
        // Rescheduled even when nothing changed, so the loop runs until stopTimer removes the
        // messages and clears mHandler.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS,
                UPDATE_PROGRESS_TIME);
    }

    /**
     * Flips the full-screen state and icon first. With needActivityOrientationChange true nothing
     * moves on screen; otherwise a ToggleScreenListenerBase that returns true handles the change
     * itself, and a false return or no listener runs the built-in animation.
     */
    public void toggleScreen(boolean needActivityOrientationChange) {
        if(mControllerHolder==null) {
            return;
        }
        // The flag changes before the animation; the animation's end handler sets it again.
        if (mIsFullScreen) {
            mIsFullScreen = false;
            if (mControllerHolder.toggleScreenButton != null) {
                mControllerHolder.toggleScreenButton.setImageResource(mControllerHolder.fullscreenResId);
            }

            // Both branches call toNormalScreen exactly when the listener is missing or returns
            // false.
            if(!needActivityOrientationChange){
                if(mToggleScreenListener != null && !mToggleScreenListener.toNormalScreen()){
                    toNormalScreen();
                }else if(mToggleScreenListener==null){
                    toNormalScreen();
                }
            }
        } else {
            mIsFullScreen = true;
            if (mControllerHolder.toggleScreenButton != null) {
                mControllerHolder.toggleScreenButton.setImageResource(mControllerHolder.unFullscreenResId);
            }

            if(!needActivityOrientationChange){
                if(mToggleScreenListener != null && !mToggleScreenListener.toFullScreen()){
                    toFullScreen();
                }else if(mToggleScreenListener==null){
                    toFullScreen();
                }
            }
        }
    }

    /**
     * Only user drags are handled; programmatic setProgress from polling has fromUser false, so it
     * cannot trigger a seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mIsSeekBarOnChange = true;
            // Converts thousandths back to ms: progress 250 of duration 120 000 gives 30 000,
            // which the time label shows at once.
            newPosition = (int) (getDuration() * (progress / 1000f));
            if (mControllerHolder.currentTimeTv != null) {
                mControllerHolder.currentTimeTv.setText(stringForTime(newPosition));
            }
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A release at or past the end, with a known duration, completes instead of seeking, and only
     * when mShouldCompleteWhenTrackOut is set; otherwise it seeks to newPosition.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // getDuration() 可能为-1
        int dura = getDuration();
        // With duration -1 or 0 this is false, so the seek branch runs.
        if (dura > 0 && newPosition >= dura) {
            if (mShouldCompleteWhenTrackOut) {
                onVideoViewComplete();
                release();
            }
        } else {
            seekTo(newPosition);
        }

        // Passes whether a drag actually moved the bar before the flag is cleared.
        if(mSeekStopTrackingListener != null){
            mSeekStopTrackingListener.onStopTrackingTouch(mIsSeekBarOnChange);
        }
        // Cleared last so polling resumes normal updates on its next message.
        mIsSeekBarOnChange = false;
    }

    /**
     * Completion and error both reset the controls and stop polling; onErrorInner returns false so
     * the error is not reported as handled.
     */
    public void onCompletionInner(IMediaPlayer mp) {
        resetViewState();
    }

    public boolean onErrorInner(IMediaPlayer mp, int what, int extra) {
        resetViewState();
        return false;
    }

    /**
     * Resets the controls, then fills in the total time once the duration is known; a negative
     * duration leaves the label as reset.
     */
    public void onPreparedInner(IMediaPlayer mp) {
        if(mControllerHolder==null){
            return;
        }
        resetViewState();
        int duration = getDuration();
        // A duration of 0 still shows as 00:00.
        if (duration >= 0) {
            if (mControllerHolder.totalTimeTv != null) {
                mControllerHolder.totalTimeTv.setText(stringForTime(duration));
            }
        }
    }

    /**
     * The icon change is posted with runOnUiThread so it runs on the UI thread whatever thread
     * calls this; polling is started either way.
     */
    public void onStartInner(IMediaPlayer mp) {
        if(mControllerHolder==null){
            return;
        }
        // Without an Activity context the icon is not changed here, but polling still starts.
        if (mControllerHolder.playOrPauseButton != null && mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
                }
            });
        }
        // Restarts the loop that resetViewState or onPauseInner stopped.
        watchTimer();
    }

    /**
     * Shows the start icon and stops polling, so the bar and labels freeze at the paused position.
     */
    public void onPauseInner(IMediaPlayer mp) {
        if(mControllerHolder==null){
            return;
        }
        if (mControllerHolder.playOrPauseButton != null && mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
                }
            });
        }
        // Clears mHandler, so the next onStartInner creates a fresh loop.
        stopTimer();
    }

    /**
     * Stops polling and returns the bar, buffer, current time and play icon to their start values;
     * the total-time label is left unchanged.
     */
    public void resetViewState() {
        if (mControllerHolder == null) {
            return;
        }
        stopTimer();
        // Zeroing newPosition makes the first poll after a restart redraw even if the position
        // matches the old one.
        newPosition = 0;

        if (mControllerHolder.playOrPauseButton != null) {
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
        }
        if (mControllerHolder.currentTimeTv != null) {
            mControllerHolder.currentTimeTv.setText(stringForTime(0));
        }
        if(mControllerHolder.seekBar!=null) {
            mControllerHolder.seekBar.setProgress(0);
            mControllerHolder.seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * Returning false only tells the Handler the message was not consumed; updateSeekBarProgress
     * does its own rescheduling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_SEEKBAR_PROGRESS) {
            updateSeekBarProgress();
        }
        return false;
    }

    /**
     * Back-key unregistration and timer stop run even without a holder; after that, the default
     * layout is detached, while a supplied one is only hidden.
     */
    public void destroy() {
        stopTimer();
        if(mKeyBackController != null){
            mKeyBackController.unregisterKeyBackEventListener(this);
            mKeyBackController = null;
        }
        if(mControllerHolder==null) {
            return;
        }
        if (mIsDefaultController && mDefaultControllerView!=null) {
            ((ViewGroup) getView()).removeView(mDefaultControllerView);
        } else {
            hideController();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending poll, and nulling the field makes
     * updateSeekBarProgress stop if one is already running.
     */
    private void stopTimer() {
        if(mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Creates the handler on the main looper so polling touches views on the UI thread; the first
     * refresh comes 700 ms later, not at once.
     */
    private void watchTimer() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), this);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS,
                    UPDATE_PROGRESS_TIME);
        }
    }

    /**
     * Integer division drops the ms and splits the rest into h:m:s, for example 3 725 000 gives
     * 01:02:05 and 65 000 gives 01:05; values under one second, including -1, give 00:00.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Moves the view into the decor view at its current window position and size, then over 300 ms
     * rotates it 90°, translates it and grows it to mFullWidth×mFullHeight so it covers the screen
     * in landscape.
     */
    private void toFullScreen(){
        // Reset so the API-18 status-bar hiding can run again in this animation.
        statusBarHide=false;
        // Needs an attached view and an Activity, and is ignored while a transition is still
        // running.
        if (getView().getParent() != null && mContext instanceof Activity && !mAnimationRunning) {
            if(mNeedCheckFullScreenRenderType){
                TaoLiveVideoViewConfig config = getConfig();
                // Aborts before mAnimationRunning is set, so a later toggle can still run.
                if(config ==null || config.mRenderType == 1){
                    return;
                }
            }

            // Set before any view is moved so re-entrant toggles during the animation are ignored.
            mAnimationRunning = true;
            if (rootView == null) {
                rootView = (ViewGroup) getView().getParent();
            }
            // Read again on every entry, so the slot is current when the view is moved out.
            mIndex = rootView.indexOfChild(getView());
            // Only the first captured params are kept; later full-screen entries reuse them for
            // the return.
            if(mLayoutParams==null) {
                mLayoutParams = getView().getLayoutParams();
            }
            // A fresh array holds this entry's window position, which both the margins and the
            // return translation use.
            mNormallocation = new int[2];
            getView().getLocationInWindow(mNormallocation);
            translationX = getView().getTranslationX();
            translationY = getView().getTranslationY();
            if (mDecorView == null) {
                mDecorView = (FrameLayout) ((Activity) mContext).getWindow()
                        .getDecorView();
            }

            setSystemBarsVisibility(mDecorView, false);
            // mFullHeight is computed only while it is 0, and a failed real-metrics lookup returns
            // 0, so it is retried next time.
            mFullHeight = mFullHeight == 0 ? getRealWidthInPx(mContext) : mFullHeight;
            // Recomputed on every entry; see getVideoWidthInLandscape for how cutouts and older
            // APIs change it.
            mFullWidth = getVideoWidthInLandscape((Activity) mContext);
            mWidth = getView().getWidth();
            mHeight = getView().getHeight();
            // The view is re-parented only when it is not already in the decor view, and is given
            // margins equal to its old window position, so it first appears where it was.
            if (getView().getParent() != mDecorView) {

                rootView.removeView(getView());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
                params.gravity = Gravity.NO_GRAVITY;
                params.topMargin = mNormallocation[1];
                params.leftMargin = mNormallocation[0];
                mDecorView.addView(getView(), params);
            }
            // Moves the view's centre to the screen centre: the full-size view at left x0 is
            // centred at x0 + FW/2, and the screen centre is FH/2. For a 1080×2340 screen, FH
            // 1080, FW 2340 and view at (0,300), tx = -630 and ty = 630 - 300 = 330.
            int translationX = (mFullHeight - mFullWidth) / 2 - mNormallocation[0];
            int translationY = (mFullWidth - mFullHeight) / 2 - mNormallocation[1];
            int statusbarheight = 0;
            // Below API 18 the status bar is still included, so the target moves down by its
            // height.
            if(Build.VERSION.SDK_INT < 18){
                statusbarheight = getStatusBarHeight(mContext);
                translationY += statusbarheight;
            }

            // Single-value animators take their start value from the view when the set starts, so
            // the movement begins at the view's current translation.
            ObjectAnimator translateX = ObjectAnimator.ofFloat(getView(), "translationX", (float)translationX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(getView(), "translationY", (float)translationY);
            // Rotation uses the view's default centre pivot, which the centring translation above
            // relies on.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(getView(), "rotation", 0f,
                    90f);
            // 同时执行旋转 和移动的动画
            mNormaltoFullSet = new AnimatorSet();
            mNormaltoFullSet.setDuration(300);
            mNormaltoFullSet.play(rotation);
            mNormaltoFullSet.play(translateX);
            mNormaltoFullSet.play(translateY);
            mNormaltoFullSet.start();

            // Each frame resizes the view in proportion to the angle, keeping the original
            // margins; at 45°, for example, width 1080 becomes 1080 + 1260×0.5 = 1710 toward 2340.
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.width = (int) (mWidth + ((mFullWidth - mWidth) * cVal / 90));
                    lp.height = (int) (mHeight + ((mFullHeight - mHeight) * cVal / 90));
                    lp.topMargin = mNormallocation[1];
                    lp.leftMargin = mNormallocation[0];
                    getView().setLayoutParams(lp);
                    // API 18 上旋转过半前隐藏状态栏
                    if(cVal > 20 && Build.VERSION.SDK_INT == 18){
                        // On API 18, FLAG_FULLSCREEN is set once after the rotation passes 20°.
                        if(!statusBarHide) {
                            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            statusBarHide = true;
                        }
                    }

                }
            });

            // This listener is added after start(); the end callback confirms full screen and
            // registers for the back key.
            mNormaltoFullSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared on both end and cancel; only a completed animation sets the
                    // full-screen flag and back-key registration.
                    mAnimationRunning = false;
                    getView().requestLayout();
                    mIsFullScreen = true;
                    // Registered only after the animation ends, so back during the rotation does
                    // not start a return.
                    if(mKeyBackController != null){
                        mKeyBackController.registerKeyBackEventListener(PlayerControllerBase.this);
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

        }
    }

    /**
     * Uses Display.getRealMetrics through reflection to read the full physical width including
     * system bars; any failure is printed and gives 0. The context must be an Activity, since it
     * is cast.
     */
    public static int getRealWidthInPx(Context context) {
        int result = 0;
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            result = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reverses toFullScreen: it shows the system bars, rotates back to 0°, shrinks the view
     * centred in the decor view toward W×H, and translates it back over its old window position;
     * on end it returns the view to rootView with its saved index, params and translations.
     */
    private void toNormalScreen(){
        if (getView().getParent() != null && mContext instanceof Activity && !mAnimationRunning) {
            if(mNeedCheckFullScreenRenderType){
                TaoLiveVideoViewConfig config = getConfig();
                if(config ==null || config.mRenderType == 1){
                    return;
                }
            }

            mAnimationRunning = true;
            if (rootView == null) {
                rootView = (ViewGroup) getView().getParent();
            }
            // Computed the same way as on entry, so the shrink starts from the full-screen size.
            mFullHeight = mFullHeight == 0 ? getRealWidthInPx(mContext) : mFullHeight;
            mFullWidth = getVideoWidthInLandscape((Activity) mContext);

            if (mDecorView == null) {
                mDecorView = (FrameLayout) ((Activity) mContext).getWindow()
                        .getDecorView();

            }

            // On API 19+ clearing the flags brings the bars back; API 18 instead clears
            // FLAG_FULLSCREEN set during the entry animation, and FLAG_LAYOUT_NO_LIMITS.
            setSystemBarsVisibility(mDecorView, true);
            // Clears the fullscreen bit in the window attributes and writes them back.
            if(Build.VERSION.SDK_INT == 18){
                WindowManager.LayoutParams attrs = ((Activity)mContext).getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity)mContext).getWindow().setAttributes(attrs);
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            // The view is centred in the decor view by gravity, so its final left is (FH - W)/2 +
            // tx; solving for x0 gives this. For FH 1080, W 1080 and x0 0, tx = 0; for FW 2340, H
            // 608 and y0 300, ty = 300 - 866 = -566.
            int targetTranslationX = -(mFullHeight - mWidth) / 2 + mNormallocation[0];
            int targetTranslationY = -(mFullWidth - mHeight) / 2 + mNormallocation[1];
            // Below API 18 the vertical target is moved up by half the status-bar height.
            if(Build.VERSION.SDK_INT < 18){
                targetTranslationY -= getStatusBarHeight(mContext)/2;
            }

            // As on entry, the start values are read from the view when the set starts, so the
            // optional reset below changes where the movement begins.
            ObjectAnimator translateX = ObjectAnimator.ofFloat(getView(), "translationX", (float)targetTranslationX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(getView(), "translationY", (float)targetTranslationY);
            // Applying the saved translations before start() makes them the animation's start
            // values.
            if(mSetTranslationInStartOfNormalScreen){
                getView().setTranslationY(translationY);
                getView().setTranslationX(translationX);
            }
            mFulltoNormalSet = new AnimatorSet();
            // Only the end value 0 is given, so the rotation runs back from the current 90°.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(getView(), "rotation", 0f);
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // As the angle falls from 90 to 0, size shrinks from full to W×H; the frame
                    // layout params use centre gravity instead of margins, which the translation
                    // targets above assume.
                    lp.width = (int) (mWidth + ((mFullWidth - mWidth) * cVal / 90));
                    lp.height = (int) (mHeight + ((mFullHeight - mHeight) * cVal / 90));
                    lp.gravity = Gravity.CENTER;
                    getView().setLayoutParams(lp);
                }
            });
            mFulltoNormalSet.setDuration(300);
            mFulltoNormalSet.play(rotation);
            mFulltoNormalSet.play(translateX);
            mFulltoNormalSet.play(translateY);
            mFulltoNormalSet.start();
            // On end the view leaves the decor view and returns to rootView; a cancel only clears
            // the running flag and leaves the view in the decor view.
            mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimationRunning = false;
                    // Used when nothing was captured on entry: centred FrameLayout params at the
                    // pre-full-screen size.
                    if(mLayoutParams == null){
                        mLayoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
                        ((FrameLayout.LayoutParams)mLayoutParams).gravity = Gravity.CENTER;
                    }

                    // Removing from the decor view before adding to rootView keeps the view from
                    // having two parents.
                    mDecorView.removeView(getView());
                    // The saved index puts the view back in its original order among its siblings.
                    rootView.addView(getView(), mIndex, mLayoutParams);
                    getView().setTranslationX(translationX);
                    getView().setTranslationY(translationY);
                    getView().requestLayout();
                    mIsFullScreen = false;
                    if(mKeyBackController != null){
                        mKeyBackController.unregisterKeyBackEventListener(PlayerControllerBase.this);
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

        }
    }

    /**
     * 获取不同分辨处设备高度
     * @param activity
     * @return
     */
    public static int getVideoWidthInLandscape(Activity activity) {
        // Gives the length of the unrotated full-screen view's width, in px. API 18 uses the
        // display height; below 18 it uses display height minus the status bar; API 19–25 uses the
        // real height; API 26+ uses the real height minus the cutout height from DWViewUtil.
        int screenHeight;
        int statusBarHeight;
        // On API 18 the status bar is hidden during the animation, so nothing is subtracted.
        if (Build.VERSION.SDK_INT == 18) {
            screenHeight = getScreenHeight(activity);
            statusBarHeight = 0;
        } else if (Build.VERSION.SDK_INT < 18) {
            screenHeight = getScreenHeight(activity);
            statusBarHeight = getStatusBarHeight(activity);
        }else {
            // API 26 起减去刘海区域高度
            screenHeight = getRealHeightInPx(activity);
            if(Build.VERSION.SDK_INT  < 26) {
                return screenHeight;
            }
            // The cutout height replaces the status-bar height in the subtraction below.
            statusBarHeight = DWViewUtil.getDisplayCutoutHeight(activity);
        }
        return screenHeight - statusBarHeight;
    }

    /**
     * Display.getHeight gives the app area height, which can leave out system bars, unlike
     * getRealHeightInPx.
     */
    public static int getScreenHeight(Activity activity) {
        return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }


    /**
     * Reads the platform's status_bar_height dimen resource; if the id is not found the result is
     * 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when no such resource exists, which the check below relies on.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Same reflective getRealMetrics lookup as getRealWidthInPx but returns heightPixels; any
     * failure gives 0.
     */
    public static int getRealHeightInPx(Context context) {
        int result = 0;
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            result = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works only on API 19 and up and with a non-null view; it replaces the whole system UI flag
     * set rather than combining with it, so showing clears all flags.
     */
    private void setSystemBarsVisibility(View v,boolean show) {
        if (Build.VERSION.SDK_INT > 18 && v != null) {
            int flag  = v.getSystemUiVisibility();
            int cFlags = 0;
            if (show) {
                cFlags = 0;
            } else {
                // Hiding uses immersive-sticky, so bars that reappear on a swipe hide again.
                cFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // The flags are written only when they differ from the current ones.
            if(cFlags != flag) {
                v.setSystemUiVisibility(cFlags);
            }
        }
    }

    /**
     * Only the index is reset; the current rate and the label text stay as they are until the next
     * tap.
     */
    public void setPlayRateDefalut() {
        mPlayRateIndex = 0;
    }

    /**
     * Each method returns true when the implementer has handled that transition itself; false
     * makes toggleScreen run the built-in animation.
     */
    public interface ToggleScreenListenerBase {
        boolean toFullScreen();
        boolean toNormalScreen();
    }

    /**
     * The argument is true only when the user actually dragged the bar, not for a touch that did
     * not move it.
     */
    public interface SeekStopTrackingListenerBase {
        void onStopTrackingTouch(boolean isSeekBarClickUsed);
    }

    /**
     * Called from the polling loop with the current position in ms, only when it has changed and
     * no drag is in progress.
     */
    public interface PlayProgressListenerBase {
        void onPlayProgress(int progress);
    }
}
