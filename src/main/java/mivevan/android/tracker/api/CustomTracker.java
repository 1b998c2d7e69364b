/*
 * Declares one operation for reporting a raw commit event together with its parameter map.
 */
package mivevan.android.tracker.api;

import java.util.Map;

public interface CustomTracker extends Tracker {

  /**
     * 上报原始commit埋点
     *
     * @param arg5  事件参数
     */
  void trackOriginalCommitEvent(String arg0, int arg1, String arg2, String arg3, String arg4, Map<String, String> arg5);

}
