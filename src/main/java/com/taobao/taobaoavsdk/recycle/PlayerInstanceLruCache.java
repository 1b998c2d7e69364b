/*
 * Caps how many player recyclers are kept, counting each entry as 1 because sizeOf returns 1. A
 * cache miss is handed to the PlayerInstanceManager singleton, which builds the recycler, and each
 * removed or evicted entry is handed to it to be released.
 */
package com.taobao.taobaoavsdk.recycle;

import android.util.LruCache;

class PlayerInstanceLruCache extends LruCache<String, MediaPlayerRecycler> {
    public PlayerInstanceLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final MediaPlayerRecycler create(String key) {
        return PlayerInstanceManager.getInstance().create(key);
    }

    @Override
    protected final int sizeOf(String key, MediaPlayerRecycler recycler) {
        return 1;
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, MediaPlayerRecycler recycler,
            MediaPlayerRecycler newRecycler) {
        PlayerInstanceManager.getInstance().entryRemoved(evicted, key, recycler);
    }
}
