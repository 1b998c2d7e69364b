// Stand-in for the Taobao video SDK's second player lifecycle callback (long info codes, screen type).
package com.taobao.avplayer;

public interface IDWVideoLifecycleListener2 {
    void onVideoStart();

    void onVideoPause(boolean fromUser);

    void onVideoPlay();

    void onVideoSeekTo(int position);

    void onVideoPrepared(Object player);

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, long what, long extra, long action, Object data);

    void onVideoComplete();

    void onVideoClose();

    void onVideoScreenChanged(DWVideoScreenType screenType);

    void onVideoProgressChanged(int position, int bufferPosition, int duration);
}
