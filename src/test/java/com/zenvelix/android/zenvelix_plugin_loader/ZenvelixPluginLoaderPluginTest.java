package com.zenvelix.android.zenvelix_plugin_loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new Flutter engine attaches the plugin loader, whose channel answers the Dart side's
 * getPlatformVersion and reports any other method as not implemented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixPluginLoaderPluginTest {

    /**
     * The reply is read right after send, so it counts only if the handler answers synchronously;
     * otherwise the result is null.
     */
    private Object call(FlutterEngine engine, String method) {
        final AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().getDartSide().send("zenvelix_plugin_loader",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)),
                new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer r) {
                        reply.set(r);
                    }
                });
        // An empty reply, which is what notImplemented sends, decodes to null; an error envelope
        // makes decodeEnvelope throw.
        return reply.get() == null ? null : StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get());
    }

    @Test
    public void loaderChannelAnswersThePlatformVersion() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // Creating the engine registers the generated plugins, and the loader must be among them.
        FlutterEngine engine = new FlutterEngine(app);

        assertTrue(engine.getPlugins().has(ZenvelixPluginLoaderPlugin.class));
        assertEquals("Android " + Build.VERSION.RELEASE, call(engine, "getPlatformVersion"));
        // null is the not-implemented answer for an unknown method.
        assertEquals(null, call(engine, "noSuchMethod"));
    }
}
