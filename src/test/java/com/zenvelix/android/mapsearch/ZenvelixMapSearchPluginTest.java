package com.zenvelix.android.mapsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixMapSearchPluginTest {

    /** A messenger that hands each message to the handler of its channel, as the engine does. */
    private static class LoopbackMessenger implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            handlers.get(channel).onMessage(message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            handlers.put(channel, handler);
        }
    }

    private Object call(BinaryMessenger messenger, String method, Map<String, Object> args) throws Exception {
        final Object[] answer = new Object[1];
        new MethodChannel(messenger, "zenvelix_map_search").invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    /** A keyword place search over the channel is answered with the places the search service finds. */
    @Test
    public void keywordSearchAnswersWithThePlacesFound() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] query = new String[1];
        server.createContext("/amap/poi/text", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = "{\"pois\":[{\"poiId\":\"B1\",\"title\":\"West Lake\",\"latLonPoint\":{\"latitude\":30.25,\"longitude\":120.15}}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("amap.search.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/amap");
        try {
            LoopbackMessenger messenger = new LoopbackMessenger();
            new ZenvelixMapSearchPlugin().onAttachedToEngine(
                    new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), null, messenger, null));

            Map<String, Object> args = new HashMap<>();
            args.put("keywords", "West Lake");
            args.put("optional", "{\"city\":\"Hangzhou\"}");
            Map<?, ?> answer = (Map<?, ?>) call(messenger, "requestMapPOIWithKeywords", args);

            assertEquals("success", answer.get("result"));
            JSONArray pois = JSON.parseArray((String) answer.get("data"));
            assertEquals("West Lake", pois.getJSONObject(0).getString("title"));
            assertTrue(query[0].contains("city=Hangzhou"));

            Map<?, ?> missing = (Map<?, ?>) call(messenger, "requestMapPOIWithKeywords", new HashMap<String, Object>());
            assertEquals("error", missing.get("result"));
            assertEquals("notImplemented", call(messenger, "unknownMethod", null));
        } finally {
            server.stop(0);
            System.clearProperty("amap.search.baseUrl");
        }
    }

    /** A route search of a type the engine does not know is answered once, with an error. */
    @Test
    public void routeSearchOfAnUnknownTypeIsAnsweredOnce() {
        Map<String, Object> args = new HashMap<>();
        args.put("searchType", 7);
        args.put("startCoordinate", "{\"latitude\":30.25,\"longitude\":120.15}");
        args.put("destinationCoordinate", "{\"latitude\":30.26,\"longitude\":120.16}");
        final List<Object> answers = new ArrayList<>();
        new RouteSearchEngine(RuntimeEnvironment.getApplication(), new MethodCall("requestMapRouter", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        }).doSearch();

        assertEquals(1, answers.size());
        assertEquals("error", ((Map<?, ?>) answers.get(0)).get("result"));
    }
}
