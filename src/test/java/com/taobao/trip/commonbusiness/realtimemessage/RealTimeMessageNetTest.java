package com.taobao.trip.commonbusiness.realtimemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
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
 * A real-time message asked for by spm from the gateway (a local one here): an answer with no
 * message in it is passed over and the app keeps running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealTimeMessageNetTest {
    private LocalGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new LocalGateway();
        gateway.withData = false;
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void anAnswerWithoutAMessageLeavesTheAppRunning() throws Exception {
        RealTimeMessageNet.requestWithSpm(RuntimeEnvironment.getApplication(), "181.1.2.3", new JSONObject());
        for (int i = 0; i < 100 && gateway.requests.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gateway.requests.size());
        assertTrue(gateway.requests.get(0), gateway.requests.get(0).contains("mtop.trip.operate.h5resources"));
    }
}
