// Stand-in for the Taobao video SDK's played-time callback.
package com.taobao.avplayer;

public interface IDWVideoPlayTimeListener {
    void onVideoPlayTimeChanged(long playTime);
}
