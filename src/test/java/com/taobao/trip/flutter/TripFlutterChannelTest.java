package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * FlutterBoost is set up by InitFlutterWork; the engine's plugins (found through the plugin
 * loader) answer the Dart side's channel calls, and a flutter_view URL opens TripFlutterActivity,
 * whose fragment asks the Dart side for the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripFlutterChannelTest {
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

    @Test
    public void fbridgeAnswersGetConfigFromTheConfigCenter() {
        OrangeConfig.getInstance().updateConfigs("trip_flutter_test", Collections.singletonMap("greeting", "hi"));
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertTrue(engine.getPlugins().has(FbridgePlugin.class));

        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "fbridge").invokeMethod("getConfig",
                "{\"groupName\":\"trip_flutter_test\",\"key\":\"greeting\",\"defaultValue\":\"none\"}",
                new MethodChannel.Result() {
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
        assertEquals("hi", JSON.parseObject((String) answers.get(0)).getString("data"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flutterUrlOpensThePageInTripFlutterActivity() {
        final List<Map<String, Object>> pushed = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().setMessageHandler(
                "dev.flutter.pigeon.FlutterRouterApi.pushRoute", new BinaryMessenger.BinaryMessageHandler() {
                    @Override
                    public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                        pushed.add((Map<String, Object>) ((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message)).get(0));
                        reply.reply(null);
                    }
                });
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/detail?id=42"));
        TripFlutterActivity activity = Robolectric.buildActivity(TripFlutterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("base") instanceof TripFlutterFragment);
        assertEquals("/hotel/detail", pushed.get(0).get("pageName"));
        assertTrue(((Map<String, Object>) pushed.get(0).get("arguments")).get("__flutter_arguments__").toString().contains("\"id\":\"42\""));
    }

    /** A container that cannot show its page closes: a flutter_view URL without a route, or a restore into a new process. */
    @Test
    public void aContainerWithoutARouteOrRestoredInANewProcessCloses() {
        TripFlutterActivity noRoute = Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view"))).setup().get();
        assertTrue(noRoute.isFinishing());

        Bundle saved = new Bundle();
        saved.putInt("APPLICATION", app.hashCode() + 1);
        TripFlutterActivity restored = Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/detail?id=42"))).setup(saved).get();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void launchWithoutDataOpensTheManifestFlutterPath() throws Exception {
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, TripFlutterActivity.class), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("flutter_path", "/hotel/list");
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        TripFlutterActivity activity = Robolectric.buildActivity(TripFlutterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/hotel/list", activity.getContainerUrl());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("base") instanceof TripFlutterFragment);
    }
}
