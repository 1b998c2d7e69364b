package com.taobao.trip.commonbusiness.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.getit.internal.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "check_member_join" on the member service (manifest meta-data) asks the member gateway and
 * answers with the member's fields; the join flags follow isActive, and a gateway error reaches
 * the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberJoinCheckActorTest {
    /**
     * The local gateway: it records each request URI and answers with whatever the running test
     * put in answer.
     */
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server's own thread reads it while the test thread sets it.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back when the base URL is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the gateway at this server; cleared in tearDown so no later test reaches a
        // stopped server.
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // An empty RouterIntentFilter registry is taken as the sign that the services have not
        // started yet.
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
        // These flags are static and outlive a test, so each test starts with both false and sees
        // only its own check.
        MemberADFragment.isJoinedBefore = false;
        MemberADFragment.isCheckedBefore = false;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    private FusionMessage check() throws Exception {
        // Both callbacks fill the slot, so the wait below ends on success and on failure alike.
        final FusionMessage[] done = new FusionMessage[1];
        FusionMessage msg = new FusionMessage("member_service", "check_member_join");
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage m) {
                done[0] = m;
            }

            @Override
            public void onFailed(FusionMessage m) {
                done[0] = m;
            }
        });
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(msg);
        // Waits up to 100 × 50 ms = 5 s and idles the main looper so callbacks posted there can
        // run; on timeout the unanswered message is returned and the assertions fail.
        for (int i = 0; i < 100 && done[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return msg;
    }

    @Test
    public void joinedMemberIsReportedWithItsFields() throws Exception {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"isActive\":1,\"point\":120,"
                + "\"allowActiveUser\":true,\"name\":\"张三\",\"pinYinNames\":\"ZHANG/SAN\"}}";
        FusionMessage msg = check();

        assertTrue(seen + " " + msg.getErrorCode() + msg.getErrorMsg() + msg.getErrorDesp(), seen.size() == 1 && seen.get(0).contains("mtop.trip.member.getMemberInfo"));
        Map<?, ?> data = (Map<?, ?>) msg.getResponseData();
        assertEquals(1, data.get("isActive"));
        // The boxed types must match: isActive compares as an Integer, point as a Long.
        assertEquals(120L, data.get("point"));
        assertEquals("张三", data.get("name"));
        assertTrue(MemberADFragment.isCheckedBefore);
        assertTrue(MemberADFragment.isJoinedBefore);
    }

    @Test
    public void inactiveMemberIsNotJoinedAndGatewayErrorFails() throws Exception {
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"isActive\":0}}";
        check();
        assertTrue(MemberADFragment.isCheckedBefore);
        assertFalse(MemberADFragment.isJoinedBefore);

        // The second call in the same test, with a ret other than SUCCESS; seen is not cleared
        // between the two calls.
        answer = "{\"ret\":[\"FAIL_BIZ_ERROR::busy\"],\"data\":{}}";
        FusionMessage failed = check();
        assertTrue(failed.isFailed());
    }
}
