// Stand-in for the Taobao downloader SDK (com.taobao.downloader): hears a request's progress, each file's end and
// the request's end.
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadError(String url, int errorCode, String message);

    void onDownloadFinish(String url, String filePath);

    void onFinish(boolean allSuccess);

    void onDownloadProgress(int percent);

    void onDownloadStateChange(String url, boolean isDownloading);

    /** Called when the allowed networks are not available; this downloader never calls it. */
    void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback);

    /** Lets the app decide about a download held back by the network limit. */
    interface NetworkLimitCallback {
    }
}
