/*
 * Checked download error that can also carry an isFetchConfig flag, a name and v.
 */
package mivevan.android.fcache.download;

public class DownloadException extends Exception {

    public boolean isFetchConfig;

    public String name;

    public String v;

    public DownloadException(String msg) {
        super(msg);
    }

    public DownloadException(String msg, boolean isFetchConfig, String name, String v) {
        super(msg);
        this.isFetchConfig = isFetchConfig;
        this.name = name;
        this.v = v;
    }
}
