package mivevan.android.unicorn;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mtop gateway for web-container tests: a server on 127.0.0.1 that the mtop client is pointed
 * at (mtop.baseUrl), answering every call with an empty success and keeping each request's text.
 */
public class LocalGateway {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The success data answered to a request whose text holds the key (an api or a path); else {}. */
    public final Map<String, String> data = new ConcurrentHashMap<>();
    /** The ret of every answer; a FAIL_ code makes every call fail. */
    public volatile String ret = "SUCCESS::ok";
    /** false: every answer holds its ret alone, with no data. */
    public volatile boolean withData = true;
    private final HttpServer server;

    public LocalGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(request);
            String answer = "{}";
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (request.contains(e.getKey())) {
                    answer = e.getValue();
                }
            }
            byte[] body = ("{\"ret\":[\"" + ret + "\"]" + (withData ? ",\"data\":" + answer : "") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Waits up to 15 s for a request naming the api. */
    public boolean received(String api) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            for (String request : requests) {
                if (request.contains(api)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }
}
