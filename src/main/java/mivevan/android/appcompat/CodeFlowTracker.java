/*
 * Builds a running text trail of app flow events in one static buffer. invoke records a label the
 * caller passes, while in and out record an activity's simple class name. Every entry takes the
 * form name-method@HH:mm:ss.SSS followed by "->", and toString returns the whole trail. The single
 * instance is created through a nested holder class the first time getInstance is called.
 */
package mivevan.android.appcompat;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 检测并记录启动流过程。
 */
public class CodeFlowTracker {

  private static final String TAG = "mivevan.android.appcompat.CodeFlowTracker";
  /**
   * Static and shared by every caller; nothing in this class clears it, so it holds every entry
   * since the class was loaded.
   */
  private static StringBuilder trackBuilder = new StringBuilder(1000);

  private CodeFlowTracker() {
  }

  public static CodeFlowTracker getInstance() {
    return CodeFlowTracker.Holder.instance;
  }

  public void invoke(String info) {
    append(info, "invoke");
  }

  public void in(Activity activity) {
    append(activity.getClass().getSimpleName(), "in");
  }

  public void out(Activity activity) {
    append(activity.getClass().getSimpleName(), "out");
  }

  @Override
  public String toString() {
    return trackBuilder.toString();
  }

  private void append(String item, String method) {
    // Entries are joined with no separator besides the trailing arrow, e.g.
    // "MainActivity-in@10:15:02.123->MainActivity-out@10:15:05.004->".
    trackBuilder.append(item).append("-").append(method).append("@").append(getTimeString())
        .append("->");
  }

  private String getTimeString() {
    return new SimpleDateFormat("HH:mm:ss.SSS", Locale.PRC).format(new Date());
  }

  private static class Holder {
    static CodeFlowTracker instance = new CodeFlowTracker();
  }
}
