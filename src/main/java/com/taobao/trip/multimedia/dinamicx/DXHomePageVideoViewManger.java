/*
 * Keeps a singleton registry of home-page video views per page Context and decides which of them
 * play. Views sit in deques of weak references, keyed by weakly referenced Contexts. Scroll
 * callbacks (throttled to one pass per 50 ms) and screen on/off broadcasts run a selection pass.
 * The pass plays the chosen view, pauses the others and toggles the music-stream mute. Spm and
 * page-name params are stored per Context, separately and only once. destroyForThisContext
 * destroys a page's views and drops its entry; when no page remains it unregisters the screen
 * receiver, and the next addToManager registers it again.
 */
package com.taobao.trip.multimedia.dinamicx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;

import com.taobao.trip.multimedia.dinamicx.dxview.ZenvelixHomePageVideoView;
import com.taobao.trip.multimedia.utils.DWViewUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DXHomePageVideoViewManger {
    public static class VideoParams {
        public String mSpm;
        public String mPageName;
    }

    /**
     * Last mute state pushed to AudioManager; globalMute only calls the system service when the
     * requested state differs, so repeated passes do not re-issue the same mute.
     */
    private boolean mGlobalMute = false;
    /**
     * System.nanoTime of the last accepted selection pass, shared by onScrolled and
     * onscrollStateChanged so the 50 ms throttle spans both callbacks.
     */
    private long mPreScroolTime;

    private ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
    /**
     * Starts true because the constructor has already registered the receiver.
     */
    private boolean mReceiverRegistered = true;

    /**
     * WeakReference keeps Object's identity equals and hashCode, so a fresh WeakReference never
     * finds an entry; every lookup instead scans the keys and compares referents with ==.
     */
    private HashMap<WeakReference<Context>, ArrayDeque<WeakReference<ZenvelixHomePageVideoView>>> mCachedVideoView = new HashMap<>();
    /**
     * Keyed the same way as mCachedVideoView and scanned the same way.
     */
    private HashMap<WeakReference<Context>, VideoParams> mSpmMap = new HashMap<>();

    /**
     * Created eagerly at class load, and the constructor registers the receiver at that moment, so
     * StaticContext.context() must already return a usable Context.
     */
    private static DXHomePageVideoViewManger mInstance = new DXHomePageVideoViewManger();

    private static final String TAG = DXHomePageVideoViewManger.class.getSimpleName();

    /**
     * The screen receiver is registered on the application context and stays registered while any
     * Context has tracked views.
     */
    private DXHomePageVideoViewManger() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        StaticContext.context().registerReceiver(receiver, filter);
    }

    public static DXHomePageVideoViewManger getInstance() {
        return mInstance;
    }

    /**
     * Linear scan comparing referents by identity; a null or empty map gives false. A null cxt
     * matches any key whose Context has already been collected.
     */
    private <T> boolean hasCache(Context cxt, HashMap<WeakReference<Context>, T> map) {
        if (map == null || map.size() == 0) {
            return false;
        }
        Set<WeakReference<Context>> keysets = map.keySet();
        for (WeakReference<Context> context : keysets) {
            if (context.get() == cxt) {
                return true;
            }
        }
        return false;
    }

    private boolean hasVideoCache(Context cxt) {
        return hasCache(cxt, mCachedVideoView);
    }

    /**
     * Returns the deque of the first key whose referent is cxt, or null when none is tracked;
     * callers must handle null.
     */
    private ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> getVideoList(Context cxt) {
        Set<WeakReference<Context>> keysets = mCachedVideoView.keySet();
        for (WeakReference<Context> context : keysets) {
            if (context.get() == cxt) {
                return mCachedVideoView.get(context);
            }
        }
        return null;
    }

    private VideoParams getVideoParams(Context cxt) {
        Set<WeakReference<Context>> keys = mSpmMap.keySet();
        for (WeakReference<Context> context : keys) {
            if (context.get() == cxt) {
                return mSpmMap.get(context);
            }
        }
        return null;
    }

    public boolean hasSpmCache(Context cxt) {
        return hasCache(cxt, mSpmMap);
    }

    /**
     * First write wins: once a Context has params, later calls are ignored even with different
     * values, and null params are never stored.
     */
    public void setVideoParams(Context context, VideoParams videoParams) {
        if (hasSpmCache(context)) {
            return;
        }

        if (videoParams == null) {
            return;
        }

        WeakReference<Context> aliveContext = new WeakReference<Context>(context);
        mSpmMap.put(aliveContext, videoParams);
    }

    /**
     * Null both when no params were stored for this Context and when the stored mSpm is null.
     */
    public String getSpm(Context context) {
        if (!hasSpmCache(context)) {
            return null;
        }
        VideoParams videoParams = getVideoParams(context);
        if (videoParams != null) {
            return videoParams.mSpm;
        }
        return null;
    }

    public String getPageName(Context context) {
        if (!hasSpmCache(context)) {
            return null;
        }
        VideoParams videoParams = getVideoParams(context);
        if (videoParams != null) {
            return videoParams.mPageName;
        }
        return null;
    }

    /**
     * Order matters. First the receiver is re-registered if a destroy unregistered it. Then the
     * deque is created, so getVideoList cannot return null. The view is added only if its identity
     * is not already present, and initPlayerFirst runs on every call, duplicates included.
     */
    public synchronized void addToManager(Context context, ZenvelixHomePageVideoView homePageVideoView) {
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            StaticContext.context().registerReceiver(receiver, filter);
            mReceiverRegistered = true;
        }
        if (!hasVideoCache(context)) {
            mCachedVideoView.put(new WeakReference<Context>(context), new ArrayDeque<WeakReference<ZenvelixHomePageVideoView>>());
        }
        ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> videoViews = getVideoList(context);
        if (!containsVideoViewInList(videoViews, homePageVideoView)) {
            videoViews.add(new WeakReference<ZenvelixHomePageVideoView>(homePageVideoView));
        }
        homePageVideoView.initPlayerFirst();
        UniApi.getLogger().d("wraith", "cache video view size " + videoViews.size());
    }

    /**
     * Cleared references are skipped, so a collected view can never match.
     */
    private boolean containsVideoViewInList(ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> deque, ZenvelixHomePageVideoView zenvelixHomePageVideoView) {
        if (deque == null || deque.size() == 0) {
            return false;
        }
        for (WeakReference<ZenvelixHomePageVideoView> viewWeakReference : deque) {
            if (viewWeakReference != null && viewWeakReference.get() != null) {
                if (viewWeakReference.get() == zenvelixHomePageVideoView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized with addToManager only. It removes the first reference whose referent is the
     * given view.
     */
    public synchronized void removeFromManager(Context context, ZenvelixHomePageVideoView homePageVideoView) {
        if (!hasVideoCache(context)) {
            UniApi.getLogger().d("wraith", "remove video from cache but video view not be added ");
            return;
        }
        ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> allCacheDeque = getVideoList(context);

        for (WeakReference videoView : allCacheDeque) {
            if (videoView != null && videoView.get() != null) {
                if (videoView.get() == homePageVideoView) {
                    // Breaking right after the removal matters because ArrayDeque's iterator is
                    // fail-fast, and continuing the for-each after remove would throw
                    // ConcurrentModificationException.
                    allCacheDeque.remove(videoView);
                    break;
                }
            }
        }
        UniApi.getLogger().d("wraith", "cache video view size " + allCacheDeque.size());
    }

    /**
     * Polling empties the deque while destroying each live view, so the removed key no longer
     * points at usable views.
     */
    public void destroyForThisContext(Context context) {
        if (context == null) {
            return;
        }
        try {
            ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> allCacheDeque = getVideoList(context);
            if (allCacheDeque != null) {
                while (!allCacheDeque.isEmpty()) {
                    WeakReference<ZenvelixHomePageVideoView> weakReference = allCacheDeque.poll();
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().destroy();
                    }
                }
            }

            removeFromCache(context);
            // Unregisters the singleton's only receiver once no Context has tracked views; the next
            // add registers it again.
            if (mCachedVideoView.isEmpty()) {
                StaticContext.context().unregisterReceiver(receiver);
                mReceiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every key whose referent is this Context; iterator.remove avoids
     * ConcurrentModificationException. mSpmMap is not touched, so params set for the Context stay.
     */
    public void removeFromCache(Context context) {
        Iterator<WeakReference<Context>> allcontexts = mCachedVideoView.keySet().iterator();
        while (allcontexts.hasNext()) {
            if (allcontexts.next().get() == context) {
                allcontexts.remove();
            }
        }
    }

    /**
     * Chooses the selection mode: false uses the single-target band search, true plays up to three
     * visible views.
     */
    private boolean mNewFeature = false;

    /**
     * With a null or empty deque nothing can play, so the stream is unmuted and the pass ends.
     */
    private void findAndPlayRightPlayerView(ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> deque) {
        if (deque == null || deque.size() == 0) {
            globalMute(StaticContext.context(), false);
            return;
        }
        Iterator<WeakReference<ZenvelixHomePageVideoView>> iterator = deque.iterator();
        WeakReference<ZenvelixHomePageVideoView> weakReference;
        int itemVisibleCount = 0;
        ZenvelixHomePageVideoView zenvelixHomePageVideoView = null;
        int[] location = new int[2];
        // Upper bound for the best y found so far; any candidate must sit above it, and each match
        // tightens it.
        int index = DWViewUtil.getScreenHeight();
        // Walks views in insertion order. The first three with a non-empty visible rect play, and
        // all later visible ones and every hidden one pause. For example, with five visible views
        // the first three added play and the last two pause. The stream is muted only if at least
        // one started, and it is never unmuted here.
        if (mNewFeature) {
            while (iterator.hasNext()) {
                weakReference = iterator.next();
                if (weakReference == null) {
                    continue;
                }
                if (weakReference.get() == null) {
                    continue;
                }
                zenvelixHomePageVideoView = weakReference.get();
                if (zenvelixHomePageVideoView == null) {
                    continue;
                }
                if (zenvelixHomePageVideoView.getGlobalVisibleRect(new Rect())) {
                    if (itemVisibleCount < 3) {
                        zenvelixHomePageVideoView.playVideo();
                        itemVisibleCount++;
                    } else {
                        if (itemVisibleCount >= 3) {
                            zenvelixHomePageVideoView.pauseVideo();
                        }
                    }
                } else {
                    zenvelixHomePageVideoView.pauseVideo();
                }
            }
            if (itemVisibleCount > 0) {
                globalMute(StaticContext.context(), true);
            }
        } else {
            // the highest view inside the visible band with a playable url wins
            ZenvelixHomePageVideoView targetView = null;
            while (iterator.hasNext()) {
                weakReference = iterator.next();
                if (weakReference == null) {
                    continue;
                }
                if (weakReference.get() == null) {
                    continue;
                }
                zenvelixHomePageVideoView = weakReference.get();
                zenvelixHomePageVideoView.getLocationOnScreen(location);
                // With a screen height of 1920 the band is y above 240 and below 1600. x must be
                // strictly between 0 and the screen width, so a view whose left edge is exactly 0
                // is never chosen. Views at y 900 then 300 yield 300, because index drops to 900
                // and then to 300.
                if (location[0] > 0 && location[0] < DWViewUtil.getScreenWidth()
                    && location[1] > DWViewUtil.getScreenHeight() / 8
                    && location[1] < 5 * DWViewUtil.getScreenHeight() / 6
                    && location[1] < index && zenvelixHomePageVideoView.hasRightUrl()) {
                    index = location[1];
                    targetView = zenvelixHomePageVideoView;
                }
            }

            // Every other live view is paused before the target starts, so at most one plays after
            // this pass.
            for (WeakReference<ZenvelixHomePageVideoView> viewWeakReference : deque) {
                if (viewWeakReference != null && viewWeakReference.get() != null) {
                    if (viewWeakReference.get() != targetView) {
                        viewWeakReference.get().pauseVideo();
                    }
                }
            }

            // Mutes through the target's own Context; with no target the stream is unmuted.
            if (targetView != null) {
                targetView.playVideo();
                globalMute(targetView.getContext(), true);

            } else {
                globalMute(StaticContext.context(), false);
            }
        }
    }

    /**
     * A null context is ignored. mGlobalMute is one flag for all Contexts, so the last pass from
     * any page sets the shared mute state.
     */
    private void globalMute(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (mGlobalMute != enable) {
            mGlobalMute = enable;
            AudioManager aManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            aManager.setStreamMute(AudioManager.STREAM_MUSIC, enable);
        }
    }

    public void onScrolled(Context context, int dx, int dy) {
        long preTime = System.nanoTime();
        // Nanoseconds are converted to milliseconds. A call 30 ms after the last accepted pass
        // returns with no work, while 50 ms or more runs a pass and moves the timestamp.
        if ((preTime - mPreScroolTime) / 1000000 < 50) {
            return;
        }
        mPreScroolTime = preTime;
        ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> deques = getVideoList(context);
        findAndPlayRightPlayerView(deques);
    }

    public void onscrollStateChanged(Context context, int state) {
        // 0: idle, 2: settling
        if (state == 0 || state == 2) {
            try {
                long preTime = System.nanoTime();
                if ((preTime - mPreScroolTime) / 1000000 < 50) {
                    return;
                }
                mPreScroolTime = preTime;
                ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> deques = getVideoList(context);
                findAndPlayRightPlayerView(deques);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
    }

    /**
     * Pauses each live view and then unmutes. An empty or missing list returns early without
     * touching the mute state.
     */
    private void pauseAllView(Context context) {
        try {
            ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> list = getVideoList(context);
            if (list == null || list.size() == 0) {
                return;
            }
            for (WeakReference<ZenvelixHomePageVideoView> videoView : list) {
                if (videoView != null && videoView.get() != null) {
                    videoView.get().pauseVideo();
                }
            }
            globalMute(context, false);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Unlike the empty branch inside findAndPlayRightPlayerView, an empty or missing list here
     * returns without unmuting.
     */
    public void notifyPlayVideo(Context context) {
        try {
            ArrayDeque<WeakReference<ZenvelixHomePageVideoView>> list = getVideoList(context);
            if (list == null || list.size() <= 0) {
                return;
            }
            findAndPlayRightPlayerView(list);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    public void pauseAllVideo(Context context) {
        try {
            pauseAllView(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    public void resumeVideoView(Context context) {
        try {
            notifyPlayVideo(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent leaves action null, so neither branch runs for any Context.
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }

            // Every tracked Context is handled, since the broadcast context never matches a page.
            for (WeakReference<Context> ref : mCachedVideoView.keySet()) {
                Context tracked = ref.get();
                if (tracked == null) {
                    continue;
                }
                if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                    notifyPlayVideo(tracked);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                    pauseAllView(tracked);
                }
            }
        }

    }

}
