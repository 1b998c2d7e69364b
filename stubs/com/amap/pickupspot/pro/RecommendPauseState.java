// Stand-in for the AMap pickup-spot SDK's global pause flag (com.amap.pickupspot.pro.RecommendPauseState).
package com.amap.pickupspot.pro;

public final class RecommendPauseState {
    public static volatile boolean paused = false;

    private RecommendPauseState() {
    }
}
