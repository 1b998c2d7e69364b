/*
 * Keeps, for each page key from SpmTool, a queue of weakly held feed video views and decides which
 * of them play as the page scrolls, resumes, pauses or the screen turns on or off. Views join
 * through addToManager and leave through removeFromManager or destroyForThisContext, while scroll
 * and lifecycle calls funnel into findAndPlayRightPlayerView, which plays either the topmost
 * suitable view or up to three visible ones. A single static instance holds the page map, the
 * per-page play-only-one flags, a shared play counter and the last scroll timestamp, and owns a
 * screen on/off receiver registered on the application context. Static flags read from the config
 * center at construction pick the play mode and other playback options.
 */
package com.taobao.trip.multimedia.dinamicx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.multimedia.dinamicx.dxview.ZenvelixDXFeedsVideoView;
import com.taobao.trip.multimedia.fliggyplayer.predownload.PreVideoCacheManager;
import com.taobao.trip.multimedia.fliggyplayer.predownload.VideoBean;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.trip.multimedia.utils.SpmTool;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DXVideoViewManager {

    private static final String KEY_ZENVELIX_PLAYER = "zenvelix_player";
    private static final String KEY_DEBUG_TEST = "debug_test";
    private static final String KEY_MULTIPLE_VIDEO = "player_cache";
    private static final String KEY_VIDEO_MAIN = "video_main_start";
    private static final String KEY_CIRCLE_PLAY = "circle_play";
    private static final String KEY_CIRCLE_SECOND = "circle_second";
    private static final String KEY_AUTOPLAY_ON_MOBILE = "autoplay_on_mobile";
    private static final String TAG = "DXHomePageVideoViewManger";
    private boolean mGlobalMute = false;
    /**
     * Keys are page spm strings; views are held weakly so the manager does not keep them alive,
     * and entries whose view was collected stay in the deque but are skipped by every loop here.
     */
    private Map<String, ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>>> mCachedVideoView;
    /**
     * When true, scroll stops play up to three visible views together, prefetching in
     * preVideoToCache is enabled, and addToManager does not pre-initialise the player.
     */
    public static boolean mUpdateFeaure = true;
    public static boolean mainStart = true;
    public static boolean circlePlay = true; // 循环播放
    public static int sCircleTime = 3; // 循环播放的时间,默认3秒
    public static boolean sAllowAutoplayOnMobile = true; //是否允许非wifi环境自动播放

    /**
     * System.nanoTime of the last accepted scroll event, shared by onScrolled and
     * onscrollStateChanged so both are throttled against the same 50 ms window.
     */
    private long mPreScroolTime;
    private final Map<String, Boolean> mIsPlayOnlyOneFlags;
    /**
     * One counter across all pages: addToManager starts new views only while it is below 3, and
     * playThreeVideoTogether resets it to the number it actually started.
     */
    private int mPlayCount;

    /**
     * Created when the class is first loaded, so the receiver registration and config read in the
     * constructor happen at that moment.
     */
    private static DXVideoViewManager mInstance = new DXVideoViewManager();

    private ScreenBroadcastReceiver receiver;
    /**
     * Guards against registering the receiver twice and lets destroyForThisContext unregister only
     * when it is registered.
     */
    private boolean mReceiverRegistered;

    private DXVideoViewManager() {
        receiver = new ScreenBroadcastReceiver();

        mCachedVideoView = new HashMap<>();
        mIsPlayOnlyOneFlags = new HashMap<>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The application context outlives any single page, so the receiver keeps working while
        // pages come and go.
        StaticContext.context().registerReceiver(receiver, intentFilter);
        mReceiverRegistered = true;
        initOrangeConfig();
    }


    /**
     * 初始化配置信息
     */

    private void initOrangeConfig() {
        // Each flag becomes true only when the config string is exactly "true"; any other value
        // gives false. The defaults leave this flag and the mobile autoplay flag on and the
        // main-start and circle flags off.
        mUpdateFeaure = "true".equals(UniApi.getConfigCenter().getString(KEY_ZENVELIX_PLAYER, KEY_MULTIPLE_VIDEO, "true"));
        mainStart = "true".equals(UniApi.getConfigCenter().getString(KEY_ZENVELIX_PLAYER, KEY_VIDEO_MAIN, "false"));
        circlePlay = "true".equals(UniApi.getConfigCenter().getString(KEY_ZENVELIX_PLAYER, KEY_CIRCLE_PLAY, "false"));
        String configStr = UniApi.getConfigCenter().getString(KEY_ZENVELIX_PLAYER, KEY_CIRCLE_SECOND, "3");
        try {
            // A value such as "5" gives 5; a non-numeric string throws, is logged, and sCircleTime
            // keeps its earlier value, 3 on first use.
            sCircleTime = Integer.valueOf(configStr);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        sAllowAutoplayOnMobile = "true".equals(UniApi.getConfigCenter().getString(KEY_ZENVELIX_PLAYER, KEY_AUTOPLAY_ON_MOBILE, "true"));
    }


    public static DXVideoViewManager getInstance() {
        return mInstance;
    }

    /**
     * 设置每个页面是否只播放一个视频
     *
     * @param context
     * @param isPlayOnlyOne 是否只播放一个视频
     */
    public synchronized void isPlayOnlyOneForPage(final Context context, final boolean isPlayOnlyOne) {
        String spm = SpmTool.getSpmFromContext(context);
        // Pages with no spm or the "UNKNOW_PAGE" placeholder are not stored, so unrelated pages
        // never share one flag.
        if (mIsPlayOnlyOneFlags == null || TextUtils.isEmpty(spm) || spm.equals("UNKNOW_PAGE")) {
            return;
        }
        mIsPlayOnlyOneFlags.put(spm, isPlayOnlyOne);
    }

    public synchronized boolean getIsPlayOnlyOne(final Context context) {
        String spm = SpmTool.getSpmFromContext(context);
        // The whole && chain is the ternary's condition, so an unknown page or one never set
        // yields false instead of unboxing a null.
        return mIsPlayOnlyOneFlags != null && !TextUtils.isEmpty(spm)
                && !spm.equals("UNKNOW_PAGE") && mIsPlayOnlyOneFlags.get(spm) != null ? mIsPlayOnlyOneFlags.get(spm) : false;
    }

    /**
     * Tracks the view under its page key, skipping a view already present, re-registers the
     * receiver if destroyForThisContext dropped it, and starts playback at once while the shared
     * counter is under 3. On a fresh manager the fourth view added is queued but not started until
     * the next findAndPlayRightPlayerView.
     */
    public synchronized void addToManager(Context context, ZenvelixDXFeedsVideoView videoView) {
        if (videoView == null) {
            return;
        }
        String spm = SpmTool.getSpmFromContext(context);
        if ("UNKNOW_PAGE".equals(spm)) {
            return;
        }
        ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> deque = putVideoCacheIfNoExist(spm);
        // Duplicates are detected by object identity, so adding the same view twice keeps one
        // entry.
        if (deque != null && !containsVideoViewInList(deque, videoView)) {
            deque.add(new WeakReference<>(videoView));
        }
        if (!mReceiverRegistered) {
            registerScreenReceiver();
        }
        if (!mUpdateFeaure) {
            videoView.initPlayerFirst();
        }
        if (mPlayCount < 3) {
            videoView.playVideo();
            ++mPlayCount;
        }
        UniApi.getLogger().d("wraith", "add cache video view size " + spm + " " + deque.size());
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        StaticContext.context().registerReceiver(receiver, intentFilter);
        mReceiverRegistered = true;
    }

    /**
     * Creates the page's deque on first use so addToManager can always append.
     */
    private ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> putVideoCacheIfNoExist(String spmKey) {
        ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> deque = mCachedVideoView.get(spmKey);
        if (deque == null) {
            deque = new ArrayDeque<>();
            mCachedVideoView.put(spmKey, deque);
        }
        return deque;
    }

    private ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> getVideoCache(String spmKey) {
        // An empty key maps to no page; callers treat the null result as nothing tracked.
        if (TextUtils.isEmpty(spmKey)) {
            return null;
        }
        return mCachedVideoView.get(spmKey);
    }

    private boolean containsVideoViewInList(ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> list, ZenvelixDXFeedsVideoView videoView) {
        if (list == null || list.size() == 0) {
            return false;
        }
        Iterator<WeakReference<ZenvelixDXFeedsVideoView>> iterator = list.iterator();
        while (iterator.hasNext() && iterator != null) {
            WeakReference<ZenvelixDXFeedsVideoView> weakReference = iterator.next();
            // Compared by reference; cleared references never match.
            if (weakReference != null && weakReference.get() != null && weakReference.get() == videoView) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeFromManager(Context context, ZenvelixDXFeedsVideoView widget) {
        String spm = SpmTool.getSpmFromContext(context);
        ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> videoCache = getVideoCache(spm);
        if (videoCache == null) {
            return;
        }
        for (WeakReference<ZenvelixDXFeedsVideoView> videoViewReference : videoCache) {
            if (videoViewReference != null
                    && videoViewReference.get() != null
                    && videoViewReference.get() == widget) {
                // Breaking right after the removal matters: continuing the for-each over a
                // modified ArrayDeque would throw ConcurrentModificationException.
                videoCache.remove(videoViewReference);
                break;
            }
        }
        UniApi.getLogger().d("wraith", "remove cache video view size " + spm + " " + videoCache.size());
    }

    /**
     * 销毁该页面缓存的所有视频
     *
     * @param context
     */
    public void destroyForThisContext(Context context) {
        if (context == null) {
            return;
        }
        try {
            String spm = SpmTool.getSpmFromContext(context);
            ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> videoCache = getVideoCache(spm);
            if (videoCache != null) {
                while (!videoCache.isEmpty()) {
                    // poll removes each entry as it is handled, so no view is destroyed twice and
                    // the deque ends empty.
                    WeakReference<ZenvelixDXFeedsVideoView> weakReference = videoCache.poll();
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().destroy();
                    }
                }
                videoCache.clear();
                // Dropping the key lets the emptiness check below see that no page still holds
                // videos.
                mCachedVideoView.remove(spm);
            }
            // This unregisters the shared receiver once no page holds videos; addToManager registers
            // it again. If the receiver is no longer registered, the exception is caught and only logged.
            if (mReceiverRegistered && mCachedVideoView.isEmpty()) {
                mReceiverRegistered = false;
                StaticContext.context().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
        // Sits outside the try, so prefetched videos for the page are released even if the
        // unregister throws.
        PreVideoCacheManager.getInstance().destroy(context);
    }

    private void findAndPlayRightPlayerView(Context context) {
        findAndPlayRightPlayerView(SpmTool.getSpmFromContext(context));
    }

    private void findAndPlayRightPlayerView(String spm) {
        ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> videoCache = getVideoCache(spm);
        if (videoCache != null && videoCache.size() != 0) {

            // The page flag wins; otherwise mUpdateFeaure chooses. A page set to false with
            // mUpdateFeaure true goes to playThreeVideoTogether, and with mUpdateFeaure false to
            // onlyPlayOneVideo.
            boolean isPlayOne = mIsPlayOnlyOneFlags != null && !TextUtils.isEmpty(spm)
                    && !spm.equals("UNKNOW_PAGE") && mIsPlayOnlyOneFlags.get(spm) != null ? mIsPlayOnlyOneFlags.get(spm) : false;
            if (isPlayOne) {
                onlyPlayOneVideo(videoCache);
            } else if (mUpdateFeaure) {
                playThreeVideoTogether(videoCache);
            } else {
                onlyPlayOneVideo(videoCache);
            }
        }
    }

    /**
     * Walks the deque in insertion order: the first three views with any on-screen area play,
     * later visible ones and all off-screen ones pause. With five views where views 2 to 5 are
     * visible, views 2, 3 and 4 play, 5 pauses and mPlayCount becomes 3.
     */
    private void playThreeVideoTogether(ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> videoCache) {
        int tempPlayCount = 0;
        for (WeakReference<ZenvelixDXFeedsVideoView> videoViewReference : videoCache) {
            if (videoViewReference != null && videoViewReference.get() != null) {
                ZenvelixDXFeedsVideoView videoView = videoViewReference.get();
                // Every live view gets this reset before the visibility check, including those
                // about to be paused.
                videoView.resetLastCircleAutoPlayRecordTime(); // 重置时间
                if (videoView == null) {
                    continue;
                }
                Rect visibleRect = new Rect();
                if (videoView.getGlobalVisibleRect(visibleRect)) {
                    if (tempPlayCount < 3) {
                        videoView.playVideo();
                        ++tempPlayCount;
                    } else if (tempPlayCount >= 3) {
                        videoView.pauseVideo();
                    }
                } else {
                    videoView.pauseVideo();
                }
            }
        }
        // Saved so addToManager does not start further views while three are already running.
        mPlayCount = tempPlayCount;
    }

    /**
     * 只播放屏幕可见区域内最靠上且地址有效的视频，其余暂停
     */
    private void onlyPlayOneVideo(ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> videoCache) {
        ZenvelixDXFeedsVideoView rightView = null;
        Iterator<WeakReference<ZenvelixDXFeedsVideoView>> iterator = videoCache.iterator();
        // Starting at the screen height means any qualifying view lies above it; each match lowers
        // top, leaving the smallest on-screen y.
        int top = DWViewUtil.getScreenHeight();
        while (iterator.hasNext()) {
            WeakReference<ZenvelixDXFeedsVideoView> videoViewReference = iterator.next();
            if (videoViewReference != null && videoViewReference.get() != null) {
                ZenvelixDXFeedsVideoView item = videoViewReference.get();
                int[] location = new int[2];
                item.getLocationOnScreen(location);
                // The view's top-left corner must have x strictly between 0 and the screen width
                // and y strictly between one eighth and five sixths of the screen height. On a
                // 1920-pixel screen y must be above 240 and below 1600; a view whose left edge
                // sits exactly at x = 0 is not a candidate.
                if (location[0] > 0 && location[0] < DWViewUtil.getScreenWidth()
                        && location[1] > DWViewUtil.getScreenHeight() / 8 && location[1] < DWViewUtil.getScreenHeight() * 5 / 6
                        && location[1] < top && item.hasRightUrl()) {
                    rightView = item;
                    top = location[1];
                }
            }
        }
        // Every other view is paused before the chosen one starts, so two never play at the same
        // time.
        for (WeakReference<ZenvelixDXFeedsVideoView> videoViewReference : videoCache) {
            if (videoViewReference != null && videoViewReference.get() != null) {
                ZenvelixDXFeedsVideoView item = videoViewReference.get();
                if (item == rightView) {
                    continue;
                }
                item.pauseVideo();
            }
        }
        UniApi.getLogger().i(TAG, "has rightView: " + rightView);
        // When no view qualifies, every view on the page ends up paused.
        if (rightView != null) {
            rightView.playVideo();
        }
    }

    private void globalMute(Context context, boolean isSilence) {
        // Acts only when the requested state differs from the last one set, and mutes the
        // device-wide music stream, not a single player.
        if (context != null && mGlobalMute != isSilence) {
            mGlobalMute = isSilence;
            AudioManager mAudioService = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioService.setStreamMute(AudioManager.STREAM_MUSIC, mGlobalMute);
        }
    }

    /**
     * 页面滑动的时候触发，重新找到正确的播放视频
     *
     * @param context
     * @param dx
     * @param dy
     */
    public void onScrolled(Context context, int dx, int dy) {
        long current = System.nanoTime();
        // The nanosecond difference divided by 1,000,000 gives milliseconds. With the last
        // accepted event at 1,000,000,000 ns and now 1,030,000,000 ns the gap is 30 ms, so this
        // event is dropped.
        long duration = (current - mPreScroolTime) / 1000000l;
        if (duration < 50) {
            return;
        }
        mPreScroolTime = current;
        findAndPlayRightPlayerView(context);
    }

    /**
     * Only newState 0 triggers re-selection, with the same 50 ms throttle and shared timestamp as
     * onScrolled, so an idle event right after an accepted scroll event is skipped; other
     * exceptions are caught and logged.
     */
    public void onscrollStateChanged(Context context, int newState) {
        try {
            if (mUpdateFeaure) {
                if (newState == 0) { // 滑动停止
                    long current = System.nanoTime();
                    long duration = (current - mPreScroolTime) / 1000000l;
                    if (duration < 50) {
                        return;
                    }
                    mPreScroolTime = current;
                    findAndPlayRightPlayerView(context);

                }
            } else {
                if (newState == 0) { // 滑动停止
                    long current = System.nanoTime();
                    long duration = (current - mPreScroolTime) / 1000000l;
                    if (duration < 50) {
                        return;
                    }
                    mPreScroolTime = current;
                    findAndPlayRightPlayerView(context);

                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

    }

    /**
     * 暂停该Context所在页面缓存的所有视频
     */
    private void pauseAllView(Context context) {
        try {
            // The spm overload below does the work; this one maps the context to its page and logs
            // any failure.
            pauseAllView(SpmTool.getSpmFromContext(context));
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

    }

    /**
     * Pauses every live view of the page regardless of visibility; an unknown or empty page does
     * nothing.
     */
    private void pauseAllView(String spm) {
        ArrayDeque<WeakReference<ZenvelixDXFeedsVideoView>> videoCache = getVideoCache(spm);
        if (videoCache == null || videoCache.size() == 0) {
            return;
        }
        for (WeakReference<ZenvelixDXFeedsVideoView> videoViewReference : videoCache) {
            if (videoViewReference != null && videoViewReference.get() != null) {
                videoViewReference.get().pauseVideo();
            }
        }
    }

    /**
     * 通知开始播放视频
     *
     * @param context
     */
    public void notifyPlayVideo(Context context) {
        try {
            // Runs the same selection as a scroll, so the page's mode flag decides which views
            // start.
            findAndPlayRightPlayerView(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

    }

    /**
     * 通知暂停视频
     *
     * @param context
     */
    public void pauseAllVideo(Context context) {
        try {
            pauseAllView(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

    }

    /**
     * 通知恢复视频
     *
     * @param context
     */
    public void resumeVideoView(Context context) {
        try {
            // Resuming reuses the play path instead of restarting views that were paused earlier.
            notifyPlayVideo(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    public void preVideoToCache(Context context, List<VideoBean> datas, Bundle bundle) {
        // Prefetching runs only in the multi-video mode.
        if (mUpdateFeaure) {
            PreVideoCacheManager.getInstance().addPreVideoViewToCache(context, datas, bundle);
        }
    }

    /**
     * An inner class so it can reach the manager's page map and play or pause methods directly.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // The context here is the application's, which maps to no page, so every tracked page
            // is handled by its spm key.
            for (String spm : new ArrayList<>(mCachedVideoView.keySet())) {
                // Each page has its own try, so a failure on one page does not stop the others
                // from being handled.
                try {
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {  //开屏
                        findAndPlayRightPlayerView(spm);
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  //锁屏
                        pauseAllView(spm);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e);
                }
            }
        }
    }


    /**
     * A plain holder of page name and spm with no behaviour of its own.
     */
    public static class VideoParams {

        public String mPageName;
        public String mSpm;
    }

    /**
     * 设置视频播放参数
     *
     * @param params
     */
    public void setVideoParams(Context context, VideoParams params) {
        if (context == null) {
            return;
        }
    }
}
