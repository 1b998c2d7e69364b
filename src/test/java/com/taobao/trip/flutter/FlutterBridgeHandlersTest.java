package com.taobao.trip.flutter;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The flutter part's JS bridge handlers, found by bridge name in InitGetitTask's lists, reach the Flutter side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterBridgeHandlersTest {
    private final List<String> answers = new ArrayList<>();
    private final JsCallBackContext callback = new JsCallBackContext(
            (String r) -> answers.add("success " + r), (String r) -> answers.add("error " + r));

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsApiPlugin bridge(String name) {
        JsApiPlugin plugin = PluginManager.getInstance().get(name);
        plugin.initialize(RuntimeEnvironment.getApplication(), null, "h5.test", null);
        return plugin;
    }

    @Test
    public void fbroadcastReachesTheDartSideOfFbridge() {
        final List<MethodCall> dart = new ArrayList<>();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge")
                .setMethodCallHandler((call, result) -> dart.add(call));

        bridge("fbroadcast").executeSafe("fbroadcast", JSON.parseObject("{\"name\":\"cart\",\"data\":{\"n\":1}}"), callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.get(0).startsWith("success"));
        assertEquals("fbroadcast", dart.get(0).method);
        JSONObject sent = JSON.parseObject((String) dart.get(0).arguments);
        assertEquals("cart", sent.getString("name"));
        assertEquals(1, sent.getJSONObject("args").getIntValue("n"));
    }

    @Test
    public void fdispatchEventWithoutContainerIsRefused() {
        bridge("fdispatch_event").executeSafe("fdispatch_event", JSON.parseObject("{\"name\":\"cart\"}"), callback);
        assertTrue(answers.get(0).startsWith("error Bridge call error"));
    }

    @Test
    public void localAionPathCopiesTheBuiltInDatabaseAndAnswersItsPath() throws Exception {
        bridge("localAionPath").executeSafe("localAionPath", new JSONObject(), callback);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject answer = JSON.parseObject(answers.get(0).substring("success ".length()));
        assertTrue(answer.getBooleanValue("success"));
        assertTrue(new java.io.File(answer.getString("path")).isFile());
        assertTrue(answer.getString("path").endsWith("/fly.sql"));
    }
}
