/*
 * Receives one of Seckill's int result codes, such as CREATE_ORDER or SERVER_BUSY.
 */
package com.taobao.trip.commonbusiness.seckill;

public interface SeckillMessageHandler {
    void handleMessage(int what);
}
