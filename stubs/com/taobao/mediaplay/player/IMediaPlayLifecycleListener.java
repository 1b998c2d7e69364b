// Stand-in for the Taobao media-play SDK's player lifecycle callback (com.taobao.mediaplay.player).
package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IMediaPlayLifecycleListener {
    void onMediaStart();

    void onMediaPause(boolean fromUser);

    void onMediaPlay();

    void onMediaSeekTo(int posMsec);

    void onMediaPrepared(IMediaPlayer mp);

    void onMediaError(IMediaPlayer mp, int what, int extra);

    void onMediaInfo(IMediaPlayer mp, long what, long extra1, long extra2, Object extra3);

    void onMediaComplete();

    void onMediaClose();

    void onMediaScreenChanged(MediaPlayScreenType type);

    void onMediaProgressChanged(int position, int bufferPosition, int total);
}
