/*
 * Receives callbacks from the downloader for one named download and relays them. Progress and the
 * final success or error go to an optional SoDownloader.ProgressListener. Success and error also
 * log, report to AppMonitor, and clear the name from SoDownloader's in-progress map, so a later
 * request for it is not refused. The network-limit, state-change and finish callbacks do nothing.
 */
package com.zenvelix.android.so.download;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;
import com.taobao.trip.common.util.TLog;

import java.io.File;

public class SoDownloadListener implements DownloadListener {

    private static final String TAG = "ZenvelixSo-SoDownloadListener";
    /**
     * Key removed from SoDownloader's in-progress map on error or finish; it must equal the name
     * the download was registered under.
     */
    private String fileName;
    /**
     * Null for background downloads, in which case only logging, reporting and map cleanup happen.
     */
    private SoDownloader.ProgressListener listener;

    public SoDownloadListener(String name) {
        this.fileName = name;
    }

    public void setListener(SoDownloader.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

    }

    @Override
    public void onDownloadProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onDownloadError(String s, int i, String s1) {
        TLog.d(TAG, "download url: " + s);
        TLog.d(TAG, "download failed: " + s1);
        SoDownloader.getInstance().cleanDownloadList(fileName);
        AppMonitor.Alarm.commitFail("ZenvelixSo", "download", s, "-1003", s1);
        if (listener != null) {
            listener.onFailure(s1);
        }
    }

    @Override
    public void onDownloadFinish(String url, String path) {
        File file = new File(path);
        TLog.d(TAG, "download url: " + url);
        TLog.d(TAG, "download finish: " + file.getAbsolutePath());
        AppMonitor.Alarm.commitSuccess("ZenvelixSo", "download", path);
        SoDownloader.getInstance().cleanDownloadList(fileName);
        if (listener != null) {
            TLog.d(TAG, "downloader listener");
            listener.onInstall(url, path);
        }
    }

    @Override
    public void onDownloadStateChange(String s, boolean b) {

    }

    @Override
    public void onFinish(boolean success) {

    }
}
