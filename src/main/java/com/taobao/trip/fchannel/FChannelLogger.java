/*
 * Receives a tag and the exception thrown by a failed FMethod call.
 */
package com.taobao.trip.fchannel;

public interface FChannelLogger {
  void log(String tag, Throwable e);
}
