// Stand-in for the mtop upload SDK: posts the file's bytes to {gateway base}/upload/{bizCode} on a
// worker thread and hands the uploaded file's address (the answer's "url" field, else its text) to
// the listener.
package mtopsdk.mtop.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import anet.channel.request.ByteArrayEntry;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();
    private final Map<UploadFileInfo, Future<?>> tasks = new ConcurrentHashMap<>();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public void addTask(final UploadFileInfo info, final FileUploadBaseListener listener) {
        if (info == null || listener == null) {
            return;
        }
        tasks.put(info, Mtop.executor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onStart();
                    File file = new File(info.getFilePath());
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    RequestImpl request = new RequestImpl(Mtop.getBaseUrl() + "/upload/" + info.getBizCode());
                    request.setMethod("POST");
                    request.addHeader("x-file-name", file.getName());
                    request.setBodyEntry(new ByteArrayEntry(bytes, "application/octet-stream"));
                    Response response = new HttpNetwork(Mtop.getContext()).syncSend(request, null);
                    byte[] body = response.getBytedata();
                    if (response.getStatusCode() != 200 || body == null) {
                        listener.onError(String.valueOf(response.getStatusCode()), response.getDesc());
                        listener.onError("UPLOAD_ERROR", String.valueOf(response.getStatusCode()), response.getDesc());
                        return;
                    }
                    String text = new String(body, StandardCharsets.UTF_8);
                    String url = text;
                    try {
                        Object json = JSON.parse(text);
                        if (json instanceof JSONObject && ((JSONObject) json).containsKey("url")) {
                            url = ((JSONObject) json).getString("url");
                        }
                    } catch (RuntimeException notJson) {
                        // a plain-text answer is the address itself
                    }
                    listener.onProgress(100);
                    listener.onFinish(info, url);
                    listener.onFinish(url);
                } catch (Exception e) {
                    listener.onError("UPLOAD_ERROR", e.toString());
                    listener.onError("UPLOAD_ERROR", e.getClass().getSimpleName(), e.toString());
                } finally {
                    tasks.remove(info);
                }
            }
        }));
    }

    public void removeTask(UploadFileInfo info) {
        Future<?> task = info != null ? tasks.remove(info) : null;
        if (task != null) {
            task.cancel(true);
        }
    }
}
