package com.taobao.trip.common.app.realtimedata;

/**
 * 回调时机策略
 */
public enum RealTimeCallbackStrategy {
    /**
     * 立即回调
     */
    RIGHT_NOW,
    /**
     * 由API被调用的时候决定
     */
    USER_CONTROL,
    /**
     * 由系列自动判断时机
     */
    ARITHMETIC
}
