/*
 * Plays a muted, non-looping advertising video with a cover image layered on top. Playback starts
 * only while this view's pid appears in the pids of the selected banner page and the network or
 * remote config allows it. It pauses and releases the player on error, hiding, detaching, screen
 * off, or when another banner page is selected. A broadcast receiver registered on attach and
 * unregistered on detach drives the screen and banner events. On each pause after a start, the
 * player listeners log how long the video played.
 */
package com.taobao.alimama.component.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CpmVideoView extends FrameLayout {

    private static final String TAG = "CpmVideoView";

    /**
     * Created once in init and never reassigned, so the null checks elsewhere only matter for
     * callbacks that arrive before init has run.
     */
    private TaoLiveVideoView videoView;

    /**
     * Set when the view is detached mid-playback, so the next attach resumes playback instead of
     * staying idle.
     */
    private boolean needRestorePlayer = false;
    private String mediaUrl;
    private ImageView coverImageView;
    private String pid;
    private String ifsUrl;
    private String ifsHash;
    // play from  viewPager selected page
    private String currentBannerPid = "";
    /**
     * -1 means no play is being timed; onStart sets it and onPause resets it, so each start logs
     * at most one duration.
     */
    private long videoStartTimestamp = -1;

    public CpmVideoView(Context context) {
        super(context);
        init();
    }

    public CpmVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CpmVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        videoView = new TaoLiveVideoView(getContext());
        videoView.setMuted(true);
        videoView.setLooping(false);
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig("AdSdkCpm");
        config.mScenarioType = 2;
        config.mRenderType = 2;
        config.mConfigGroup = "AdSdkCpm";
        config.mPlayerType = 3;
        config.mbShowNoWifiToast = false;
        videoView.initConfig(config);
        videoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Pausing also releases the player, so an errored video stays stopped until
                // something calls startVideo again.
                pauseVideo();
                UserTrackLogs.trackAdLog("video_component_error", "videoURL=" + mediaUrl
                        , "error_code=" + i, "extra=" + i1
                        , "pid=" + pid);
                return false;
            }
        });
        videoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
            @Override
            public void onStart(IMediaPlayer iMediaPlayer) {
                TaoLog.Logd(TAG, "onMediaStart " + pid);
                videoStartTimestamp = SystemClock.uptimeMillis();
                if (coverImageView.getVisibility() == VISIBLE) {
                    // The cover is hidden 200 ms after the start callback rather than at once, so
                    // it stays over the first frames.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coverImageView.setVisibility(GONE);
                        }
                    }, 200);

                }
            }
        });


        videoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
            @Override
            public void onPause(IMediaPlayer iMediaPlayer) {
                TaoLog.Logd(TAG, "onMediaPause " + pid);
                if (videoStartTimestamp != -1) {
                    // Uptime-based, so a span such as start at 10000 ms and pause at 13500 ms logs
                    // play_duration=3500.
                    long playDuration = SystemClock.uptimeMillis() - videoStartTimestamp;
                    UserTrackLogs.trackAdLog("cpm_video_statistics",
                            "play_duration=" + playDuration,
                            "video_url=" + mediaUrl,
                            "ifs_url=" + ifsUrl,
                            "pid=" + pid,
                            "ifs_hash=" + ifsHash);
                    KeySteps.mark("cpm_video_statistics",
                            "play_duration=" + playDuration,
                            "video_url=" + mediaUrl,
                            "ifs_url=" + ifsUrl,
                            "pid=" + pid,
                            "ifs_hash=" + ifsHash);
                    videoStartTimestamp = -1;
                }
            }
        });

        // -1 is MATCH_PARENT for both sides. The video goes in at index 0 and the cover at index
        // 1, so the cover is drawn above and hides the video while visible.
        LayoutParams params = new LayoutParams(-1, -1);
        addView(videoView, 0, params);
        coverImageView = new ImageView(getContext());

        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coverImageView, 1, params);

    }

    public void setVideoUrl(String url) {
        // Kept for the error and statistics logs as well as handed to the player.
        mediaUrl = url;
        if (videoView != null) {
            videoView.setVideoPath(url);
        }

    }

    public void setCoverImage(Bitmap bitmap) {
        coverImageView.setImageDrawable(new BitmapDrawable(bitmap));

    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setIfsUrl(String ifsUrl) {
        this.ifsUrl = ifsUrl;
        // The hash is computed once here and only used as a field in the statistics logs.
        this.ifsHash = NEW_IfsCommitter.hashRequest(ifsUrl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (videoView != null && needRestorePlayer) {
            startVideo();
            needRestorePlayer = false;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("action_banner_pager_selected");
        // Registered on each attach and unregistered on each detach, so registrations stay paired
        // across repeated attach cycles.
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaoLog.Logd(TAG, "onDetachedFromWindow");
        if (videoView != null && videoView.isPlaying()) {
            TaoLog.Logd(TAG, "onDetachedFromWindow needRestorePlayer");
            needRestorePlayer = true;
            pauseVideo();
        }

        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; the catch only logs it.
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            TaoLog.Loge(TAG, "unregister receiver error=" + e);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (videoView == null) {
            return;
        }
        // Becoming visible only tries to play, and startVideo still applies its pid and network
        // checks.
        if (visibility == VISIBLE) {
            TaoLog.Logd(TAG, "onVisibilityChanged try to play " + pid);
            startVideo();
        } else if (videoView.isPlaying()) {
            TaoLog.Logd(TAG, "onVisibilityChanged pause " + pid);
            pauseVideo();
        }
    }


    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            // Releasing after pause frees the player, so a later startVideo has to start it again
            // from its video path.
            videoView.release(false);
        }
    }

    private void startVideo() {
        if (videoView != null && !videoView.isPlaying()) {
            // contains is a substring test, so pid 12 passes when the selected pids string is
            // a123, and any pid passes a string that contains it.
            if(TextUtils.isEmpty(currentBannerPid) || !currentBannerPid.contains(pid)) {
                return;
            }
            // The cpm_play_video_for_4g switch in the alimama_ad namespace defaults to on, and
            // then video plays on any network without the Wi-Fi check below.
            String play4G = OrangeConfig.getInstance().getConfig("alimama_ad",
                    "cpm_play_video_for_4g", "on");
            if (TextUtils.equals("on", play4G)) {
                videoView.start();
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A missing active network counts as no Wi-Fi.
            boolean isWifiAvailable = (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
            if (isWifiAvailable) {
                TaoLog.Logd(TAG, "video is about to play " + pid);
                videoView.start();
            } else {
                // Without Wi-Fi the player is not started and the cover is shown in its place.
                coverImageView.setVisibility(VISIBLE);
            }
        }

    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (videoView == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TaoLog.Logd(TAG, "ACTION_SCREEN_OFF pause " + pid);
                pauseVideo();
                // The cover is shown again so the stopped frame is hidden until playback resumes
                // and onStart hides it.
                coverImageView.setVisibility(VISIBLE);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                startVideo();
            } else if ("action_banner_pager_selected".equals(action)) {
                String selectedPids = intent.getStringExtra("pids");
                // Stored even when empty or null, which disables startVideo until a later
                // broadcast lists this pid again.
                currentBannerPid = selectedPids;
                if (TextUtils.isEmpty(selectedPids) || !selectedPids.contains(pid)) {
                    TaoLog.Logd(TAG, "broadcast try to pause " + pid);
                    pauseVideo();
                } else {
                    TaoLog.Logd(TAG, "broadcast try to play " + pid);
                    startVideo();
                }

            }
        }
    };

}
