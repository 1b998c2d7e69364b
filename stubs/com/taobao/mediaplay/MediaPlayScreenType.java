// Stand-in for the Taobao media-play SDK's MediaPlayScreenType (com.taobao.mediaplay).
package com.taobao.mediaplay;

public enum MediaPlayScreenType {
    NORMAL, PORTRAIT_FULL_SCREEN, LANDSCAPE_FULL_SCREEN
}
