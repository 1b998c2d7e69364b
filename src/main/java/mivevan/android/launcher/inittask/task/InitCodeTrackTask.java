/*
 * Initialises CodeTrack with the context, catching any exception so that a failed init is only
 * printed and never thrown to the caller.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.taobao.codetrack.sdk.CodeTrack;

import mivevan.android.launchman.inittask.InitTask;

public class InitCodeTrackTask implements InitTask {

  @Override
  public void execute(Context context) {
    try {
      CodeTrack.getInstance().init(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
