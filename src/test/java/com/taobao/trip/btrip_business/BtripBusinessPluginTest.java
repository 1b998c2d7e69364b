package com.taobao.trip.btrip_business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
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

/** An engine's "btrip_business" channel answers the platform version; other methods are not there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtripBusinessPluginTest {
    /**
     * Invokes one method as the Dart side would. It returns the success result, the error code, or
     * "notImplemented", whichever answer comes first.
     */
    private Object call(FlutterEngine engine, String method) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "btrip_business").invokeMethod(method, null,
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
        // Replies are delivered on the main looper; without idling it, answers stays empty and
        // get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(0);
    }

    @Test
    public void answersThePlatformVersion() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The expected text is "Android " plus the release of the running SDK, e.g. "Android 13".
        assertEquals("Android " + Build.VERSION.RELEASE, call(engine, "getPlatformVersion"));
        // A method the plugin does not handle comes back through notImplemented, not through
        // error.
        assertEquals("notImplemented", call(engine, "getBatteryLevel"));
    }
}
