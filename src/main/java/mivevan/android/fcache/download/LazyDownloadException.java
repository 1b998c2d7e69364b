/*
 * Unchecked exception for lazy downloads; ComboDownloadException extends it.
 */
package mivevan.android.fcache.download;

public class LazyDownloadException extends RuntimeException {

    public LazyDownloadException(String msg) {
        super(msg);
    }
}
