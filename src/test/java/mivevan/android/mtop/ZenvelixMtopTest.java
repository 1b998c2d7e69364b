package mivevan.android.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import mivevan.android.context.GlobalStore;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ZenvelixMtop that GetIt hands out sends the request to the gateway (a local server here)
 * and hands the parsed answer, or the gateway's error, to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixMtopTest {
    public static class EchoReq {
        public String API_NAME = "mtop.trip.test.echo";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String city = "杭州";
    }

    public static class EchoRes {
        public String city;
        public int count;
    }

    private HttpServer server;
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicReference<String> seenQuery = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            seenQuery.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    private AtomicReference<Response<EchoRes>> enqueue() {
        final AtomicReference<Response<EchoRes>> result = new AtomicReference<>();
        MtopCall<EchoRes> call = UniApi.getMtop().build(Request.from(new EchoReq()));
        call.enqueue(new Callback<EchoRes>() {
            @Override
            public void onResponse(Response<EchoRes> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Response<EchoRes> response) {
                result.set(response);
            }
        });
        return result;
    }

    private Response<EchoRes> await(AtomicReference<Response<EchoRes>> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private Response<EchoRes> call() throws InterruptedException {
        return await(enqueue());
    }

    @Test
    public void answerIsParsedIntoTheCallbackType() throws Exception {
        answer.set("{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"city\":\"杭州\"}}");
        Response<EchoRes> response = call();
        assertEquals("杭州", response.body().city);
        assertEquals(true, seenQuery.get().contains("city"));
    }

    @Test
    public void gatewayErrorReachesOnFailure() throws Exception {
        answer.set("{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_NO_CITY::城市不存在\"],\"data\":{}}");
        Response<EchoRes> response = call();
        assertNull(response.body());
        assertEquals("FAIL_BIZ_NO_CITY", response.message());
    }

    /** An answer whose data does not fit the callback's type gives no body, not one of another type. */
    @Test
    public void anAnswerThatDoesNotFitTheCallbackTypeGivesNoBody() throws Exception {
        answer.set("{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"count\":\"many\"}}");
        assertNull(call().body());
    }

    /** A request whose session expired is sent again once the user logs in, and fails when that answer does not parse. */
    @Test
    public void aRequestResentAfterLoginFailsWhenTheAnswerDoesNotParse() throws Exception {
        GlobalStore.instance().put("loginEnable", true);
        answer.set("{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"ret\":[\"FAIL_SYS_SESSION_EXPIRED::登录过期\"],\"data\":{}}");
        AtomicReference<Response<EchoRes>> result = enqueue();
        Intent loginScreen = null;
        for (int i = 0; i < 100 && loginScreen == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            loginScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        answer.set("not json");
        Login.signIn("traveller", false);
        Response<EchoRes> response = await(result);
        assertNull(response.body());
        assertEquals("parser error", response.message());
    }
}
