// Stand-in for the Taobao video SDK's player lifecycle callback (com.taobao.avplayer.IDWVideoLifecycleListener).
package com.taobao.avplayer;

public interface IDWVideoLifecycleListener {
    void onVideoStart();

    void onVideoPause(boolean fromUser);

    void onVideoPlay();

    void onVideoSeekTo(int position);

    void onVideoPrepared(Object player);

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, int what, int extra);

    void onVideoComplete();

    void onVideoClose();

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoProgressChanged(int position, int bufferPercent, int duration);
}
