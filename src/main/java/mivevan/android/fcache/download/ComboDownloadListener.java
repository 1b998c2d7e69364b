/*
 * Download listener for one combo resource URL: it gives the downloader a fixed url, priority and
 * wifi flag. On success it hands the downloaded file to PackageManagerImpl.saveComboResource and
 * then deletes it. Failures other than code -16 are reported through
 * MonitorUtil.trackComboDownloadFail.
 */
package mivevan.android.fcache.download;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 用于resonse的回调
 */
public class ComboDownloadListener extends FCacheDownloadListener {

    private String url;
    private boolean wifi;
    private int priority;

    public ComboDownloadListener(String url, int priority, boolean wifi) {
        this.url = url;
        this.priority = priority;
        this.wifi = wifi;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getPriority() {
        // No offset is added here, unlike package listeners, so a combo at priority 5 reports 5
        // while a package at priority 5 reports 105 and sorts first.
        return priority;
    }

    @Override
    public boolean isWifi() {
        return wifi;
    }

    @Override
    public void onDownloadProgress(int i) {
    }

    @Override
    public void onDownloadFinish(String url, String path) {
        FLog.d("combo_download", "%s onSuccess: %s, %s", Thread.currentThread().getName(), url, path);
        try {
            // A new manager is built from the global config manager for each finished download; if
            // the file cannot be opened, the stack trace is printed and the delete is skipped.
            new PackageManagerImpl(FCache.getGlobalConfigManager())
                    .saveComboResource(url, new FileInputStream(path));
            FileUtil.delete(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadError(String url, int code, String msg) {
        // -16: download was stopped
        if (code == -16) {
            FLog.d("stopDownload", url);
            return;
        }
        MonitorUtil.trackComboDownloadFail(url, code + "", msg);
    }

}
