// Stand-in for the Taobao video SDK's player phase: before play, playing, after play (com.taobao.avplayer.DWLifecycleType).
package com.taobao.avplayer;

public enum DWLifecycleType {
    BEFORE,
    MID,
    AFTER
}
