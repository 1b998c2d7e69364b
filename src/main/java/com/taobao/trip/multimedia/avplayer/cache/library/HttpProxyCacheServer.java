package com.taobao.trip.multimedia.avplayer.cache.library;

import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local HTTP proxy that caches videos on disk while they play. getProxyUrl turns a remote URL
 * into one on 127.0.0.1; the proxy fetches the remote file, streams it to the player and keeps a
 * copy once the whole file has passed. A URL whose file is cached plays from the file directly.
 * Range requests are passed on to the remote server (and served from the file once cached).
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String LOCALHOST = "127.0.0.1";

    private final File mCacheDir;
    private ServerSocket mServerSocket;
    private int mPort;
    private final ExecutorService mClients = Executors.newFixedThreadPool(4);

    public HttpProxyCacheServer(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
        try {
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName(LOCALHOST));
            mPort = mServerSocket.getLocalPort();
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, TAG);
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            UniApi.getLogger().e(TAG, e);
            mServerSocket = null;
        }
    }

    /**
     * The URL to give the player: the cached file when the whole video is on disk, the proxy
     * URL for an http(s) URL, else the URL unchanged (also when the proxy could not start).
     */
    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (mServerSocket == null) {
            return url;
        }
        try {
            return "http://" + LOCALHOST + ":" + mPort + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            name = sb.toString();
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) {
            name += path.substring(path.lastIndexOf('.'));
        }
        return new File(mCacheDir, name);
    }

    private void acceptLoop() {
        while (mServerSocket != null && !mServerSocket.isClosed()) {
            try {
                final Socket socket = mServerSocket.accept();
                mClients.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // executor shut down
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            long rangeStart = -1;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = spec.indexOf('-');
                    if (dash > 0) {
                        rangeStart = Long.parseLong(spec.substring(0, dash).trim());
                    }
                }
            }
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                serveFile(cached, rangeStart, out);
            } else {
                serveRemote(url, rangeStart, cached, out);
            }
            out.flush();
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, "proxy request failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        long start = rangeStart > 0 && rangeStart < length ? rangeStart : 0;
        StringBuilder head = new StringBuilder();
        head.append(start > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Content-Length: ").append(length - start).append("\r\n");
        if (start > 0) {
            head.append("Content-Range: bytes ").append(start).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = new FileInputStream(file);
        try {
            if (start > 0) {
                in.skip(start);
            }
            copy(in, out, null);
        } finally {
            in.close();
        }
    }

    /**
     * Fetches the remote file and streams it on; a whole-file answer (200 from offset 0) is
     * written beside it and becomes the cache file once complete.
     */
    private void serveRemote(String url, long rangeStart, File cached, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        try {
            int code = connection.getResponseCode();
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(code).append(' ').append(code == 206 ? "Partial Content" : code == 200 ? "OK" : "Error").append("\r\n");
            head.append("Accept-Ranges: bytes\r\n");
            String type = connection.getContentType();
            if (type != null) {
                head.append("Content-Type: ").append(type).append("\r\n");
            }
            long length = connection.getContentLengthLong();
            if (length >= 0) {
                head.append("Content-Length: ").append(length).append("\r\n");
            }
            String contentRange = connection.getHeaderField("Content-Range");
            if (contentRange != null) {
                head.append("Content-Range: ").append(contentRange).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (code >= 400) {
                return;
            }
            InputStream in = connection.getInputStream();
            File partial = null;
            OutputStream cacheOut = null;
            if (code == 200 && rangeStart <= 0) {
                partial = File.createTempFile(cached.getName() + ".part", ".download", mCacheDir);
                cacheOut = new FileOutputStream(partial);
            }
            boolean done = false;
            try {
                long copied = copy(in, out, cacheOut);
                done = length < 0 || copied == length;
            } finally {
                in.close();
                if (cacheOut != null) {
                    cacheOut.close();
                    if (done) {
                        partial.renameTo(cached);
                    } else {
                        partial.delete();
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static long copy(InputStream in, OutputStream out, OutputStream copyTo) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (copyTo != null) {
                copyTo.write(buffer, 0, read);
            }
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
