/*
 * Receives the lifecycle events of a PhotoTask upload. A cache hit delivers only onSuccess, posted
 * to the main looper, with no onStart, onCompress or onProgress before it.
 */
package mivevan.android.launcher.btrip.old_commonui.utils.foam.upload;

public abstract interface UploadTaskListener
{
  public abstract void onCancel(PhotoTask task);

  public abstract void onCompress(PhotoTask task);

  public abstract void onFailure(PhotoTask task, String errorMessage);

  public abstract void onPause(PhotoTask task);

  public abstract void onProgress(PhotoTask task, int progress);

  public abstract void onResume(PhotoTask task);

  public abstract void onStart(PhotoTask task);

  public abstract void onSuccess(PhotoTask task, String fileUrl);

  public abstract void onWait(PhotoTask task);
}
