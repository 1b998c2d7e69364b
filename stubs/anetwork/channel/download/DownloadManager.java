// Stand-in for the network SDK's file downloader: fetches a URL into a folder on a worker thread.
package anetwork.channel.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

public class DownloadManager {
    public interface DownloadListener {
        void onProgress(int requestId, long fileSize, long downloadedSize);

        void onSuccess(int requestId, String path);

        void onFail(int requestId, int errorCode, String errorMsg);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger ids = new AtomicInteger();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public int enqueue(final String url, final String folder, final String fileName, final DownloadListener listener) {
        final int id = ids.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(folder, fileName);
                Response response = new HttpNetwork(null).syncSend(new RequestImpl(url), null);
                byte[] bytes = response.getBytedata();
                if (response.getStatusCode() != 200 || bytes == null) {
                    if (listener != null) {
                        listener.onFail(id, response.getStatusCode(), target.getAbsolutePath());
                    }
                    return;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    out.write(bytes);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFail(id, -1, target.getAbsolutePath());
                    }
                    return;
                }
                if (listener != null) {
                    listener.onProgress(id, bytes.length, bytes.length);
                    listener.onSuccess(id, target.getAbsolutePath());
                }
            }
        });
        return id;
    }
}
