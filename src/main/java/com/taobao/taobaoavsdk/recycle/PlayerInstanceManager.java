/*
 * Keeps one LRU cache of player recyclers keyed by token, whose capacity comes from Orange config
 * and may be changed per caller key. A lookup scans a snapshot for the token, and a hit promotes
 * the entry. On a miss, a listener or an old recycler is first placed in a static slot; the
 * cache's get then calls create, which takes that value out of the slot. When an entry is evicted
 * or removed, entryRemoved saves the entry's playback state and releases its front listener, or
 * releases a pending listener instead. Nothing here is synchronized except getInstance, so the
 * slots are shared across calls.
 */
package com.taobao.taobaoavsdk.recycle;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.AndroidUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PlayerInstanceManager {
    /**
     * Current cache capacity; resize changes it, and the capacity checks compare against it.
     */
    private static volatile int mMaxPlayInstanceCount;
    /**
     * Set once in the constructor and never changed, so a later resize does not affect the
     * playing-count check.
     */
    private static int mMaxPlayingInstanceCount;

    /**
     * Capacity restored when a caller key has no override; below API 19 it is never assigned and
     * stays 0.
     */
    private static volatile int mMaxPlayInstanceCountInit;

    private static PlayerInstanceManager singleton = null;
    private static PlayerInstanceLruCache playerInstanceLruCache = null;

    /**
     * Slot read by create and entryRemoved; callers set it just before a cache get or remove.
     */
    private static MediaPlayerRecycler.OnRecycleListener mRecycleListener = null;
    /**
     * Slot read by create: when set, the next created recycler copies its state.
     */
    private static MediaPlayerRecycler mRecycler = null;

    /**
     * Map from caller key to a capacity override, kept as a string; it stays null if the config
     * read throws before it is built.
     */
    private static HashMap<String, String> mMaxCountForSBT = null;
    /**
     * Last override JSON that was merged, so the same string is not parsed again.
     */
    private static String mMaxCountStr = null;

    private PlayerInstanceManager() {
        if (Build.VERSION.SDK_INT < 19) {
            mMaxPlayInstanceCount = 2;
        } else {
            int instanceCount = 3;
            // If the config read or parse throws, instanceCount stays 3.
            try {
                String count1 = OrangeConfig.getInstance().getConfig("DWInteractive",
                                                                     "maxInstanceCount",
                                                                     "3");
                instanceCount = (int) AndroidUtils.parseInt(count1);
                mMaxCountForSBT = new HashMap<String, String>();

                String countForSBT = OrangeConfig.getInstance().getConfig("DWInteractive",
                                                                          "maxInstanceCountForSBT",
                                                                          "");
                updateMaxInsCountMapByOrange(countForSBT);

            } catch (Throwable e) {
                Log.e("AVSDK", "get maxPlayerNums from orange failed.");
            }
            mMaxPlayInstanceCount = instanceCount;
            mMaxPlayInstanceCountInit = mMaxPlayInstanceCount;
        }
        mMaxPlayingInstanceCount = mMaxPlayInstanceCount;
    }

    /**
     * The cache is built after the constructor, so its size is the capacity the constructor
     * resolved.
     */
    public static synchronized PlayerInstanceManager getInstance() {
        if (singleton == null) {
            singleton = new PlayerInstanceManager();
            playerInstanceLruCache = new PlayerInstanceLruCache(mMaxPlayInstanceCount);
        }
        return singleton;
    }

    /**
     * Below API 21, or when the count is unchanged, nothing happens. Otherwise LruCache.resize
     * trims least-recently-used entries down to the new count, and each trimmed entry goes through
     * entryRemoved.
     */
    public void resize(int count) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (mMaxPlayInstanceCount == count) {
            return;
        }

        mMaxPlayInstanceCount = count;
        playerInstanceLruCache.resize(mMaxPlayInstanceCount);
    }

    public int getMaxMediaPlayerNums() {
        return mMaxPlayInstanceCount;
    }

    public int getOriginMaxPlayerInstanceNums() {
        return mMaxPlayInstanceCountInit;
    }

    /**
     * Detaches one listener from the token's recycler. Only when no listeners remain is the entry
     * removed, and the listener is placed in the slot first so entryRemoved releases it.
     */
    public void removePlayerFromCache(String token, MediaPlayerRecycler.OnRecycleListener listener) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // snapshot is a copy, so removing from the cache inside this loop does not disturb the
        // iteration.
        Map<String, MediaPlayerRecycler> currentPlayers = playerInstanceLruCache.snapshot();
        for(String key : currentPlayers.keySet()) {
            if (token.equals(key)) {
                MediaPlayerRecycler recycler = playerInstanceLruCache.get(key);
                if (null != recycler.mRecycleListeners) {
                    recycler.mRecycleListeners.remove(listener);

                    if(recycler.mRecycleListeners.size() == 0) {
                        mRecycleListener = listener;
                        playerInstanceLruCache.remove(token);
                    }
                }
            }
        }

    }

    /**
     * Returns the cached recycler for the given recycler's token and promotes it. If the token is
     * not cached, the given recycler is placed in the slot so create builds a new entry carrying
     * over its position, states, listeners and volume.
     */
    public MediaPlayerRecycler getMediaRecyclerAfterRecycled(MediaPlayerRecycler mediaRecycler) {
        if (null == mediaRecycler || TextUtils.isEmpty(mediaRecycler.mToken)) {
            return mediaRecycler;
        }

        if (null == playerInstanceLruCache) {
            playerInstanceLruCache = new PlayerInstanceLruCache(mMaxPlayInstanceCount);
        }

        Map<String, MediaPlayerRecycler> currentPlayers = playerInstanceLruCache.snapshot();
        for(String key : currentPlayers.keySet()) {
            if (mediaRecycler.mToken.equals(key)) {
                MediaPlayerRecycler recycler = playerInstanceLruCache.get(key);
                return recycler;
            }
        }
        //save the mediaRecycler
        mRecycler = mediaRecycler;
        // This get misses, so it calls create, which consumes mRecycler; inserting the new entry
        // may evict the least recently used one.
        return playerInstanceLruCache.get(mediaRecycler.mToken);
    }

    /**
     * Returns the recycler for the token, after applying any capacity override for mKey. A hit
     * promotes the entry and registers the listener. A miss creates a recycler whose first
     * listener is this one.
     */
    public MediaPlayerRecycler getMediaRecycler(String token, String mKey,
                                                MediaPlayerRecycler.OnRecycleListener listener) {
        if (TextUtils.isEmpty(token) || null == listener) {
            return null;
        }

        if (null == playerInstanceLruCache) {
            playerInstanceLruCache = new PlayerInstanceLruCache(mMaxPlayInstanceCount);
        }

        // Runs before the lookup, so a smaller override can evict entries before this token is
        // looked up.
        checkMaxInsCountBeforeGetRecycler(mKey);

        Map<String, MediaPlayerRecycler> currentPlayers = playerInstanceLruCache.snapshot();
        for(String key : currentPlayers.keySet()) {
            if (token.equals(key)) {
                MediaPlayerRecycler recycler = playerInstanceLruCache.get(key);
                //create the listener list if it is missing
                if (null == recycler.mRecycleListeners) {
                    recycler.mRecycleListeners = new LinkedList<MediaPlayerRecycler.OnRecycleListener>();
                }
                if (!recycler.mRecycleListeners.contains(listener)) {
                    // New listeners go to index 0, which is the listener entryRemoved releases and
                    // the playing checks read.
                    recycler.mRecycleListeners.add(0, listener);
                }
                return recycler;
            }
        }
        // create takes this listener, unless an old recycler is waiting in mRecycler; in that case
        // the listener stays in the slot.
        mRecycleListener = listener;
        return playerInstanceLruCache.get(token);
    }

    /**
     * Touches each entry whose front listener is playing, so those become the most recently used
     * and eviction falls on idle players first. Because the snapshot runs from least to most
     * recent, the relative order among the playing entries is kept.
     */
    public void reorderLruMediaPlayer() {
        if(null == playerInstanceLruCache) {
            return;
        }
        Map<String, MediaPlayerRecycler> map = playerInstanceLruCache.snapshot();
        if (map.isEmpty()) {
            return;
        }
        try {
            Collection<MediaPlayerRecycler> mediaRecyclers = map.values();
            for (MediaPlayerRecycler recycler : mediaRecyclers) {
                if (recycler.mRecycleListeners != null && recycler.mRecycleListeners.size() > 0) {
                    if(recycler.mRecycleListeners.get(0).isPlaying()) {
                        playerInstanceLruCache.get(recycler.mToken);
                    }
                }
            }
        } catch(Exception e) {
            Log.e("AVSDK", "reorderLruMediaPlayer failed.");
        }
    }

    /**
     * sizeOf is 1, so size() is the entry count. With capacity 3 and 2 entries this returns true.
     */
    public boolean resumeLruMediaPlayerAvailable() {
        if(null == playerInstanceLruCache) {
            return false;
        }
        if(playerInstanceLruCache.size() < mMaxPlayInstanceCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts entries whose front listener is playing. An empty cache gives true; any exception
     * gives false.
     */
    public boolean resumeLruMediaPlayerAvailableByPlayingInstance() {
        if (null == playerInstanceLruCache) {
            return false;
        }
        Map<String, MediaPlayerRecycler> map = playerInstanceLruCache.snapshot();
        if (map.isEmpty()) {
            return true;
        }
        try {
            Collection<MediaPlayerRecycler> mediaRecyclers = map.values();
            int currPlayingCount = 0;
            for (MediaPlayerRecycler recycler : mediaRecyclers) {
                if (recycler.mRecycleListeners != null && recycler.mRecycleListeners.size() > 0) {
                    if(recycler.mRecycleListeners.get(0).isPlaying()) {
                        currPlayingCount++;
                    }
                }
            }

            // mMaxPlayingInstanceCount is the instance limit the constructor resolved, so this is
            // true while fewer players are playing than that limit.
            if(currPlayingCount < mMaxPlayingInstanceCount) {
                return true;
            } else {
                return false;
            }
        } catch(Exception e) {
            Log.e("AVSDK", "get currPlayingCount failed.");
        }

        return false;
    }

    /**
     * Called by the cache on a miss. An empty token yields null, so nothing is inserted. A
     * recycler waiting in mRecycler takes precedence over a waiting listener, and whichever slot
     * is used is cleared.
     */
    MediaPlayerRecycler create(final String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        MediaPlayerRecycler playerRecycler = null;
        if (null != mRecycler) {
            playerRecycler = new MediaPlayerRecycler(token);
            playerRecycler.mRecycleListeners = mRecycler.mRecycleListeners;
            playerRecycler.mLastPosition = mRecycler.mLastPosition;
            playerRecycler.mLastState = mRecycler.mLastState;
            playerRecycler.mRecycled = mRecycler.mRecycled;
            playerRecycler.mLastPausedState = mRecycler.mLastPausedState;
            playerRecycler.mVolume = mRecycler.mVolume;
            mRecycler = null;
        } else {
            playerRecycler = new MediaPlayerRecycler(token, mRecycleListener);
            mRecycleListener = null;
        }

        return playerRecycler;
    }

    /**
     * With no listener list there is nothing to release. A pending listener in the slot, set by
     * removePlayerFromCache, is released in place of the removed entry's own listener, and no
     * state is saved.
     */
    void entryRemoved(boolean evicted, String key, MediaPlayerRecycler oldRecycler) {
        if (TextUtils.isEmpty(key) || null == oldRecycler || oldRecycler.mRecycleListeners == null) {
            return;
        }

        if (null != mRecycleListener) {
            mRecycleListener.release(true);
            mRecycleListener = null;
            return;
        }
        // Saves the position and the current state as the last state, marks the entry recycled,
        // and switches it to the listener's destroy state before releasing, so a later lookup can
        // restore playback.
        if (oldRecycler.mRecycleListeners.size() > 0 && oldRecycler.mMediaPlayer != null) {
            MediaPlayerRecycler.OnRecycleListener listener = oldRecycler.mRecycleListeners.get(0);

            if (null != listener) {
                oldRecycler.mLastPosition = listener.getCurrentPosition();
                oldRecycler.mLastState = oldRecycler.mPlayState;
                oldRecycler.mRecycled = true;
                oldRecycler.mPlayState = listener.getDestoryState();
                listener.release(true);
            }
        }
    }

    /**
     * Builds the cache if needed; returns a copy of its entries ordered from least to most
     * recently used.
     */
    public Map<String, MediaPlayerRecycler> getAllPlayer() {
        if (null == playerInstanceLruCache) {
            playerInstanceLruCache = new PlayerInstanceLruCache(mMaxPlayInstanceCount);
        }
        return playerInstanceLruCache.snapshot();
    }

    public int size() {
        return getAllPlayer().size();
    }

    /**
     * Returns -1 when the cache did not exist yet (it is created here) or when counting throws.
     * Otherwise it counts the entries whose mPlayerType is 0.
     */
    public int getLiveInstanceCount() {
        if (null == playerInstanceLruCache) {
            playerInstanceLruCache = new PlayerInstanceLruCache(mMaxPlayInstanceCount);
            return -1;
        }
        int currLiveCount = 0;
        Map<String, MediaPlayerRecycler> currentPlayers = playerInstanceLruCache.snapshot();
        try {
            Collection<MediaPlayerRecycler> mediaRecyclers = currentPlayers.values();
            for (MediaPlayerRecycler recycler : mediaRecyclers) {
                if(recycler.mPlayerType == 0) {
                    currLiveCount++;
                }
            }
            return currLiveCount;
        } catch (Exception e) {
            Log.e("AVSDK", "get currPlayingCount failed.");
            return -1;
        }

    }

    public int getVodInstanceCount() {
        if (null == playerInstanceLruCache) {
            playerInstanceLruCache = new PlayerInstanceLruCache(mMaxPlayInstanceCount);
            return -1;
        }
        int currVodCount = 0;
        Map<String, MediaPlayerRecycler> currentPlayers = playerInstanceLruCache.snapshot();
        try {
            Collection<MediaPlayerRecycler> mediaRecyclers = currentPlayers.values();
            for (MediaPlayerRecycler recycler : mediaRecyclers) {
                // Same counting as getLiveInstanceCount, but for mPlayerType 2.
                if(recycler.mPlayerType == 2) {
                    currVodCount++;
                }
            }
            return currVodCount;
        } catch (Exception e) {
            Log.e("AVSDK", "get currPlayingCount failed.");
            return -1;
        }
    }

    /**
     * Expects a JSON array of objects. Each object is merged into mMaxCountForSBT, and a later
     * duplicate key overwrites an earlier one: [{"a":"2"},{"b":"4"}] gives a→2, b→4. A parse
     * failure is logged, and entries merged before it are kept.
     */
    private void updateMaxInsCountMapByOrange(String orangeCount) {
        if (!TextUtils.isEmpty(orangeCount) && !orangeCount.equals(mMaxCountStr)) {
            mMaxCountStr = orangeCount;
            try {
                JSONArray arr = JSON.parseArray(mMaxCountStr);
                Object[] objs = arr.toArray();
                for (int i = 0; i < objs.length; i++) {
                    Map<String,String> o = (Map<String,String>)objs[i];
                    mMaxCountForSBT.putAll(o);
                }

            } catch (Throwable e) {
                Log.e("AVSDK", "updateMaxCountForSBT exception " + e.toString());
            }
        }
    }

    /**
     * With an override a→2 and capacity 3, key "a" calls resize(2). A later key with no override
     * restores the initial capacity. An override of 0 or less is ignored.
     */
    private void checkMaxInsCountBeforeGetRecycler(String key) {
        if (mMaxCountForSBT != null && mMaxCountForSBT.get(key) != null) {
            int count = (int) AndroidUtils.parseInt(mMaxCountForSBT.get(key));
            if (count > 0 && count != mMaxPlayInstanceCount) {
                    resize(count);
            }
        } else {
            if (mMaxPlayInstanceCount != mMaxPlayInstanceCountInit) {
                resize(mMaxPlayInstanceCountInit);
            }
        }
    }
}
