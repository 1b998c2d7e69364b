/*
 * A process-wide singleton that caps how many MediaPlayer instances exist at once, keeping them in
 * a MediaPlayerLruCache keyed by video view. A view gets a configured player through
 * initMediaPlayer. When the cache evicts a view, closeVideo saves that view's state and position,
 * releases its player and marks the view recycled. Later, initMediaPlayerAfterRecycle builds a
 * fresh player and resumeMediaPlayerAfterRecycle seeks or restarts it according to the saved
 * state. Meanwhile reorderLruMediaPlayer moves playing views to the recent end so that they are
 * evicted last.
 */
package com.taobao.trip.multimedia.avplayer.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.taobao.trip.multimedia.utils.DWLogUtils;
import com.taobao.trip.multimedia.utils.DWSystemUtils;

import java.util.Iterator;
import java.util.Map;

class MediaPlayerManager {

    /**
     * Set by the constructor to 2 players below API 19 (KITKAT) and 4 from API 19 on. It is
     * static, but it holds a value only after getInstance has run.
     */
    private static int MAX_MEDIAPLAYER_NUMS;

    private MediaPlayerManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MAX_MEDIAPLAYER_NUMS = 2;
        } else {
            MAX_MEDIAPLAYER_NUMS = 4;
        }
    }

    private static volatile MediaPlayerManager singleton = null;
    /**
     * Double-checked locking on a volatile field. The cache is built after the constructor because
     * its size comes from the MAX value the constructor assigns.
     */
    static MediaPlayerManager getInstance() {
        if (singleton == null) {
            synchronized (MediaPlayerManager.class) {
                if (singleton == null) {
                    singleton = new MediaPlayerManager();
                    mediaPlayerLruCache = new MediaPlayerLruCache(MAX_MEDIAPLAYER_NUMS);
                }
            }
        }
        return singleton;
    }

    private static MediaPlayerLruCache mediaPlayerLruCache;

    /**
     * Explicit removal makes entryRemoved call closeVideo with evicted false, which releases the
     * player without saving state.
     */
    MediaPlayer removePlayerFromCache(BaseVideoView DWVideoVideoView) {
        return mediaPlayerLruCache.remove(DWVideoVideoView);
    }

    MediaPlayer getMediaPlayer(BaseVideoView DWVideoVideoView) {
        if (DWVideoVideoView == null) {
            return null;
        }
        return mediaPlayerLruCache.get(DWVideoVideoView);
    }

    /**
     * A reused player is reset to idle first, because MediaPlayer accepts setDataSource only in
     * that state. One try block covers the whole setup, so if setDataSource throws, setSurface and
     * prepareAsync are skipped and the unprepared player is still returned.
     */
    MediaPlayer initMediaPlayer(BaseVideoView DWVideoVideoView) {
        if (DWVideoVideoView == null) {
            return null;
        }
        // 缓存中没有时，由缓存创建新的MediaPlayer实例
        MediaPlayer mediaPlayer = mediaPlayerLruCache.get(DWVideoVideoView);
        if (mediaPlayer == null) {
            return null;
        }

        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            DWLogUtils.e(e);
        }

        try {
            mediaPlayer.setOnPreparedListener(DWVideoVideoView);
            mediaPlayer.setOnVideoSizeChangedListener(DWVideoVideoView);
            mediaPlayer.setOnCompletionListener(DWVideoVideoView);
            mediaPlayer.setOnErrorListener(DWVideoVideoView);
            mediaPlayer.setOnBufferingUpdateListener(DWVideoVideoView);
            mediaPlayer.setOnInfoListener(DWVideoVideoView);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(DWVideoVideoView.getVolume(), DWVideoVideoView.getVolume());
            mediaPlayer.setDataSource(DWSystemUtils.sApplication, DWVideoVideoView.getVideoPath());
            mediaPlayer.setSurface(DWVideoVideoView.getSurface());
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DWLogUtils.e(e);
        }

        return mediaPlayer;
    }

    public void reorderLruMediaPlayer() {

        // snapshot is a copy ordered from least to most recently used, so calling get() inside the
        // loop does not disturb the iteration. Each get() on a playing view (state 1) moves it to
        // the most recent end, so paused or finished views are evicted first.
        Map<BaseVideoView, MediaPlayer> map = mediaPlayerLruCache.snapshot();
        if (map.isEmpty()) {
            return;
        }
        Iterator<BaseVideoView> iterator = map.keySet().iterator();
        BaseVideoView videoView = null;
        while (iterator.hasNext()) {
            videoView = iterator.next();
            if (videoView.getVideoState() == 1) {
                // get() 把正在播放的实例标记为最近使用
                mediaPlayerLruCache.get(videoView);
            }
        }
    }

    // 缓存中的实例个数低于上限时返回true
    public boolean resumeLruMediaPlayerAvailable() {
        if (mediaPlayerLruCache != null && mediaPlayerLruCache.size() < MAX_MEDIAPLAYER_NUMS) {
            return true;
        }
        return false;
    }


    /**
     * this is called by the framework for both internal eviction and explicit eviction.
     */
    void closeVideo(boolean evicted, BaseVideoView videoView, MediaPlayer mediaPlayer) {
        // A view that is already recycled has had its player released, so any later removal is
        // ignored.
        if (videoView.isRecycled()) {
            return;
        }
        if (evicted) {
            if (videoView.getVideoState() == 7 || videoView.getVideoState() == 6) {
                // 视频播放控件已经被关闭或销毁，这里不再回收
                return;
            }
            videoView.setRecycled(true);
            // The position and state are captured here, before the release below sets the state to
            // 6.
            videoView.setLastPosition(videoView.getCurrentPosition());
            int lastState = videoView.getVideoState();
            if (videoView.getStatebfRelease() != -1) {
                //释放之前状态不为-1，说明之前已经释放过一次了，此次不需要再保存状态，也不需要release
                return;
            }
            // For example, a paused view (2) with the paused flag left at its default true is
            // saved as 1, so resumeMediaPlayerAfterRecycle will seek and then start it.
            if (videoView.isLastPausedState() && lastState == 2) {
                lastState = 1;
            }
            videoView.setStatebfRelease(lastState);
        }
        try {
            if (mediaPlayer != null) {
                // Listeners are detached before reset and release so that no callback reaches the
                // view during teardown. The view is then marked 6 and its recycle listener
                // notified, even when the player was null.
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            videoView.setPlayState(6);
            videoView.notifyVideoRecycled();
        } catch (Exception e) {
            DWLogUtils.e(e);
        }
    }


    /**
     * 从cache中重新获取并初始化MediaPlayer实例，回收前为错误状态时返回null
     */
    MediaPlayer initMediaPlayerAfterRecycle(BaseVideoView videoVideoView) {
        // 如果是错误或未初始化状态，直接就不播放了
        if (videoVideoView.isInErrorState(videoVideoView.getStatebfRelease())) {
            return null;
        }
        // For example, a saved state of 3 returns null above and the view stays flagged as
        // recycled. Otherwise the lookup in initMediaPlayer creates a new player, because the old
        // entry was already removed from the cache.
        MediaPlayer mp = initMediaPlayer(videoVideoView);
        videoVideoView.setRecycled(false);
        return mp;
    }

    /**
     * 查询LRUcache中的当前VideoVideoview对应的MediaPlayer实例，根据回收之前的状态重新播放  mediaPlayer
     */
    boolean resumeMediaPlayerAfterRecycle(BaseVideoView videoVideoView) {
        // Every get() here also marks the view as most recent. A saved 2 only seeks; 4 rewinds to
        // 0 without starting; 1 seeks and then starts; -1 and any other state return false. The
        // player must already be prepared, since MediaPlayer allows seekTo and start only after
        // preparation.
        switch (videoVideoView.getStatebfRelease()) {
            case 2:
                // 如果之前是暂停的，那么这里也只需seek to即可
                mediaPlayerLruCache.get(videoVideoView).seekTo(videoVideoView.getLastPosition());
                return true;
            case 4:
                mediaPlayerLruCache.get(videoVideoView).seekTo(0);
                return true;
            case 1:
                mediaPlayerLruCache.get(videoVideoView).seekTo(videoVideoView.getLastPosition());
                mediaPlayerLruCache.get(videoVideoView).start();
                return true;
            default:
                return false;
        }
    }
}
