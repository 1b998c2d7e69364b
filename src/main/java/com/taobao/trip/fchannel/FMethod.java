/*
 * One named callable that takes a string and returns a string.
 */
package com.taobao.trip.fchannel;

public interface FMethod {

  String call(String args);
}
