package com.taobao.highavailable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.InitFlutterWork;
import com.taobao.trip.flutter.TripFlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's "high_available" channel answers the display's refresh rate, and hands out a
 * page's interaction start time once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighAvailablePluginTest {
    /**
     * Sends one call on the channel as the Dart side would. It returns the first answer: the
     * result on success, the error code on error, or "notImplemented".
     */
    private Object call(FlutterEngine engine, String method) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "high_available").invokeMethod(method, null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answers.add(code);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        // The reply arrives through the main looper, so the looper is run until idle before
        // reading. Without this, answers is still empty and get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(0);
    }

    @Test
    public void answersRefreshRateAndStartTimeOnce() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The test display reports 60 Hz; the 0.01 tolerance only absorbs float rounding.
        assertEquals(60.0, ((Number) call(engine, "getRefreshRate")).doubleValue(), 0.01);

        // The start time is a static field that is read once. The first read returns it as a
        // string, e.g. 1234L gives "1234", and every later read gives "-1".
        HighAvailablePlugin.interactionStartTime = 1234L;
        assertEquals("1234", call(engine, "getStartTime"));
        assertEquals("-1", call(engine, "getStartTime"));
    }

    @Test
    public void answersPreheatStartTimeOnce() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The preheat time follows the same read-once rule, but it is set through its setter
        // rather than the field.
        HighAvailablePlugin.setPagePreheatStartTime(5678L);
        assertEquals("5678", call(engine, "getPreheatStartTime"));
        assertEquals("-1", call(engine, "getPreheatStartTime"));
    }

    /** A Flutter page the navigator opens hands its open time to the Flutter side as the start time. */
    @Test
    public void flutterPageOpenedByTheNavigatorGivesItsStartTime() {
        // A navigator route to a Flutter page only resolves after these start-up steps. The idle
        // lets any work they posted to the main looper run before the page is opened.
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, "zenvelix://flutter_view/hotel/detail?id=42", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TripFlutterActivity.class.getName(), started.getComponent().getClassName());
        // -1 is the default so that an intent without the open-time extra fails the positive check
        // below.
        long openedAt = started.getLongExtra("_fli_nav_time", -1);
        assertTrue(openedAt > 0);
        // Building the page from the navigator's intent is what passes its open time to the plugin
        // on the shared FlutterBoost engine.
        Robolectric.buildActivity(TripFlutterActivity.class, started).setup();
        assertEquals(String.valueOf(openedAt), call(FlutterBoost.instance().getEngine(), "getStartTime"));
    }
}
