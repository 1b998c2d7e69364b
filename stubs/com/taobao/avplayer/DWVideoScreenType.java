// Stand-in for the Taobao video SDK's screen mode of a player (com.taobao.avplayer.DWVideoScreenType).
package com.taobao.avplayer;

public enum DWVideoScreenType {
    NORMAL,
    PORTRAIT_FULL_SCREEN,
    LANDSCAPE_FULL_SCREEN
}
