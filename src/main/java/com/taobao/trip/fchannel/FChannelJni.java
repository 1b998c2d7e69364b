/*
 * Loads the fchannel native library and passes native calls to FMethodManager by method name.
 */
package com.taobao.trip.fchannel;

public class FChannelJni {

  static {
    System.loadLibrary("fchannel");
  }

  public static String callJava(String method, String args) {
    return FMethodManager.call(method, args);
  }
}
