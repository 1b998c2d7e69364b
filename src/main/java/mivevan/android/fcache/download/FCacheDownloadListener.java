/*
 * Base for this module's downloader listeners: subclasses supply url, wifi flag and priority, each
 * DownloadListener callback does nothing by default, and compareTo orders listeners by priority.
 */
package mivevan.android.fcache.download;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

/**
 * Download listener ordered by priority, higher priority first.
 */
abstract public class FCacheDownloadListener implements DownloadListener, Comparable<FCacheDownloadListener> {

    abstract public String getUrl();

    abstract public boolean isWifi();

    abstract public int getPriority();


    @Override
    public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
    }

    @Override
    public void onDownloadFinish(String s, String s1) {
    }

    @Override
    public void onDownloadError(String s, int i, String s1) {
    }

    @Override
    public void onDownloadProgress(int i) {
    }

    @Override
    public void onDownloadStateChange(String s, boolean b) {
    }

    @Override
    public void onFinish(boolean b) {

    }

    @Override
    public int compareTo(FCacheDownloadListener fCacheDownloadListener) {
        // Order is reversed: a listener with priority 105 compared to one with 5 returns -1, so
        // sorting by natural order puts higher priorities first, and equal priorities compare as
        // 0.
        if (getPriority() < fCacheDownloadListener.getPriority()) {
            return 1;
        } else if (getPriority() == fCacheDownloadListener.getPriority()) {
            return 0;
        } else {
            return -1;
        }
    }
}
