package com.taobao.trip.commonbusiness.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.LocalGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "alimama_service"/"app_b2c_trace" (manifest meta-data): the channel's rebate info is asked for,
 * a rebate the server wants reported is reported with its pid, and within ten days the same
 * channel is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppB2cTraceActorTest {
    private LocalGateway gateway;
    private List<String> seen;

    @Before
    public void setUp() throws Exception {
        gateway = new LocalGateway();
        // These are canned gateway answers. The CPS info asks for a report and supplies the pid
        // "mm_77" that the report must carry.
        gateway.data.put("getCpsInfo", "{\"enable\":true,\"shouldReport\":true,\"pid\":\"mm_77\"}");
        gateway.data.put("appB2cTrace", "\"success\"");
        // seen is the gateway's own request list, so it grows as the actor makes calls.
        seen = gateway.requests;
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        // Stops the gateway so the next test's gateway starts fresh.
        gateway.stop();
    }

    @Test
    public void rebateIsReportedOnceInTenDays() throws Exception {
        FusionBus bus = FusionBus.getInstance(StaticContext.context());
        bus.sendMessage(new FusionMessage("alimama_service", "app_b2c_trace"));
        // Waits for two requests, the info query and then the report, for up to 100 × 50 ms.
        waitFor(2, 100);
        // the report's answer records the report time (the ten days count from it)
        SharedPreferences saved = StaticContext.context().getSharedPreferences("AppB2cTraceActor", Context.MODE_PRIVATE);
        // The report time is stored as a Long. The second message must not be sent before the Long
        // exists, or the channel would be asked again.
        for (int i = 0; i < 100 && saved.getAll().values().stream().noneMatch(v -> v instanceof Long); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(seen.toString(), seen.get(0).contains("mtop.trip.cps.getCpsInfo")
                && seen.get(1).contains("mtop.wdcmunion.appB2cTrace") && seen.get(1).contains("mm_77"));

        bus.sendMessage(new FusionMessage("alimama_service", "app_b2c_trace"));
        // Gives a third request up to 60 × 50 ms = 3 s to appear; within the ten days none should
        // come.
        waitFor(3, 60);
        assertEquals(seen.toString(), 2, seen.size());
    }

    /**
     * Polls until seen holds at least the given number of calls or the tries run out, idling the
     * main looper each round. It asserts nothing; callers check seen afterwards.
     */
    private void waitFor(int calls, int tries) throws InterruptedException {
        for (int i = 0; i < tries && seen.size() < calls; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
