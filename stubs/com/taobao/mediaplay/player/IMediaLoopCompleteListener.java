// Stand-in for the Taobao media-play SDK's loop-complete callback (com.taobao.mediaplay.player).
package com.taobao.mediaplay.player;

public interface IMediaLoopCompleteListener {
    void onLoopCompletion();
}
