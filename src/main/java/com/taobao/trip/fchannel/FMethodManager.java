/*
 * Keeps a static table that maps names to methods. The singleton's register fills it, and the
 * static call reads it. call returns the method's string result, or null when the name is null or
 * unknown or the method throws. Exceptions are passed to the optional logger under the tag
 * "callJava#" plus the method name, and a later register with the same name replaces the earlier
 * method.
 */
package com.taobao.trip.fchannel;

import java.util.HashMap;
import java.util.Map;

public class FMethodManager {

  public FChannelLogger logger;

  public static FMethodManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void register(String name, FMethod method) {
    methods.put(name, method);
  }

  public static final Map<String, FMethod> methods = new HashMap<>();

  public static String call(String method, String args) {
    if (method != null) {
      FMethod fMethod = methods.get(method);
      if (fMethod != null) {
        String result;
        try {
          result = fMethod.call(args);
        } catch (Exception e) {
          String name = "callJava#" + method;
          if (getInstance().logger != null) {
            getInstance().logger.log(name, e);
          }
          return null;
        }
        return result;
      }
    }

    return null;
  }

  private static class SingletonHolder {

    private static final FMethodManager INSTANCE = new FMethodManager();
  }
}
