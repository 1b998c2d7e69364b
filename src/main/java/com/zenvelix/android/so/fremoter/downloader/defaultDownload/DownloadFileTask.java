/*
 * Download job for a plain file: on first run it builds a one-item request from the object's url,
 * md5, size and name, attaches a DefaultDownloadListener and reports onStartDownload, then submits
 * it to the shared Downloader.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.util.ArrayList;

class DownloadFileTask extends DownloadTask {
    private static final String TAG = "DownloadFileTask";

    DownloadFileTask(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    @Override
    public void run() {
        // The request is built once; a later run reuses the same request and listener, submits
        // again and replaces id.
        if (request == null) {
            Log.d("FRemoter", "start: " + remoteObject.name);

            Item item = new Item();
            item.url = remoteObject.url;
            item.md5 = remoteObject.md5;
            item.size = remoteObject.size;
            item.name = remoteObject.name;
            request = new DownloadRequest();
            request.downloadList = new ArrayList<>();
            request.downloadList.add(item);

            // An empty filePath stores the file under FRemoter's file cache path; otherwise the
            // object's own path is used.
            if (TextUtils.isEmpty(remoteObject.filePath)) {
                request.downloadParam.fileStorePath = FRemoter.getInstance().getFileCachePath();
            } else {
                request.downloadParam.fileStorePath = remoteObject.filePath;
            }

            request.downloadParam.retryTimes = 3;
            request.downloadParam.foreground = false;

            //按组名区分下载业务
            request.downloadParam.bizId = remoteObject.group.name;

            listener = new DefaultDownloadListener(remoteObject);
            remoteObject.onStartDownload();
        }
        id = Downloader.getInstance().download(request, listener);
    }
}
