package com.taobao.trip.commonservice.utils.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An upload first asks the gateway (a local server here) for an STS token, then stores the file in
 * the bucket that the token names, under the token's random key, and hands back the file's URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OssUitlSTSTest {
    private HttpServer server;
    /**
     * The handlers run on the server's own threads, so what they record is handed over through
     * atomic references.
     */
    private final AtomicReference<String> putPath = new AtomicReference<>();
    private final AtomicReference<String> putToken = new AtomicReference<>();
    private final AtomicReference<byte[]> putBody = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under /gw/ gets the same successful token reply, whatever its path or
        // body. The bucket name and random key in that reply decide the upload path asserted
        // below.
        server.createContext("/gw/", exchange -> {
            byte[] body = ("{\"api\":\"mtop.zenvelix.travelvc.common.oss.stsToken\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                    + "\"data\":{\"tmpAccessKeyId\":\"ak\",\"tmpAccessKeySecret\":\"sk\",\"securityToken\":\"tok\","
                    + "\"expiration\":\"2099-01-01 00:00:00\",\"bucketName\":\"trip-bucket\",\"randomKey\":\"r/\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The bucket is the first path segment here. The handler records the method, path, token
        // header and body of the upload.
        server.createContext("/trip-bucket/", exchange -> {
            putPath.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            putToken.set(exchange.getRequestHeaders().getFirst("x-oss-security-token"));
            putBody.set(exchange.getRequestBody().readAllBytes());
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Points gateway calls at the local server on its chosen port.
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that later tests do not reach a stopped server.
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void uploadStoresTheFileUnderTheTokensBucketAndGivesItsUrl() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        final AtomicReference<String> url = new AtomicReference<>();
        OssUitlSTS.getInstance().uploadFileForUrl("photo.jpg", photo.getPath(), new OssForUrlCallBack() {
            @Override
            public void onSuccess(String key, String uploadFilePath, String objectKey, String fileUrl) {
                url.set(fileUrl);
            }

            @Override
            public void onFailure(String key, String errorMsg) {
                url.set("failed: " + errorMsg);
            }

            @Override
            public void onProgress(String key, int progress, int total) {
            }
        }, 1);
        // Waits up to 5 s. onFailure also sets the URL, so a failure ends the wait, and the
        // assertion message then shows the error.
        for (int i = 0; i < 200 && url.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The object key is the token's random key plus the file name: "r/" + "photo.jpg".
        assertEquals("PUT /trip-bucket/r/photo.jpg", putPath.get());
        assertEquals("tok", putToken.get());
        assertArrayEquals(bytes, putBody.get());
        // The URL is signed with the temporary access key id "ak" and an expiry, and is rooted at
        // the local server rather than a public endpoint.
        assertTrue(url.get(), url.get().startsWith("http://127.0.0.1:" + server.getAddress().getPort()
                + "/trip-bucket/r/photo.jpg?OSSAccessKeyId=ak&Expires="));
    }
}
