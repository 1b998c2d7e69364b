// Stand-in for the Taobao video SDK's video scale mode (com.taobao.avplayer.DWAspectRatio).
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_CENTER_CROP,
    DW_FIT_CENTER,
    DW_FIT_X_Y
}
