package com.taobao.trip.common.app.realtimedata;

/**
 * 请求策略
 */
public enum RealTimeRequestStrategy {
    /**
     * AFTER_TAP is the only strategy that sends a network request in RealTimeRequestChannel.
     */
    AFTER_TAP,         // 所有点击结束后，立刻执行
    PAGE_LEAVE,       // 用户离开此页面后
    ARITHMETIC,       // 常驻推荐触发场景，端上自行算法实现
    USER_CONTROL,    // 用户控制
}
