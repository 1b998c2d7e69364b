/*
 * Download job for a native library: on first run it takes the SoItem that
 * FRemoterUtils.matchSoWithCpu returns for this object, builds a one-item request from that item's
 * url, md5 and size under the object's name, and submits it to the shared Downloader with a
 * DefaultDownloadListener.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.FRemoterUtils;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.zenvelix.android.so.fremoter.SoObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.util.ArrayList;

/**
 * 下载任务
 */
class DownloadSoTask extends DownloadTask {
    private static final String TAG = "DownloadSoTask";

    DownloadSoTask(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    @Override
    public void run() {
        if (request == null) {
            Log.d("FRemoter", "start: " + remoteObject.name);
            request = new DownloadRequest();
            Item item = new Item();

            // The cast holds because DefaultDownloader creates this task only from downloadSo.
            SoObject.SoItem soItem = FRemoterUtils.matchSoWithCpu((SoObject) remoteObject);
            item.url = soItem.downloadUrl;
            item.md5 = soItem.md5;
            item.size = soItem.size;
            item.name = remoteObject.name;

            request.downloadList = new ArrayList<>();
            request.downloadList.add(item);
            // Without a filePath the file goes to FRemoter's so-libs directory; on later runs the
            // stored request is resubmitted unchanged.
            if (TextUtils.isEmpty(remoteObject.filePath)) {
                request.downloadParam.fileStorePath = FRemoter.getInstance().getSoLibsDir().getAbsolutePath();
            } else {
                request.downloadParam.fileStorePath = remoteObject.filePath;
            }


            // Three retries, run in the background.
            request.downloadParam.retryTimes = 3;
            request.downloadParam.foreground = false;
            //按组名区分下载业务
            request.downloadParam.bizId = remoteObject.group.name;
            //文件传输策略
            request.downloadParam.downloadStrategy = 0;

            listener = new DefaultDownloadListener(remoteObject);
            remoteObject.onStartDownload();
        }
        id = Downloader.getInstance().download(request, listener);
    }
}
