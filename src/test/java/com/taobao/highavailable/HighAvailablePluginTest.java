package com.taobao.highavailable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(0);
    }

    @Test
    public void answersRefreshRateAndStartTimeOnce() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        assertEquals(60.0, ((Number) call(engine, "getRefreshRate")).doubleValue(), 0.01);

        HighAvailablePlugin.interactionStartTime = 1234L;
        assertEquals("1234", call(engine, "getStartTime"));
        assertEquals("-1", call(engine, "getStartTime"));
    }

    @Test
    public void answersPreheatStartTimeOnce() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        HighAvailablePlugin.setPagePreheatStartTime(5678L);
        assertEquals("5678", call(engine, "getPreheatStartTime"));
        assertEquals("-1", call(engine, "getPreheatStartTime"));
    }
}
