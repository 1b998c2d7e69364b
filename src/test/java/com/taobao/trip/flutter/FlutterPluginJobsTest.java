package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.orange.OrangeConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The engine's plugins, registered by InitFlutterWork, answer the Dart side's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterPluginJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object call(String channel, String method, Object args) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), channel)
                .invokeMethod(method, args, new MethodChannel.Result() {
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
                });
        shadowOf(Looper.getMainLooper()).idle();
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void loginPluginReportsTheLoginState() {
        assertEquals("false", call("zenvelix_login", "haslogin", null));
        assertEquals("error -1", call("zenvelix_login", "getLoinInfoByType", "{\"type\":\"userNick\"}"));
    }

    @Test
    public void travelSharePluginAnswersTheCustomConfig() {
        OrangeConfig.getInstance().updateCustomConfig("travel_share_deploy", "code-7");
        assertEquals("code-7", call("flutter_travel_share", "getCustomOrangeConfig",
                Collections.singletonMap("groupName", "travel_share_deploy")));
        assertEquals("", call("flutter_travel_share", "getCustomOrangeConfig",
                Collections.singletonMap("groupName", "nothing_here")));
    }

    @Test
    public void dartPushNativeRouteOpensThePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page stack's lifecycle callbacks sit on the first test's application (StaticContext keeps it).
        RunningPageStack.pushActivity(host);
        Map<String, Object> params = new HashMap<>();
        params.put("pageName", "zenvelix://flutter_transparent/trip/share?from=dart");
        params.put("uniqueId", "u-1");
        params.put("arguments", new HashMap<String, Object>());
        final List<Object> replies = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().send(
                "dev.flutter.pigeon.NativeRouterApi.pushNativeRoute",
                StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(params)),
                new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        replies.add(reply);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TripTransparentFlutterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u-1", started.getStringExtra("_fli_unique_id"));
    }
}
