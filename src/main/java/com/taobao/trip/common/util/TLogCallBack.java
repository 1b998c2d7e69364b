/*
 * Receives log calls that TLog forwards after setCallBack, either with or without a Throwable.
 */
package com.taobao.trip.common.util;

import com.taobao.tao.log.LogLevel;

public interface TLogCallBack {
    public void onCall(LogLevel level, String module, String tag, String msg);

    public void onCallWithThrowable(LogLevel level, String module, String tag, String message, Throwable tr);
}
