package com.uc.aion_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.InitFlutterWork;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AionSdkPluginTest {

    /** Starts the app's services and the engine the app starts, with its plugins. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the engine the app starts, Dart records and drops running bundle versions over aion_sdk/aion_channel. */
    @Test
    public void channelRecordsRunningVersions() {
        MethodChannel channel = new MethodChannel(
                FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "aion_sdk/aion_channel");

        Map<String, Object> args = new HashMap<>();
        args.put("bizName", "hotel");
        args.put("version", "1.2.0");
        channel.invokeMethod("ADD_RUNNING_VERSION", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.2.0", RunningBundleVersionManager.getInstance().getRunningVersion("hotel"));

        channel.invokeMethod("REMOVE_RUNNING_VERSION", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RunningBundleVersionManager.getInstance().getRunningVersion("hotel"));

        final String[] answer = new String[1];
        channel.invokeMethod("UNKNOWN", null, recordInto(answer));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notImplemented", answer[0]);
    }

    /** Dart awaits the reply to each handled call, so the channel answers it. */
    @Test
    public void channelAnswersHandledCalls() {
        final String[] answer = new String[1];
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "aion_sdk/aion_channel")
                .invokeMethod("REMOVE_ALL_VERSION", null, recordInto(answer));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", answer[0]);
    }

    /** A reply that notes in answer[0] how the channel answered: "success", "error" or "notImplemented". */
    private static MethodChannel.Result recordInto(final String[] answer) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success";
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error";
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        };
    }
}
