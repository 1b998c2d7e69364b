/*
 * Contract for showing one message type: execute receives the message model and displays it.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;

/**
 * 类型策略类
 */
public interface RealtimeMessageStrategy {
    void execute(RealTimeMessageModel messageInfoModel);
}
