/*
 * Queues package downloads with the Downloader library into an "fcache" folder under the app
 * cache. It keeps a map from URL to task id, so this manager starts at most one task per URL at a
 * time. Downloader callbacks are forwarded to the caller's FCacheDownloadListener and drop the
 * entry when a task ends. Whenever the map becomes empty after a finish or an error, the end of a
 * full update is reported with the master config's t value. suspendAllTask cancels every recorded
 * task.
 */
package mivevan.android.fcache;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Md5Util;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.FCacheDownloadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    /**
     * Maps each download URL to the task id returned by Downloader. An entry means a task was
     * started and has not yet reported a finish, an error or a false state change.
     */
    private Map<String, Integer> downloadList = new ConcurrentHashMap<>();

    private static DownloadManager sInstance;

    private File cacheDir;

    private DownloadManager() {
        cacheDir = new File(StaticContext.context().getCacheDir(), "fcache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Created lazily on the first call. The constructor needs StaticContext to already hold a
     * context.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * 下载包资源
     */
    public synchronized void download(final FCacheDownloadListener packageDownloadListener) {
        final String url = packageDownloadListener.getUrl();
        // A URL already in the map is not queued again; only the log line in the else branch is
        // written.
        if (!downloadList.containsKey(url)) {
            Item item = new Item();
            item.url = url;
            // The file name is the MD5 of the URL plus its extension, so a given URL always maps
            // to the same file in cacheDir.
            item.name = Md5Util.getTextMd5(url) + "." + FCacheUtil.getFileExtensionFromUrl(url);

            Param param = new Param();
            param.bizId = "fcache";
            // A wifi-only package sets network to 5. While the device is off wifi it returns
            // before queuing, so the URL is never added to the map and a later call can try again.
            if (packageDownloadListener.isWifi()) {
                param.network = 5;
                if (!FCacheUtil.isWifi(StaticContext.context())) {
                    FLog.d("download", "stop download %s, reason: not wifi", url);
                    return;
                }
            }
            param.priority = packageDownloadListener.getPriority();
            param.fileStorePath = cacheDir.getAbsolutePath();
            param.fileValidityCheck = false;

            DownloadRequest request = new DownloadRequest(url);
            request.downloadList = Arrays.asList(item);
            request.downloadParam = param;

            FLog.d("download", "onStart: %s, priority: %d", url, packageDownloadListener.getPriority());
            // The returned task id is stored below and is what suspendAllTask later cancels.
            int taskId = Downloader.getInstance().download(request, new DownloadListener() {
                @Override
                public void onDownloadProgress(int i) {
                    packageDownloadListener.onDownloadProgress(i);
                }

                @Override
                public void onDownloadError(String s, int i, String s1) {
                    packageDownloadListener.onDownloadError(s, i, s1);
                    // The entry is removed before checkFullUpdateTrack, so the last task to end
                    // sees an empty map and reports the end of the full update.
                    downloadList.remove(s);
                    checkFullUpdateTrack();
                }

                @Override
                public void onDownloadFinish(String s, String s1) {
                    packageDownloadListener.onDownloadFinish(s, s1);
                    downloadList.remove(s);
                    checkFullUpdateTrack();
                }

                @Override
                public void onDownloadStateChange(String s, boolean b) {
                    packageDownloadListener.onDownloadStateChange(s, b);
                    // A state change to false also drops the entry, but without the full-update
                    // check.
                    if (!b) {
                        downloadList.remove(s);
                    }
                }

                @Override
                public void onFinish(boolean b) {
                    packageDownloadListener.onFinish(b);
                }

                @Override
                public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
                    packageDownloadListener.onNetworkLimit(i, param, networkLimitCallback);
                }
            });
            downloadList.put(url, taskId);
        } else {
            FLog.d("download", "己在下载队列：" + url);
        }
    }

    /**
     * Can fire more than once during one update if new downloads start after the map has emptied.
     * Requires the global manager's master config to be non-null.
     */
    private void checkFullUpdateTrack() {
        if (downloadList.size() == 0) {
            MonitorUtil.trackFullTaskUpdateEnd(FCache.getGlobalConfigManager().getMasterConfig().t);
        }
    }

    public synchronized boolean isDownloading(String url) {
        return downloadList.containsKey(url);
    }

    /**
     * Cancels each recorded task but does not itself remove entries from the map. Returns false
     * only when nothing is recorded.
     */
    public boolean suspendAllTask() {
        if (downloadList.size() > 0) {
            for (Integer taskId : downloadList.values()) {
                Downloader.getInstance().cancel(taskId);
            }
            return true;
        }
        return false;
    }
}
