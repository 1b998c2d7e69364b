/*
 * Gives empty bodies for every media-player lifecycle callback, so the adapter can override only
 * the ones it needs (progress and info) as an anonymous subclass. Player events with no override
 * are simply ignored. A new callback is only handled once a subclass overrides it, since this
 * class does nothing on any event by default.
 */
package com.taobao.trip.multimedia.shortvideo.videofeeds;

import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放指定实现
 */
public class VideoPlayLifecycleListener implements IMediaPlayLifecycleListener {

    @Override
    public void onMediaPlay() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaPause(boolean b) {

    }

    @Override
    public void onMediaSeekTo(int i) {

    }

    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onMediaProgressChanged(int position, int bufferPosition, int totalPosition) {

    }

    @Override
    public void onMediaComplete() {

    }

    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int i, int i1) {

    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {

    }

    @Override
    public void onMediaClose() {

    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }
}
