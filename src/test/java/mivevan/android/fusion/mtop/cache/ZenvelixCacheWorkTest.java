package mivevan.android.fusion.mtop.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.launcher.inittask.ChannelTaskGroup;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.MtopCall;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The launch task InitZenvelixCacheWork sets up the offline gateway cache: an answer of an api that
 * the remote config zenvelix_common_offline_config/mtoplist names is kept, and a page reads it back
 * with get_mtop_cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixCacheWorkTest {
    /**
     * Request.from reads these public fields; API_NAME and VERSION must match the mtoplist entry
     * pushed below.
     */
    public static class HotelReq {
        public String API_NAME = "mtop.trip.test.hotels";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
    }

    /**
     * Filled from the "data" object of the gateway answer.
     */
    public static class HotelRes {
        public String city;
    }

    private HttpServer server;

    /**
     * The server is stopped and mtop.baseUrl cleared so that no other test reaches this port.
     */
    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void aConfiguredApisAnswerIsReadBackByGetMtopCache() throws Exception {
        // This is the answer shape the gateway reads: a ret list starting "SUCCESS::" and the
        // payload under data.
        final String body = "{\"api\":\"mtop.trip.test.hotels\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"city\":\"hz\"}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // mtop.baseUrl must be set before any call goes out, so the calls reach this server.
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        PageBridge bridge = new PageBridge();
        Application app = RuntimeEnvironment.getApplication();
        // The config center is set up first, so the mtoplist pushed next has somewhere to go.
        new InitConfigCenterTask().execute(app);
        OrangeConfig.getInstance().updateConfigs("zenvelix_common_offline_config", Collections.singletonMap(
                "mtoplist", "[{\"api\":\"mtop.trip.test.hotels\",\"v\":\"1.0\",\"diskCache\":true}]"));
        String cacheCall = "{\"mtop_name\":\"mtop.trip.test.hotels\",\"mtop_version\":\"1.0\"}";
        // Before the work runs, a cache miss answers an empty string, not null.
        assertEquals("", bridge.call("get_mtop_cache", cacheCall)[0]);

        Task work = new ChannelTaskGroup().getCacheTasks().get("InitZenvelixCacheWork");
        work.run(app);
        // On failure, the task's error text becomes the assertion message.
        assertTrue(work.error, work.succ);

        final AtomicReference<Response<HotelRes>> result = new AtomicReference<>();
        MtopCall<HotelRes> call = UniApi.getMtop().build(Request.from(new HotelReq()));
        call.enqueue(new Callback<HotelRes>() {
            @Override
            public void onResponse(Response<HotelRes> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Response<HotelRes> response) {
                result.set(response);
            }
        });
        // The wait is at most 300 × 50 ms, 15 s; idling the main looper lets the callback be
        // delivered.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("hz", result.get().body().city);
        // the actor stores the answer right after handing it on
        String cached = "";
        // The wait is at most 100 × 20 ms, 2 s, until the cache answers something other than
        // empty.
        for (int i = 0; i < 100 && (cached == null || cached.isEmpty()); i++) {
            Thread.sleep(20);
            cached = bridge.call("get_mtop_cache", cacheCall)[0];
        }
        // The cache keeps the whole answer, with the payload still under data.
        assertEquals("hz", JSON.parseObject(cached).getJSONObject("data").getString("city"));
    }
}
