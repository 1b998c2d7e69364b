/*
 * Starts at most one download per name and lets later requests for that name share its result.
 * DownloadingCache maps a name to the objects waiting on it and DownloadTaskCache to its running
 * task; both are static, so all instances share them, and lock guards compound updates here and in
 * DefaultDownloadListener, which removes the entries when a download ends. The pauseAll flag and
 * the queue of requests made while paused belong to each instance; resumeAll clears the flag and
 * replays that queue.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.RemoteGroup;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.zenvelix.android.so.fremoter.SoObject;
import com.zenvelix.android.so.fremoter.downloader.IDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultDownloader implements IDownloader {
    protected static final ConcurrentHashMap<String, List<RemoteObject>> DownloadingCache = new ConcurrentHashMap<>();
    protected static final ConcurrentHashMap<String, DownloadTask> DownloadTaskCache = new ConcurrentHashMap<>();

    protected static final Object lock = new Object();
    /**
     * Requests made while paused, in arrival order; only resumeAll drains it.
     */
    private final List<RemoteObject> cacheUnstartRemoteObjects = new ArrayList<>();
    private final AtomicBoolean pauseAll = new AtomicBoolean(false);

    public DefaultDownloader() {
    }

    /**
     * 已经在下载中则加入等待回调列表，否则创建下载任务
     */
    @Override
    public void downloadSo(SoObject so) {
        // While paused the request is queued as is; the "lib" prefix is applied when resumeAll
        // replays it.
        if (pauseAll.get()) {
            synchronized (cacheUnstartRemoteObjects) {
                cacheUnstartRemoteObjects.add(so);
            }
            return;
        }
        // Same normalisation as RemoteObjectConfig.addSo so the cache key matches, e.g. "foo.so"
        // becomes "libfoo.so".
        if (!TextUtils.isEmpty(so.name) && !so.name.startsWith("lib")) {
            so.name = "lib" + so.name;
        }
        synchronized (lock) {
            // A name already in flight only gains a waiter, and only if the object has a listener;
            // one without a listener is marked DOWNLOADING but gets no later finish or error
            // callback.
            if (DownloadingCache.containsKey(so.name)) {
                so.status.set(RemoteObject.STATUS_DOWNLOADING);
                if (so.hasListener()) {
                    if (DownloadingCache.get(so.name) != null) {
                        DownloadingCache.get(so.name).add(so);
                    }
                }
            } else {
                // The owner starts with an empty waiter list; its own DefaultDownloadListener
                // notifies it directly.
                DownloadingCache.put(so.name, new ArrayList<>());
                DownloadSoTask task = new DownloadSoTask(so);
                DownloadTaskCache.put(so.name, task);
                FRemoter.getInstance().execute(task);
            }
        }
    }

    @Override
    public void downloadImage(RemoteObject file) {

    }

    @Override
    public void downloadFile(RemoteObject file) {
        if (pauseAll.get()) {
            synchronized (cacheUnstartRemoteObjects) {
                cacheUnstartRemoteObjects.add(file);
            }
            return;
        }
        synchronized (lock) {
            // Same join-or-start logic as downloadSo, keyed by the raw name with no "lib" prefix
            // added.
            if (DownloadingCache.containsKey(file.name)) {
                file.status.set(RemoteObject.STATUS_DOWNLOADING);
                if (file.hasListener()) {
                    if (DownloadingCache.get(file.name) != null) {
                        DownloadingCache.get(file.name).add(file);
                    }
                }
            } else {
                DownloadingCache.put(file.name, new ArrayList<>());
                DownloadFileTask task = new DownloadFileTask(file);
                DownloadTaskCache.put(file.name, task);
                FRemoter.getInstance().execute(task);
            }
        }
    }

    @Override
    public void pause(RemoteObject remoteObject) {
        synchronized (lock) {
            // Does nothing when no task is registered for the name, e.g. after its download has
            // finished.
            DownloadTask task = DownloadTaskCache.get(remoteObject.name);
            if (task != null) {
                task.pause();
            }
        }
    }

    @Override
    public void resume(RemoteObject remoteObject) {
        synchronized (lock) {
            DownloadTask task = DownloadTaskCache.get(remoteObject.name);
            if (task != null) {
                task.resume();
            }
        }
    }

    @Override
    public void pauseAll() {
        // The flag is set before pausing, so requests arriving during the loop are queued instead
        // of started.
        pauseAll.set(true);
        synchronized (lock) {
            if (DownloadTaskCache.isEmpty()) {
                return;
            }
            for (Map.Entry<String, DownloadTask> entry : DownloadTaskCache.entrySet()) {
                DownloadTask task = entry.getValue();
                task.pause();
            }
        }
    }

    @Override
    public void resumeAll() {
        pauseAll.set(false);
        synchronized (lock) {
            if (!DownloadTaskCache.isEmpty()) {
                for (Map.Entry<String, DownloadTask> entry : DownloadTaskCache.entrySet()) {
                    DownloadTask task = entry.getValue();
                    task.resume();
                }
            }
        }

        // Replaying after the flag is cleared lets the requests start now; taking a copy and
        // clearing before replaying avoids running them twice.
        List<RemoteObject> pending;
        synchronized (cacheUnstartRemoteObjects) {
            pending = new ArrayList<>(cacheUnstartRemoteObjects);
            cacheUnstartRemoteObjects.clear();
        }
        for (RemoteObject remoteObject : pending) {
            // SoObject entries replay through downloadSo and File-group entries through
            // downloadFile; anything else is dropped. A replay queues again if pauseAll has been
            // called meanwhile.
            if (remoteObject instanceof SoObject) {
                downloadSo((SoObject) remoteObject);
            } else if (remoteObject.group == RemoteGroup.File) {
                downloadFile(remoteObject);
            }
        }

    }


}
