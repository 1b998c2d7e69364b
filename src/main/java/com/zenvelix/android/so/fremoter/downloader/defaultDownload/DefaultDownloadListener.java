/*
 * Receives the download library's callbacks for one request and fans them out to the object that
 * started it plus any objects that asked for the same name meanwhile, which DefaultDownloader
 * keeps in DownloadingCache. Finish and error both remove the name from both caches under
 * DefaultDownloader.lock, then run callbacks outside the lock; the owner is notified first, then
 * the waiters in arrival order. On finish each object gets the saved path and, when autoload is
 * set, is loaded straight away.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.ErrorCode;
import com.zenvelix.android.so.fremoter.Log;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import java.util.List;

public class DefaultDownloadListener implements DownloadListener {
    private RemoteObject remoteObject;

    public DefaultDownloadListener(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    public RemoteObject getRemoteObject() {
        return remoteObject;
    }

    @Override
    public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
    }

    @Override
    public void onDownloadProgress(int progress) {
        Log.d("FRemoter", "onDownloadProgress: " + remoteObject.name + "-" + progress + "-" + Thread.currentThread().getId());
        synchronized (DefaultDownloader.lock) {
            // Progress reaches only the waiters in the list, not the owner, which is not in it;
            // the total passed is the owner's size, 0 unless set. After finish or error removes
            // the entry, late progress calls return early.
            if (!TextUtils.isEmpty(remoteObject.name)) {
                if (DefaultDownloader.DownloadingCache.get(remoteObject.name) == null) {
                    return;
                }
                List<RemoteObject> list = DefaultDownloader.DownloadingCache.get(remoteObject.name);
                if (list != null) {
                    for (RemoteObject remoteObject : list) {
                        try {
                            remoteObject.onProgress(progress, DefaultDownloadListener.this.remoteObject.size);
                        } catch (Throwable ignore) {
                            ignore.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadError(String url, int code, String message) {
        if (remoteObject != null) {
            String errorMsg = message;
            List<RemoteObject> list = null;
            // Only the exact message "网络错误" gets the hint appended, built from the code, a fixed
            // hint text and the name, e.g. code 500 and name "libfoo.so" give
            // "网络错误(500):<hint>(name=libfoo.so)".
            if ("网络错误".equals(message)) {
                errorMsg = errorMsg + String.format("(%s):%s(name=%s)", String.valueOf(code), "请确认[MD5值是否为上传文件的MD5]；[SoObject的Size属性是否设置为\"准确值\"或\"0\"]", remoteObject.name);
            }
            synchronized (DefaultDownloader.lock) {
                if (!TextUtils.isEmpty(remoteObject.name)) {
                    // Removing both entries lets the next request for this name start a new task
                    // instead of joining the finished one.
                    list = DefaultDownloader.DownloadingCache.remove(remoteObject.name);
                    DefaultDownloader.DownloadTaskCache.remove(remoteObject.name);
                }
            }
            handleDownloadErrorCallback(remoteObject, code, errorMsg);
            if (list != null) {
                for (RemoteObject r : list) {
                    handleDownloadErrorCallback(r, code, errorMsg);
                }
            }
        }
    }

    private void handleDownloadErrorCallback(RemoteObject r, int code, String errorMsg) {
        try {
            // Each object is reported as DOWNLOAD_ERROR; an exception from one callback does not
            // stop the rest.
            Log.e("FRemoter-onFailed[errorCode:1]", errorMsg);
            r.onFailed(ErrorCode.DOWNLOAD_ERROR, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDownloadStateChange(String url, boolean start) {

    }


    @Override
    public void onDownloadFinish(String url, String path) {
        if (remoteObject != null) {
            Log.d("FRemoter", "onDownloadFinish: " + remoteObject.name);
            List<RemoteObject> list = null;
            synchronized (DefaultDownloader.lock) {
                //移除下载缓存
                if (!TextUtils.isEmpty(remoteObject.name)) {
                    list = DefaultDownloader.DownloadingCache.remove(remoteObject.name);
                    DefaultDownloader.DownloadTaskCache.remove(remoteObject.name);
                }
            }
            handleDownloadFinishCallback(remoteObject, path);
            if (list != null) {
                for (RemoteObject r : list) {
                    handleDownloadFinishCallback(r, path);
                }
            }
        }
    }

    private void handleDownloadFinishCallback(RemoteObject r, String path) {
        // filePath is set before onDownloadDone, so the listener and load() both see the saved
        // path.
        r.filePath = path;
        try {
            r.onDownloadDone();
            if (r.autoload) {
                r.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(boolean allSuccess) {
        Log.d("FRemoter", "onFinish: " + remoteObject.name);
    }
}
