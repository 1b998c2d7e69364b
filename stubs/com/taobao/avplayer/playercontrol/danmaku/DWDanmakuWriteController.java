// Stand-in for the Taobao video SDK's danmaku (bullet comment) writer (com.taobao.avplayer, not
// served): the callback that the input dialog hands the typed text to.
package com.taobao.avplayer.playercontrol.danmaku;

public class DWDanmakuWriteController {

    public interface DanmakuWriteCallback {
        void callback(String text);
    }
}
