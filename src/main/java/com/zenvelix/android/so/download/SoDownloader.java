/*
 * Runs library-package downloads through a single shared instance. alert asks the user on the top
 * activity to confirm, and download starts the request with a SoDownloadListener while guarding
 * against starting the same name twice. A name stays in the concurrent map from the start of its
 * download until SoDownloadListener clears it on finish or error. For foreground requests, a
 * ProgressListener updates and dismisses the dialog that alert last stored in soDialog; the dialog
 * and listener fields are overwritten by each call.
 */
package com.zenvelix.android.so.download;

import android.app.Activity;
import android.view.View;

import com.zenvelix.android.so.ZenvelixSo;
import com.zenvelix.android.so.config.SoConfigItem;
import com.zenvelix.android.so.ui.SoDialog;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import mivevan.android.context.RunningPageStack;
import com.taobao.trip.common.util.TLog;

import java.util.concurrent.ConcurrentHashMap;

public class SoDownloader {

    private static final String TAG = "ZenvelixSo-SoDownloader";
    private SoDialog soDialog;

    private ProgressListener listener;

    /**
     * Names of downloads in progress, each mapped to itself; entries are removed through
     * cleanDownloadList.
     */
    private ConcurrentHashMap<String, String> downloadList;

    private SoDownloader() {
        downloadList = new ConcurrentHashMap<String, String>();
    }

    private static class DownloaderHolder {
        private static SoDownloader instance = new SoDownloader();
    }

    public static SoDownloader getInstance() {
        return DownloaderHolder.instance;
    }

    public void alert(final SoConfigItem item, final DownloadRequest request, final ZenvelixSo.DownloadUICallback
            uiCallback) {
        Activity topActivity = RunningPageStack.getTopActivity();
        // Without a live activity the dialog cannot be shown, so nothing happens and uiCallback is
        // not called.
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }

        // Only the first entry's size is shown, and integer division floors it to whole megabytes:
        // for example, 5,500,000 bytes gives 5,500,000/1024 = 5371, then 5371/1024 = 5 M.
        long size = request.downloadList.get(0).size;
        soDialog = new SoDialog(topActivity);
        soDialog.setTitle("资源包:" + item.title);
        soDialog.setSubTitle("体积:" + (int) (size / 1024 / 1024) + "M");
        soDialog.setBody("资源包是减轻整包大小而制作的飞猪客户端的扩展，仅会在首次使用时从飞猪服务端下载。");
        soDialog.setPositiveButtonText("我要使用");
        soDialog.setNegativeButtonText("取消");
        soDialog.setOnPositiveClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soDialog.startDownload();
                //开始下载
                download(item, request, uiCallback);
            }
        });
        soDialog.setOnNegativeClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soDialog.dismiss();
                if (uiCallback != null) {
                    TLog.d(TAG, "dismiss ui callback");
                    uiCallback.onFail();
                }
            }
        });

        soDialog.show();
    }

    public void download(final SoConfigItem item, DownloadRequest request, final ZenvelixSo.DownloadUICallback
            uiCallback) {
        // A null request, or one with no entries, only logs a warning and fires no callback.
        if (request != null && !request.downloadList.isEmpty()) {
            // ConcurrentHashMap.contains tests values, and each value equals its key, so this acts
            // as a check for a download already running under item.name.
            if (downloadList.contains(item.name)) {
                TLog.d(TAG, "is downloading.");
                return;
            }
            downloadList.put(item.name, item.name);

            TLog.d(TAG, "begin download");
            // Only foreground requests get UI feedback; background ones run with no listener, so
            // uiCallback is never called for them.
            if (request.downloadParam.foreground) {
                listener = new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        soDialog.publishProgress(progress);
                    }

                    @Override
                    public void onFailure(String msg) {
                        soDialog.dismiss();
                        if (uiCallback != null) {
                            uiCallback.onFail();
                        }
                    }

                    @Override
                    public void onInstall(String name, String path) {
                        //download done
                        soDialog.dismiss();
                        TLog.d(TAG, "install finished");
                        if (uiCallback != null) {
                            TLog.d(TAG, "ui callback");
                            uiCallback.onSuccess();
                        }
                    }
                };
                SoDownloadListener downloadListener = new SoDownloadListener(item.name);
                downloadListener.setListener(listener);
                Downloader.getInstance().download(request, downloadListener);
            } else {
                SoDownloadListener downloadListener = new SoDownloadListener(item.name);
                Downloader.getInstance().download(request, downloadListener);
            }
        } else {
            TLog.w(TAG, "downloader url is empty");
        }
    }


    /**
     * Called from SoDownloadListener when a download ends, so the same name may be downloaded
     * again; unknown names are ignored.
     */
    public void cleanDownloadList(String name) {
        if (downloadList != null) {
            downloadList.remove(name);
        }
    }

    /**
     * Receives the progress and outcome of a foreground download from SoDownloadListener.
     */
    public interface ProgressListener {

        void onProgress(int progress);

        void onFailure(String msg);

        void onInstall(String name, String path);
    }
}
