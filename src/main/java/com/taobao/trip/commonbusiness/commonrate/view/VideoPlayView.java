/*
 * Plays a video in a full-screen overlay laid over an Activity's decor view. playVideo hides the
 * system bars, builds a player sized to the screen width and adds its view here, then moves this
 * layout into the decor view. That attach starts playback in onAttachedToWindow. The close button
 * calls dismissPopupVideoLayer, which restores the bars, detaches the overlay (closing the video
 * in onDetachedFromWindow) and tells the VideoStateListener. Player full-screen and normal-screen
 * events are passed on to the same listener.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;
import com.taobao.trip.multimedia.fliggyplayer.IZenvelixVideoLifecycleListener;

import mivevan.android.uniapi.UniApi;

public class VideoPlayView extends FrameLayout {
    private static final String TAG = VideoPlayView.class.getSimpleName();
    private Activity mActivity;

    private ZenvelixVideoPlayer mediaPlayer;
    private IconFontTextView mCloseButton;
    /**
     * Holds the decor view's system UI flags from before the bars were hidden, so they can be
     * restored on close (API 19 and above only).
     */
    private int systemUiVisibility;

    private VideoStateListener mStateListener;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets mActivity and inflates the layout. Views built through the other
     * constructors have no close button, and playVideo adds nothing to them.
     */
    public VideoPlayView(Activity ctx) {
        super(ctx);
        mActivity = ctx;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.commonbiz_rate_video_play_view, this);
        // An empty click handler makes the overlay consume taps, so they do not reach the screen
        // beneath it.
        contentView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
            }
        });
        mCloseButton = (IconFontTextView) contentView.findViewById(R.id.iftv_close);
        mCloseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismissPopupVideoLayer();
            }
        });
    }

    /**
     * An empty or null URL returns before the system bars are touched. The overlay is removed from
     * any earlier parent before it is added to the decor view, because a view can have only one
     * parent.
     */
    public void playVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The bars are hidden before the player is created, so the current flags are saved before
        // this view appears.
        showNavigationBar(false);
        if (mActivity != null) {
            mediaPlayer = createVideoPlayerInstance(url);
            // If the builder returns null, the bars stay hidden and nothing is shown.
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setFiggyVideoLifecycleListner(new VideoListener());
            View videoView = mediaPlayer.getView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
            addView(videoView);

            // Adding to the decor view places the overlay above all of the Activity's content, and
            // it triggers onAttachedToWindow, which starts playback.
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (null != rootView) {
                rootView.addView(this);
            }
        }
    }

    /**
     * The player is as wide as the screen, with wrap-content height, sound on and no mute icon,
     * and it center-crops the video to fill its frame.
     */
    private ZenvelixVideoPlayer createVideoPlayerInstance(String videoUrl) {
        int screenW = ScreenUtils.getScreenW(mActivity);
        ZenvelixVideoPlayer.Builder builder = new ZenvelixVideoPlayer.Builder(mActivity);
        builder.setVideoUrl(videoUrl);
        builder.setWidth(screenW);
        builder.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        builder.setMute(false);
        builder.setMuteIconDisplay(false);
        builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
        return builder.create();
    }

    /**
     * Handles player lifecycle events. It reacts only to completion, errors, and full-screen or
     * normal-screen changes; the other callbacks do nothing.
     */
    private class VideoListener implements IZenvelixVideoLifecycleListener {
        @Override
        public void onVideoPrepared(Object o) {
        }

        @Override
        public void onVideoComplete() {
            // Shows the controls again when playback ends, so the user can replay or close.
            if (mediaPlayer != null) {
                mediaPlayer.showController();
            }
        }

        @Override
        public void onVideoClose() {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoError(Object player, int what, int extra) {
            UniApi.getLogger().d(TAG, "Object o : " + player + "what :" + what + " extra :" + extra);
        }

        @Override
        public void onVideoFullScreen() {
            if (null != mStateListener) {
                mStateListener.onVideoFullScreen();
            }
        }

        @Override
        public void onVideoNormalScreen() {
            if (null != mStateListener) {
                mStateListener.onVideoNormalScreen();
            }
        }

        @Override
        public void onVideoProgressChanged(int i, int i2, int i3) {

        }

        @Override
        public void onVideoSeekTo(int i) {

        }

        @Override
        public void onVideoInfo(Object o, int i, int i2) {

        }

        @Override
        public void onVideoPause(boolean b) {

        }

        @Override
        public void onVideoPlay() {

        }
    }

    /**
     * Restores the system bars first, then removes the overlay from its parent, which triggers
     * onDetachedFromWindow and closes the video. The listener is told even when the view had no
     * parent.
     */
    private void dismissPopupVideoLayer() {
        showNavigationBar(true);
        if (mActivity != null && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (null != mStateListener) {
            mStateListener.onClosePlayerView();
        }
    }

    /**
     * On API 19 and above, hiding saves the current flags and sets immersive-sticky full screen
     * with the navigation bar hidden; showing clears FLAG_FULLSCREEN and writes the saved flags
     * back. Any exception, such as mActivity being null, is printed and ignored.
     */
    private void showNavigationBar(boolean isShow) {
        try {
            if (isShow) {
                if (Build.VERSION.SDK_INT < 19) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                } else {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                }
            } else {
                if (Build.VERSION.SDK_INT < 19) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
                } else {
                    systemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when playVideo adds the overlay to the decor view. It hides the player's own close
     * control, since the overlay's close button does that job, and starts playback.
     */
    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            if (mediaPlayer != null) {
                mediaPlayer.hideCloseView();
                mediaPlayer.start();
            }
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.getMessage());
        }
    }

    /**
     * Removing the overlay from its parent ends up here, so every way of detaching closes the
     * video.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            if (null != mediaPlayer) {
                mediaPlayer.closeVideo();
            }
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.getMessage());
        }
    }

    public void setStateListener(VideoStateListener listener) {
        mStateListener = listener;
    }

    public interface VideoStateListener {
        void onClosePlayerView();

        void onVideoFullScreen();

        void onVideoNormalScreen();
    }
}
