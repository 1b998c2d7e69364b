// Stand-in for the Taobao video SDK's loop callback: one round of a looping video ended.
package com.taobao.avplayer;

public interface IDWVideoLoopCompleteListener {
    void onLoopCompletion();
}
