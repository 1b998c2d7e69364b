/*
 * Plays a panoramic video in a fragment, with a title bar, play/pause, gyroscope and split-screen
 * toggles, a seek bar and a share button. The url, live flag and title arrive as fragment
 * arguments. onViewCreated builds the VR view and attaches the player listeners, onResume attaches
 * the click handlers and starts playback, and onPause detaches them and pauses. Once the player
 * reports it is prepared, a Timer runs SeekBarTimerTask every 500 ms to copy the position into the
 * seek bar, and SeekBarEvent turns drags into seeks. The overlay controls are hidden by one shared
 * Handler and Runnable, which most interactions reschedule five seconds ahead.
 */
package com.taobao.trip.multimedia.pano.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.panovr.media.IMediaPlayerProxy;
import com.alibaba.ais.vrsdk.panovr.video.VRVideoView;
import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.multimedia.pano.common.HideUIRunnable;
import com.taobao.trip.multimedia.utils.ShareUtils;

import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MultimediaPanoNewVideoFragment extends TripBaseFragment {
    public static final String LUA_NAME = "multimedia_panorama_video";
    private static final String TAG = "MultimediaPanoNewVideoFragment";
    private Toast mToast = null;
    private ImageView splitBtn, gyroscopBtn, backBtn, playBtn;
    private VRVideoView mVideoView;
    /**
     * Requires API level 15 or higher. When false, onCreate leaves the page, and onViewCreated,
     * onResume and onPause return at once.
     */
    private boolean mIsVersionSurppot = Build.VERSION.SDK_INT >= 15;
    /**
     * When true, the play button, time labels and seek bar are hidden, and the flag is passed to
     * setVideoPath and written into the share link.
     */
    private boolean mIsLive = false;
    private String defaultUrl;
    private SeekBar seekbar;
    private String mTitle;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TextView mTvElapsedTime;
    private TextView mTvTotalTime;
    /**
     * The video length as the player reports it, formatted as milliseconds. It stays 0 until
     * onPrepared, and onResume treats 0 as "not prepared yet".
     */
    private int mDuration = 0;
    private View topTitleLayout, bottomControlLayout;
    /**
     * Shared by all controls: an interaction removes mRunnable and posts it again, so the overlays
     * hide 5000 ms after the last touch.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mIsVersionSurppot) {
            toast("您当前手机版本太低", Toast.LENGTH_SHORT);
            popToBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.multimedia_pano_video_page, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        if (!mIsVersionSurppot) return;

        // One instance is kept so that buffering start can show it and buffering end can cancel
        // that same toast.
        mToast = Toast.makeText(mAct, R.string.buffering_start, Toast.LENGTH_SHORT);

        if (getArguments().containsKey("live")) {
            // Boolean.valueOf gives true only for the string "true" in any letter case; any other
            // value, null included, gives false.
            mIsLive = Boolean.valueOf(getArguments().getString("live"));
        }

        mVideoView = new VRVideoView(mAct, VRRenderType.EQUIRECTANGULAR_MONO_PANORAMA, 0);

        defaultUrl = getArguments().getString("url");
        // A missing url only shows a warning; setVideoPath below still receives null.
        if (defaultUrl == null) {
            toast("视频资源地址错误", Toast.LENGTH_SHORT);
        }

        TextView titleTex = (TextView) v.findViewById(R.id.titleTex);
        // The title view is hidden when the key is absent or holds null; an empty string still
        // leaves the view visible with no text.
        if (getArguments().containsKey("title")) {
            mTitle = getArguments().getString("title");

            if (mTitle == null) {
                titleTex.setVisibility(View.GONE);
            } else {
                titleTex.setText(mTitle);
            }
        } else {
            titleTex.setVisibility(View.GONE);
        }

        gyroscopBtn = (ImageView) v.findViewById(R.id.gyroscopeBtn);
        // Each toggle keeps its current state as a drawable id in its view tag, and its click
        // handler compares against that id to decide which way to switch. Initially the gyroscope
        // is on, split is off and the button shows the pause icon.
        gyroscopBtn.setTag(R.drawable.ic_pano_gyroscope_on);
        splitBtn = (ImageView) v.findViewById(R.id.splitBtn);
        splitBtn.setTag(R.drawable.ic_pano_split_btn_off);
        backBtn = (ImageView) v.findViewById(R.id.backBtn);
        playBtn = (ImageView) v.findViewById(R.id.pauseBtn);
        playBtn.setTag(R.drawable.ic_pause_video);
        topTitleLayout = v.findViewById(R.id.topTitleLayout);
        bottomControlLayout = v.findViewById(R.id.bottomControlLayout);

        mHandler = new Handler();
        mRunnable = new HideUIRunnable(topTitleLayout, bottomControlLayout, playBtn);
        // The controls hide five seconds after the page opens unless an interaction reschedules
        // the runnable.
        mHandler.postDelayed(mRunnable, 5000);

        mTvElapsedTime = (TextView) v.findViewById(R.id.multimedia_tv_elapsed_time);
        mTvTotalTime = (TextView) v.findViewById(R.id.multimedia_tv_total_time);
        seekbar = (SeekBar) v.findViewById(R.id.seekBar);
        // Progress is in per-mille of the duration. The timer task, SeekBarEvent and onPrepared
        // all convert with 1000, so changing this scale means changing them as well.
        seekbar.setMax(1000);

        if (mIsLive) {
            playBtn.setVisibility(View.GONE);
            mTvElapsedTime.setVisibility(View.INVISIBLE);
            mTvTotalTime.setVisibility(View.INVISIBLE);
            seekbar.setVisibility(View.INVISIBLE);
        }

        ((LinearLayout) v.findViewById(R.id.video_layout)).addView(mVideoView.getView());

        mVideoView.setDistortionEnabled(true);
        mVideoView.setVideoPath(defaultUrl, mIsLive);
        // The prepared listener registered here is what first starts the progress timer and
        // attaches the seek listener.
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setBgColor(0.5f, 0.5f, 0.5f);
        // Taps on the video show or hide the overlay controls.
        mVideoView.setOnTouchListener(mTouchListener);

        v.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long intentTime = System.currentTimeMillis();
                // Ignores taps that come within 2000 ms of the previous share. sTimeStamp is
                // static, so this window is shared by every instance of the fragment.
                if (intentTime - sTimeStamp < 2000) {
                    return;
                }
                sTimeStamp = intentTime;

                // Without a url there is nothing to share, so no page is opened.
                if (TextUtils.isEmpty(defaultUrl)) {
                    return;
                }

                // params are URL-encoded JSON
                StringBuilder nativeBuilder = new StringBuilder("page://").append("multimedia_panorama_video?");
                nativeBuilder.append("params=");
                nativeBuilder.append("%7B");
                // fastjson turns the url into a quoted JSON string, which is then percent-encoded.
                // For example, a/b?x=1 becomes %22a%2Fb%3Fx%3D1%22.
                nativeBuilder.append("%22url%22").append("%3A").append(Uri.encode(JSON.toJSONString(defaultUrl)));
                nativeBuilder.append("%2C");
                // live is written as a quoted string because onViewCreated reads it back with
                // getString and Boolean.valueOf.
                nativeBuilder.append("%22live%22").append("%3A").append("%22").append(String.valueOf(mIsLive)).append("%22");
                nativeBuilder.append("%2C");
                nativeBuilder.append("%22from_share%22").append("%3A").append("%22").append("true").append("%22");
                nativeBuilder.append("%2C");
                // Values go as encoded JSON strings; a null title is a JSON null and sets no title.
                nativeBuilder.append("%22title%22").append("%3A").append(Uri.encode(JSON.toJSONString(mTitle)));
                nativeBuilder.append("%7D");

                Bundle bundle = new Bundle();
                // Without a title, the fixed share title is used on its own; with a title, the
                // title is appended to the bracketed prefix.
                bundle.putString("title", TextUtils.isEmpty(mTitle) ? "飞猪视界" : "【飞猪视界】" + mTitle);
                bundle.putString("content", "我在这里发现一个非常有意思的VR视频，赶快来看看吧！");
                bundle.putString("native_url", String.valueOf(nativeBuilder));
                bundle.putBoolean("is_landspace", true);
                bundle.putString("img_url", "http://img.alicdn.com/tps/TB1X3VOPXXXXXXNXXXXXXXXXXXX-150-150.png");
                // The QR code encodes the same in-app link as native_url.
                bundle.putString("qrcode", ShareUtils.formartQR(String.valueOf(nativeBuilder)));
                // The share page receives everything through the bundle, and no transition
                // animation is played.
                openPage(false, "shareV2", bundle, Anim.none);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mIsVersionSurppot) return;
        doPause();
    }

    /**
     * Cancels the progress timer and clears every control listener, so nothing fires while paused,
     * then pauses playback and the VR view. onResume recreates the listeners, and it recreates the
     * timer once a duration is known.
     */
    private void doPause() {
        if (null != mTimer) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and onResume
            // builds a new one.
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (splitBtn != null) {
            splitBtn.setOnClickListener(null);
        }
        if (gyroscopBtn != null) {
            gyroscopBtn.setOnClickListener(null);
        }
        if (backBtn != null) {
            backBtn.setOnClickListener(null);
        }
        if (playBtn != null) {
            playBtn.setOnClickListener(null);
        }
        mVideoView.pauseVideo();
        mVideoView.onPause();

        // Removes the seek listener so a drag while paused cannot seek the player.
        seekbar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsVersionSurppot) return;
        // Click handlers are attached on each resume because doPause clears all of them.
        splitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splitClicked();
            }
        });
        gyroscopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gyroClicked();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.onBackPressed();
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClicked();
            }
        });

        // Before prepare mDuration is 0, so setup is left to onPrepared. After prepare, this
        // rebuilds the timer and seek listener that doPause discarded.
        if (mDuration != 0) {
            mTimer = new Timer();
            mTimerTask = new SeekBarTimerTask(mVideoView, seekbar, mTvElapsedTime, getActivity(), mDuration);
            mTimer.schedule(mTimerTask, 0, SeekBarTimerTask.INTERVAL_TIME);
            seekbar.setOnSeekBarChangeListener(new SeekBarEvent(mVideoView, mHandler, mRunnable, mTvElapsedTime, mDuration));
        }

        // Playback resumes even if the user had paused it with the button.
        mVideoView.playVideo();
        mVideoView.onResume(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mVideoView) {
            // Uses the onPause(true) overload when the view is torn down, and skips it if the
            // video view was never created.
            mVideoView.onPause(true);
        }
    }

    /**
     * 轮询将数据同步到UI
     */
    public static class SeekBarTimerTask extends TimerTask {
        /**
         * Poll period in milliseconds, used both here and in onResume.
         */
        public static final int INTERVAL_TIME = 500;
        private VRVideoView mVideoView;
        private SeekBar mSeekBar;
        private TextView mTvElapsedTime;
        private Activity mActivity;
        private int mDuration;

        public SeekBarTimerTask(VRVideoView videoView, SeekBar seekBar, TextView tvElapsedTime, Activity activity, int duration) {
            this.mVideoView = videoView;
            this.mSeekBar = seekBar;
            this.mTvElapsedTime = tvElapsedTime;
            this.mActivity = activity;
            mDuration = duration;
        }

        @Override
        public void run() {
            // The code scales getBufferPercentage as a fraction of 1: for example, 0.42 gives a
            // secondary progress of 420 out of 1000.
            mSeekBar.setSecondaryProgress((int) (mSeekBar.getMax() * mVideoView.getBufferPercentage()));
            // Skips updates while the thumb is held, so the poll does not move it under the user's
            // finger, and while the video is paused.
            if (!mSeekBar.isPressed() && mVideoView.isPlaying()) {
                int currentTime = mVideoView.getCurrentPosition();
                // Example: position 30000 of duration 120000 gives 0.25 * 1000 = 250.
                mSeekBar.setProgress((int) ((currentTime * 1.0 / mDuration) * 1000));
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                // Formatting in GMT keeps the device's time zone offset out of the result, so
                // 3723000 prints as 01:02:03.
                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                final String currentHMS = format.format(currentTime);
                // The activity may be null if the task was built while the fragment was detached;
                // the label update is then skipped.
                if (null == mActivity) {
                    return;
                }
                // TimerTask.run executes on the Timer's background thread, so the label text is
                // set through runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvElapsedTime.setText(currentHMS);
                    }
                });
            }
        }
    }

    /**
     * Seek Bar 事件实现
     */
    public static class SeekBarEvent implements SeekBar.OnSeekBarChangeListener {
        private VRVideoView mVideoView;
        private Handler mHandler;
        private Runnable mRunnable;
        private TextView mTvElapsedTime;
        private int mDuration;

        public SeekBarEvent(VRVideoView videoView, Handler handler, Runnable runnable, TextView tvElapsedTime, int duration) {
            this.mVideoView = videoView;
            this.mHandler = handler;
            this.mRunnable = runnable;
            this.mTvElapsedTime = tvElapsedTime;
            mDuration = duration;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the label; setProgress calls from the timer task
            // arrive with fromUser false and are ignored.
            if (fromUser) {
                final int progressFinal = progress;
                // Example: progress 500 with duration 200000 gives 100000 ms, shown as 00:01:40.
                double postion = (double) progressFinal / 1000;
                int time = (int) (postion * mDuration);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String currentHMS = format.format(time);
                mTvElapsedTime.setText(currentHMS);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the pending hide so the controls stay visible while the thumb is dragged.
            mHandler.removeCallbacks(mRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the five-second hide countdown once the drag ends.
            mHandler.postDelayed(mRunnable, 5000);
            try {
                final int progressFinal = seekBar.getProgress();
                double postion = (double) progressFinal / 1000;
                int time = (int) (postion * mDuration);
                // The player is sought only when the thumb is released, not on every change during
                // the drag.
                mVideoView.seekTo(time);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String currentHMS = format.format(time);
                mTvElapsedTime.setText(currentHMS);
            } catch (Exception e) {
                // An exception from the seek is only logged, and the drag leaves no other effect.
                UniApi.getLogger().w(TAG, e);
            }
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947391.0.0";
    }

    public void gyroClicked() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5000);
        // While the tag is the "on" drawable, a click switches to track mode 1 and shows the "off"
        // icon; otherwise it switches to mode 3 and shows "on" again.
        int drawableId = (int) gyroscopBtn.getTag();
        if (drawableId == R.drawable.ic_pano_gyroscope_on) {
            gyroscopBtn.setImageResource(R.drawable.ic_pano_gyroscope_off);
            gyroscopBtn.setTag(R.drawable.ic_pano_gyroscope_off);
            mVideoView.setTrackMode(1);
        } else {
            gyroscopBtn.setImageResource(R.drawable.ic_pano_gyroscope_on);
            gyroscopBtn.setTag(R.drawable.ic_pano_gyroscope_on);
            mVideoView.setTrackMode(3);
        }
    }

    public void splitClicked() {
        LinearLayout videoLayout = (LinearLayout) getView().findViewById(R.id.video_layout);
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5000);
        int drawableId = (int) splitBtn.getTag();
        if (drawableId == R.drawable.ic_pano_split_btn_off) {
            // When the tag is the "off" drawable, VR split mode is turned on; otherwise it is
            // turned off. Icon and tag follow in each case.
            mVideoView.setVRMode(true);
            splitBtn.setImageResource(R.drawable.ic_pano_split_btn_on);
            splitBtn.setTag(R.drawable.ic_pano_split_btn_on);
        } else {
            mVideoView.setVRMode(false);
            splitBtn.setImageResource(R.drawable.ic_pano_split_btn_off);
            splitBtn.setTag(R.drawable.ic_pano_split_btn_off);
        }
        // Requests a new layout of the container after the mode change.
        videoLayout.requestLayout();
    }

    public void playClicked() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5000);
        try {
            // The pause icon means the video is playing: a click pauses it and shows the play
            // icon, and the next click plays it again.
            int drawableId = (int) playBtn.getTag();
            if (drawableId == R.drawable.ic_pause_video) {
                mVideoView.pauseVideo();
                playBtn.setImageResource(R.drawable.ic_play_video);
                playBtn.setTag(R.drawable.ic_play_video);
            } else {
                mVideoView.playVideo();
                playBtn.setImageResource(R.drawable.ic_pause_video);
                playBtn.setTag(R.drawable.ic_pause_video);
            }
        } catch (Exception e) {
            // Playback failures are logged; the icon stays as it was if the call threw before it
            // was changed.
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Listen to event of info and warning.
     */
    private IMediaPlayerProxy.OnInfoListener mOnInfoListener = new IMediaPlayerProxy.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayerProxy mp, int what, int extra) {
            // Logs every info code, including those the switch does not handle.
            UniApi.getLogger().i(TAG, "MediaPlayer Info/Warning number: " + what + ", extra number:" + extra);
            switch (what) {
                // buffering start
                case 701:
                    if (mToast != null) {
                        mToast.show();
                    }
                    break;
                // buffering end
                case 702:
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    break;
            }

            // Returns true for every code, whether or not the switch handled it.
            return true;
        }
    };

    /**
     * Listen to event of error.
     */
    private IMediaPlayerProxy.OnErrorListener mOnErrorListener = new IMediaPlayerProxy.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayerProxy mp, int what, int extra) {
            // Errors are only logged; the UI and the controls are left unchanged.
            UniApi.getLogger().e(TAG, "MediaPlayer Error number: " + what + ", extra number:" + extra);
            return true;
        }
    };

    /**
     * Listen to event of completion.
     */
    private IMediaPlayerProxy.OnCompletionListener mOnCompletionListener = new IMediaPlayerProxy.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayerProxy mp) {
            UniApi.getLogger().i(TAG, "onCompletion");
            if (mTvTotalTime != null) {
                // Copies the total time into the elapsed label, so the display ends on the full
                // length even if the last 500 ms poll fell short.
                String totalTime = mTvTotalTime.getText().toString();
                mTvElapsedTime.setText(totalTime);
                mTvTotalTime.setText(totalTime);
            }
            if (playBtn != null) {
                // Sets the tag to the play icon so the next tap calls playVideo.
                playBtn.setImageResource(R.drawable.ic_play_video);
                playBtn.setTag(R.drawable.ic_play_video);
            }
        }
    };

    /**
     * Listen to event of prepared.
     */
    private IMediaPlayerProxy.OnPreparedListener mOnPreparedListener = new IMediaPlayerProxy.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayerProxy mp) {
            // Once prepared, the duration is known, and both the timer task and the seek listener
            // receive this value when they are built.
            mDuration = mp.getDuration();
            UniApi.getLogger().i(TAG, "mDuration " + mDuration);
            if (null != mTvTotalTime) {
                SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                formatDate.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String totalTime = formatDate.format(mDuration);
                // The elapsed label starts from the player's reported position rather than from
                // zero.
                String elapsedTime = formatDate.format(mp.getPosition());
                mTvElapsedTime.setText(elapsedTime);
                mTvTotalTime.setText(totalTime);
            }
            mTimer = new Timer();
            mTimerTask = new SeekBarTimerTask(mVideoView, seekbar, mTvElapsedTime, getActivity(), mDuration);
            mTimer.schedule(mTimerTask, 0, SeekBarTimerTask.INTERVAL_TIME);
            // Converts the seek bar's current progress back into time and seeks there. For
            // example, progress 250 with duration 80000 seeks to 20000.
            mVideoView.seekTo((int) ((seekbar.getProgress() / 1000.0) * mDuration));
            // Attached only now because it converts progress to time with mDuration, which was 0
            // before prepare.
            seekbar.setOnSeekBarChangeListener(new SeekBarEvent(mVideoView, mHandler, mRunnable, mTvElapsedTime, mDuration));
        }
    };
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            // Reacts only when the finger lifts, so a drag that pans the panorama still ends by
            // toggling the controls.
            if (action == MotionEvent.ACTION_UP) {
                // When the controls are hidden, they are shown and the hide is rescheduled five
                // seconds out; when they are visible, the hide runs at once.
                if (topTitleLayout.getVisibility() == View.GONE) {
                    topTitleLayout.setVisibility(View.VISIBLE);
                    bottomControlLayout.setVisibility(View.VISIBLE);
                    // The play button stays hidden for live streams, matching onViewCreated.
                    if (playBtn != null && !mIsLive) {
                        playBtn.setVisibility(View.VISIBLE);
                    }
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 5000);
                } else {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.post(mRunnable);
                }
                // Consumes only the lift event; all other actions return false to the caller.
                return true;
            }
            return false;
        }
    };

    /**
     * Time of the last accepted share tap, in milliseconds. It is static, so every instance of the
     * fragment shares it.
     */
    private static long sTimeStamp;

}
