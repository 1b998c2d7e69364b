// Stand-in for the Taobao media-play SDK's MediaAspectRatio (com.taobao.mediaplay.player).
package com.taobao.mediaplay.player;

public enum MediaAspectRatio {
    DW_FIT_CENTER, DW_CENTER_CROP, DW_FIT_X_Y
}
