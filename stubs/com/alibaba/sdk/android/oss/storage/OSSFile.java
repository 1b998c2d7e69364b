// Stand-in for the old Aliyun OSS Android SDK (1.x): one object of a bucket. Uploads (PUT of the
// file) and downloads (GET into a file) run on the service's executor over HttpURLConnection,
// signed with the STS key pair (OSS header signature, HMAC-SHA1) and carrying the security token.
// getResourceURL gives a signed URL. The address comes from OSSService.getBaseUrl (path style).
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.util.OSSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSFile {
    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadFilePath;
    private String contentType = "";

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.uploadFilePath = filePath;
        this.contentType = contentType != null ? contentType : "";
    }

    public String getResourceURL() {
        return objectUrl(objectKey);
    }

    /** A URL that reads the object for expireSec seconds, signed with the current STS key pair. */
    public String getResourceURL(String key, int expireSec) {
        OSSFederationToken token = token();
        if (token == null) {
            return objectUrl(key);
        }
        long expires = service.currentTimeMillis() / 1000 + expireSec;
        String resource = resource(key) + "?security-token=" + token.getSecurityToken();
        String signature = sign(token.getTempSk(), "GET\n\n\n" + expires + "\n" + resource);
        return objectUrl(key) + "?OSSAccessKeyId=" + encode(token.getTempAk()) + "&Expires=" + expires
                + "&Signature=" + encode(signature) + "&security-token=" + encode(token.getSecurityToken());
    }

    /** Uploads the file set by setUploadFilePath in one PUT (nothing to resume from a stand-in). */
    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        final TaskHandler handler = new TaskHandler();
        handler.setFuture(service.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(handler, callback);
                    callback.onSuccess(objectKey);
                } catch (Exception e) {
                    callback.onFailure(objectKey, e instanceof OSSException ? (OSSException) e
                            : new OSSException(String.valueOf(e.getMessage()), e));
                }
            }
        }));
        return handler;
    }

    public TaskHandler downloadToInBackground(final String filePath, final GetFileCallback callback) {
        final TaskHandler handler = new TaskHandler();
        handler.setFuture(service.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    download(handler, filePath, callback);
                    callback.onSuccess(objectKey, filePath);
                } catch (Exception e) {
                    callback.onFailure(objectKey, e instanceof OSSException ? (OSSException) e
                            : new OSSException(String.valueOf(e.getMessage()), e));
                }
            }
        }));
        return handler;
    }

    private void upload(TaskHandler handler, SaveCallback callback) throws IOException, OSSException {
        if (uploadFilePath == null) {
            throw new OSSException("no upload file set");
        }
        File file = new File(uploadFilePath);
        int total = (int) file.length();
        HttpURLConnection conn = open("PUT", contentType);
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
            byte[] buf = new byte[8192];
            int sent = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                checkCancel(handler);
                out.write(buf, 0, n);
                sent += n;
                callback.onProgress(objectKey, sent, total);
            }
        }
        finish(conn);
    }

    private void download(TaskHandler handler, String filePath, GetFileCallback callback) throws IOException, OSSException {
        HttpURLConnection conn = open("GET", "");
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            finish(conn);
        }
        int total = conn.getContentLength();
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int got = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                checkCancel(handler);
                out.write(buf, 0, n);
                got += n;
                callback.onProgress(objectKey, got, total);
            }
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String method, String type) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(objectUrl(objectKey)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(service.getClientConfiguration().getConnectTimeout());
        conn.setReadTimeout(service.getClientConfiguration().getSocketTimeout());
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(service.currentTimeMillis()));
        conn.setRequestProperty("Date", date);
        if (!type.isEmpty()) {
            conn.setRequestProperty("Content-Type", type);
        }
        StringBuilder ossHeaders = new StringBuilder();
        if ("PUT".equals(method)) {
            String acl = service.getGlobalDefaultACL().toHeader();
            conn.setRequestProperty("x-oss-object-acl", acl);
            ossHeaders.append("x-oss-object-acl:").append(acl).append('\n');
        }
        OSSFederationToken token = token();
        if (token != null) {
            conn.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            ossHeaders.append("x-oss-security-token:").append(token.getSecurityToken()).append('\n');
            String toSign = method + "\n\n" + type + "\n" + date + "\n" + ossHeaders + resource(objectKey);
            conn.setRequestProperty("Authorization", "OSS " + token.getTempAk() + ":" + sign(token.getTempSk(), toSign));
        }
        OSSLog.logD(method + " " + conn.getURL());
        return conn;
    }

    private static void finish(HttpURLConnection conn) throws IOException, OSSException {
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                InputStream err = conn.getErrorStream();
                String body = "";
                if (err != null) {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = err.read(buf)) > 0) {
                        bytes.write(buf, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                }
                throw new OSSException("HTTP " + code + " " + body);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void checkCancel(TaskHandler handler) throws OSSException {
        if (handler.isCancelled() || Thread.currentThread().isInterrupted()) {
            throw new OSSException("cancelled");
        }
    }

    private OSSFederationToken token() {
        return service.getStsTokenGetter() != null ? service.getStsTokenGetter().getFederationToken() : null;
    }

    private String resource(String key) {
        return "/" + bucket.getBucketName() + "/" + key;
    }

    private String objectUrl(String key) {
        StringBuilder path = new StringBuilder();
        for (String part : key.split("/", -1)) {
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(encode(part).replace("+", "%20"));
        }
        return service.getBaseUrl() + "/" + bucket.getBucketName() + "/" + path;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
