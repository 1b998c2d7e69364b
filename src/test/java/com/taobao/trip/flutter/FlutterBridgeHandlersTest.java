package com.taobao.trip.flutter;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import androidx.fragment.app.FragmentActivity;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.AccsMessageManager;
import com.taobao.trip.flutter.utils.FlutterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.PluginManager;
import mivevan.android.launcher.inittask.task.InitRouterWork;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The flutter part's JS bridge handlers, found by bridge name in InitGetitTask's lists, reach the Flutter side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterBridgeHandlersTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Each answer is kept with a "success " or "error " prefix. Tests read the first one and strip
     * the prefix to parse it.
     */
    private final JsCallBackContext callback = new JsCallBackContext(
            (String r) -> answers.add("success " + r), (String r) -> answers.add("error " + r));

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        // This runs the main-looper work posted by InitFlutterWork before any bridge is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsApiPlugin bridge(String name) {
        // The plugin is looked up by its bridge name in PluginManager and initialized on every
        // lookup before use.
        JsApiPlugin plugin = PluginManager.getInstance().get(name);
        plugin.initialize(RuntimeEnvironment.getApplication(), null, "h5.test", null);
        return plugin;
    }

    @Test
    public void fbroadcastReachesTheDartSideOfFbridge() {
        final List<MethodCall> dart = new ArrayList<>();
        // The handler sits on the engine's Dart side, so it records what native sends over
        // fbridge.
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge")
                .setMethodCallHandler((call, result) -> dart.add(call));

        bridge("fbroadcast").executeSafe("fbroadcast", JSON.parseObject("{\"name\":\"cart\",\"data\":{\"n\":1}}"), callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.get(0).startsWith("success"));
        assertEquals("fbroadcast", dart.get(0).method);
        JSONObject sent = JSON.parseObject((String) dart.get(0).arguments);
        assertEquals("cart", sent.getString("name"));
        // The page's data object reaches Dart under "args", not "data".
        assertEquals(1, sent.getJSONObject("args").getIntValue("n"));
    }

    @Test
    public void fdispatchEventWithoutContainerIsRefused() {
        bridge("fdispatch_event").executeSafe("fdispatch_event", JSON.parseObject("{\"name\":\"cart\"}"), callback);
        // The refusal comes back without idling the looper, because the answer is given at once.
        assertTrue(answers.get(0).startsWith("error Bridge call error"));
    }

    @Test
    public void localAionPathCopiesTheBuiltInDatabaseAndAnswersItsPath() throws Exception {
        bridge("localAionPath").executeSafe("localAionPath", new JSONObject(), callback);
        // The copy answers from elsewhere than the call. The loop waits up to 100 × 20 ms = 2 s,
        // running main-looper work between naps.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject answer = JSON.parseObject(answers.get(0).substring("success ".length()));
        assertTrue(answer.getBooleanValue("success"));
        assertTrue(new java.io.File(answer.getString("path")).isFile());
        assertTrue(answer.getString("path").endsWith("/fly.sql"));
    }

    private List<MethodCall> dartSideOfFbridge() {
        final List<MethodCall> dart = new ArrayList<>();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge")
                .setMethodCallHandler((call, result) -> dart.add(call));
        return dart;
    }

    @Test
    public void onFlutterResultHandsTheDartAnswerToTheWaitingCaller() {
        List<MethodCall> dart = dartSideOfFbridge();
        final List<Object> results = new ArrayList<>();
        // The caller's consumer is kept until an answer that carries its callback tag arrives.
        FlutterUtil.fdispatchEventForResult("order", "pick", Collections.singletonMap("id", "7"), results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("order/pick", dart.get(0).method);
        // Dart gets a callback tag. The answer must echo both that tag and the "module/event" name
        // to reach the consumer.
        String tag = JSON.parseObject((String) dart.get(0).arguments).getString("_callback_tag");
        JSONObject answer = new JSONObject();
        answer.put("_event_", "order/pick");
        answer.put("_callback_tag", tag);
        answer.put("result", "seat-12");
        bridge("on_flutter_result").executeSafe("on_flutter_result", answer, callback);
        // The result reaches the waiting consumer during executeSafe, with no looper run.
        assertEquals(Collections.singletonList("seat-12"), results);
    }

    @Test
    public void accsEventRegisteredByAPageReachesTheDartSide() {
        List<MethodCall> dart = dartSideOfFbridge();
        bridge("accs_event_manager").executeSafe("accs_event_manager",
                JSON.parseObject("{\"action\":\"register\",\"biz_name\":\"order_status\",\"event_id\":\"ev-1\",\"is_sticky\":false}"), callback);
        // Dart is called with the page's event_id as the method name. The dispatched payload is
        // under "data".
        AccsMessageManager.getInstance().dispatchEvent("order_status", "paid");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.get(0).startsWith("success"));
        assertEquals("ev-1", dart.get(0).method);
        assertEquals("paid", JSON.parseObject((String) dart.get(0).arguments).getString("data"));
    }

    @Test
    public void keyboardLifecycleRegisterAnswersANewListenerId() {
        bridge("keyboardLifecycle").executeSafe("keyboardLifecycle", JSON.parseObject("{\"action\":\"register\"}"), callback);
        JSONObject answer = JSON.parseObject(answers.get(0).substring("success ".length()));
        assertEquals("true", answer.getString("success"));
        assertTrue(answer.getString("id").length() > 0);
    }

    @Test
    public void userSceneStartForwardsANavigationToTheDartSide() throws Exception {
        // The config is set before InitRouterWork, because the router reads it when it starts.
        OrangeConfig.getInstance().updateConfigs("trip-router", Collections.singletonMap("enableUserScenes", "true"));
        new InitRouterWork().execute(RuntimeEnvironment.getApplication());
        List<MethodCall> dart = dartSideOfFbridge();
        bridge("user_scene").executeSafe("user_scene", JSON.parseObject("{\"action\":\"start\"}"), callback);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening a Flutter URL while a scene is started makes the router send a nav_start event.
        UniApi.getNavigator().openPage(host, "zenvelix://flutter_view/hotel/list?from=scene", null);
        // The event reaches Dart from elsewhere than the call. The loop waits up to 2 s.
        for (int i = 0; i < 100 && dart.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("user_scene_track/fire", dart.get(0).method);
        JSONObject event = JSON.parseObject((String) dart.get(0).arguments);
        assertEquals("nav_start", event.getString("action"));
        assertTrue(event.getString("user_scene").contains("hotel/list"));
    }
}
