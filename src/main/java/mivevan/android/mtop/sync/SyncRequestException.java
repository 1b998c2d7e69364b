/*
 * Checked exception that SyncMtopRequset.requset throws when the synchronous call returns no
 * response or no body.
 */
package mivevan.android.mtop.sync;

public class SyncRequestException extends Exception {
  public SyncRequestException() {
  }

  public SyncRequestException(String message) {
    super(message);
  }

  public SyncRequestException(String message, Throwable cause) {
    super(message, cause);
  }

  public SyncRequestException(Throwable cause) {
    super(cause);
  }
}
