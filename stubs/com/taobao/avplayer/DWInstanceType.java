// Stand-in for the Taobao video SDK's instance kind: a playing video or a still picture (com.taobao.avplayer.DWInstanceType).
package com.taobao.avplayer;

public enum DWInstanceType {
    VIDEO,
    PIC
}
