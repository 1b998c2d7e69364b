package com.taobao.trip.commonbusiness.commonpublisher.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The post editor's gateway in its tests: a server on 127.0.0.1 (mtop.baseUrl) that answers the
 * form config ("fc-render") with the given components, passes the text check and answers success
 * to the rest, keeping each request's text; the traveller is signed in.
 */
class PublisherGateway {
    /**
     * Read by the tests in this package. The server thread adds while the tests read, hence a
     * concurrent list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    PublisherGateway(String components) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String req = URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(req);
            // The text check is matched first. Components are passed without brackets, as
            // comma-joined objects, and are wrapped in an array here.
            String data = req.contains("content.check") ? "{\"result\":true}"
                    : req.contains("fc-render") ? "{\"success\":true,\"result\":{\"title\":\"写游记\",\"noticeUrl\":\"https://m.example.com/rule.html\",\"components\":["
                    + components + "]}}"
                    : "{\"success\":true}";
            // Every answer is wrapped in a SUCCESS ret, so no call fails.
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL is set before the app's services start.
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        UniApi.getLogin(); // the app's login service, which sets up the sign-in SDK
        // Signed in before any page opens.
        Login.signIn("traveller", false);
    }

    /**
     * Waits up to 100 rounds of 20 ms (2 s) for at least requestCount requests. It returns on
     * timeout too, and the final idle delivers the last answer to the page.
     */
    void waitFor(int requestCount) throws InterruptedException {
        for (int i = 0; i < 100 && requests.size() < requestCount; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }
}
