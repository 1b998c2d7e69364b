// Stand-in for the Taobao downloader SDK (com.taobao.downloader): downloads each file of a request over HTTP (or
// copies a file: URL) into the request's folder on a background thread, checks size and MD5 when asked, and
// reports to the listener from that thread.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_FILE = -3;
    public static final int ERROR_VALIDITY = -4;
    public static final int ERROR_CANCELED = -5;

    private static final Downloader INSTANCE = new Downloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "downloader");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
    /** Ids stopped through suspend(): their end is not reported; the caller starts them again. */
    private final Set<Integer> suspended = ConcurrentHashMap.newKeySet();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** Starts the request; returns its task id, for cancel(). */
    public int download(final DownloadRequest request, final DownloadListener listener) {
        final int taskId = nextTaskId.getAndIncrement();
        tasks.put(taskId, executor.submit(() -> {
            try {
                run(taskId, request, listener);
            } finally {
                suspended.remove(taskId);
                tasks.remove(taskId);
            }
        }));
        return taskId;
    }

    public void cancel(int taskId) {
        Future<?> f = tasks.remove(taskId);
        if (f != null) {
            f.cancel(true);
        }
    }

    /** Stops the task like cancel(), but tells its listener nothing. */
    public void suspend(int taskId) {
        suspended.add(taskId);
        Future<?> f = tasks.remove(taskId);
        if (f != null) {
            f.cancel(true);
        } else {
            suspended.remove(taskId);
        }
    }

    private void run(int taskId, DownloadRequest request, DownloadListener listener) {
        Param param = request.downloadParam != null ? request.downloadParam : new Param();
        boolean allSuccess = true;
        int count = request.downloadList == null ? 0 : request.downloadList.size();
        for (int i = 0; i < count; i++) {
            Item item = request.downloadList.get(i);
            if (listener != null) {
                listener.onDownloadStateChange(item.url, true);
            }
            try {
                File file = fetch(item, param);
                if (listener != null) {
                    listener.onDownloadStateChange(item.url, false);
                    listener.onDownloadProgress((i + 1) * 100 / count);
                    listener.onDownloadFinish(item.url, file.getAbsolutePath());
                }
            } catch (DownloadException e) {
                if (suspended.contains(taskId)) {
                    return;
                }
                allSuccess = false;
                if (listener != null) {
                    listener.onDownloadStateChange(item.url, false);
                    listener.onDownloadError(item.url, e.code, e.getMessage());
                }
            }
        }
        if (listener != null) {
            listener.onFinish(allSuccess);
        }
    }

    private static File fetch(Item item, Param param) throws DownloadException {
        if (item.url == null || param.fileStorePath == null) {
            throw new DownloadException(ERROR_FILE, "no url or folder");
        }
        String name = item.name;
        if (name == null || name.isEmpty()) {
            String path = item.url.split("\\?")[0];
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        File dir = new File(param.fileStorePath);
        dir.mkdirs();
        File target = new File(dir, name);
        File temp = new File(dir, name + ".download");
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new DownloadException(ERROR_FILE, e.getMessage());
        }
        long written = 0;
        try {
            String url = item.url.startsWith("//") ? "https:" + item.url : item.url;
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) conn).getResponseCode();
                if (code != 200) {
                    throw new DownloadException(ERROR_HTTP, "HTTP " + code);
                }
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new DownloadException(ERROR_CANCELED, "canceled");
                    }
                    out.write(buf, 0, n);
                    md5.update(buf, 0, n);
                    written += n;
                }
            }
        } catch (DownloadException e) {
            temp.delete();
            throw e;
        } catch (Exception e) {
            temp.delete();
            throw new DownloadException(ERROR_NETWORK, String.valueOf(e.getMessage()));
        }
        if (param.fileValidityCheck) {
            if (item.size > 0 && written != item.size) {
                temp.delete();
                throw new DownloadException(ERROR_VALIDITY, "size " + written + " != " + item.size);
            }
            if (item.md5 != null && !item.md5.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (byte b : md5.digest()) {
                    sb.append(String.format("%02x", b));
                }
                if (!sb.toString().equalsIgnoreCase(item.md5)) {
                    temp.delete();
                    throw new DownloadException(ERROR_VALIDITY, "md5 mismatch");
                }
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new DownloadException(ERROR_FILE, "cannot write " + target);
        }
        return target;
    }

    private static class DownloadException extends Exception {
        final int code;

        DownloadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
