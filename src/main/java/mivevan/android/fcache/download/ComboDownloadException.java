/*
 * Lazy download exception subtype for combo downloads, unchecked like its parent.
 */
package mivevan.android.fcache.download;

public class ComboDownloadException extends LazyDownloadException {

    public ComboDownloadException(String message) {
        super(message);
    }
}
