package com.taobao.trip.common.app.track;

/**
 * Implemented by pages that want automatic page tracking turned off.
 */
public interface TrackSkip {
    /**
     * 跳过自动埋点
     *
     * @return true 表示跳过自动埋点
     */
    boolean skipTrack();
}
