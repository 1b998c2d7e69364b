// Stand-in for the Alibaba VR SDK's player states (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.panovr.media;

public enum PlayStatus {
    STATUS_IDLE, STATUS_PREPARING, STATUS_READY, STATUS_PLAYING, STATUS_PAUSED, STATUS_STOPPED
}
