// Stand-in for the file uploader SDK (com.brinoro.export). Each upload is a real HTTP PUT of the
// file, on a thread of its own, to the same local store as the OSS stand-in (OSSService.getBaseUrl:
// the "oss.baseUrl" setting, else the gateway address), path style: /<bizType>/<id>.<fileType>,
// the id a new UUID. The store's 2xx answer is a success whose result gives the file's address
// (getFileUrl, x-arup-file-url), its id (x-arup-file-id) and, as the biz result, that id as
// mediaCloudFileId; another status, or a store that can't be reached, is a failure. The listener
// hears start, progress (percent), then success, failure or cancel, on the given handler's thread.
package com.brinoro.export;

import android.os.Handler;

import com.alibaba.sdk.android.oss.OSSServiceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploaderCreator {
    private static final Set<IUploaderTask> sRunning = ConcurrentHashMap.newKeySet();

    private static final IUploaderManager sManager = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, final Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            sRunning.add(task);
            post(handler, () -> listener.onStart(task));
            new Thread(() -> upload(task, listener, handler), "uploader").start();
            return true;
        }

        /** Stops a running upload; its listener then hears onCancel. */
        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return task != null && sRunning.remove(task);
        }
    };

    public static IUploaderManager get() {
        return sManager;
    }

    private static void upload(final IUploaderTask task, final ITaskListener listener, Handler handler) {
        String type = task.getFileType() == null ? "" : task.getFileType().replaceFirst("^\\.", "");
        final String id = UUID.randomUUID().toString();
        final String url = OSSServiceProvider.getService().getBaseUrl() + "/" + task.getBizType() + "/" + id
                + (type.isEmpty() ? "" : "." + type);
        try {
            File file = new File(task.getFilePath());
            long total = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (!sRunning.contains(task)) {
                        conn.disconnect();
                        post(handler, () -> listener.onCancel(task));
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    final int percent = (int) (sent * 100 / Math.max(1, total));
                    post(handler, () -> listener.onProgress(task, percent));
                }
            }
            final int code = conn.getResponseCode();
            conn.disconnect();
            if (code < 200 || code >= 300) {
                fail(task, listener, handler, String.valueOf(code), "the store answered HTTP " + code);
                return;
            }
            final Map<String, String> result = new HashMap<>();
            result.put("x-arup-file-id", id);
            result.put("x-arup-file-url", url);
            sRunning.remove(task);
            post(handler, () -> listener.onSuccess(task, new ITaskResult() {
                @Override
                public String getFileUrl() {
                    return url;
                }

                @Override
                public Map<String, String> getResult() {
                    return result;
                }

                @Override
                public String getBizResult() {
                    return "{\"mediaCloudFileId\":\"" + id + "\"}";
                }
            }));
        } catch (Exception e) {
            fail(task, listener, handler, e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }
    }

    private static void fail(IUploaderTask task, ITaskListener listener, Handler handler, String subcode, String info) {
        sRunning.remove(task);
        post(handler, () -> listener.onFailure(task, new TaskError("UPLOAD_FAILED", subcode, info)));
    }

    private static void post(Handler handler, Runnable run) {
        if (handler != null) {
            handler.post(run);
        } else {
            run.run();
        }
    }
}
