/*
 * Receives each package's download result (name, fromVersion, success, code) and a final onFinish.
 */
package mivevan.android.fcache.download;

/**
 * 提供给外部回调
 */
public interface FullTaskUpdateCallback {
    void onDownload(String name, String fromVersion, boolean success, String code);

    void onFinish();
}
