/*
 * An LruCache that gives each video view its own MediaPlayer, holds at most maxSize players, and
 * hands every removed player to MediaPlayerManager for release.
 */
package com.taobao.trip.multimedia.avplayer.video;

import android.media.MediaPlayer;
import android.util.LruCache;

class MediaPlayerLruCache extends LruCache<BaseVideoView, MediaPlayer> {

    public MediaPlayerLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * get() calls this on a miss, so looking up a view with no player allocates a new one. That
     * allocation may evict the least recently used entry.
     */
    @Override
    protected final MediaPlayer create(BaseVideoView key) {
        return new MediaPlayer();
    }

    @Override
    protected final int sizeOf(BaseVideoView key, MediaPlayer value) {
        return 1;
    }

    @Override
    protected final void entryRemoved(boolean evicted, BaseVideoView key, MediaPlayer oldValue, MediaPlayer newValue) {
        MediaPlayerManager.getInstance().closeVideo(evicted, key, oldValue);
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
