package com.taobao.trip.zenvelix_mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** A new Flutter engine registers the plugin; its "zenvelix_mtop" channel answers the Dart side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixMtopPluginTest {

    private Object call(FlutterEngine engine, String method) {
        final AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        // The Dart side of the executor delivers the call to the Java handlers as if it came from
        // Dart.
        engine.getDartExecutor().getDartSide().send("zenvelix_mtop",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)),
                new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer r) {
                        reply.set(r);
                    }
                });
        // The reply is read straight after send, so this relies on the handler replying
        // synchronously. It is null when no reply arrives or when the reply is empty, as for an
        // unhandled method.
        return reply.get() == null ? null : StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get());
    }

    @Test
    public void channelAnswersThePlatformVersionOnly() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // Building the engine registers the app's plugins, with no explicit registration call.
        FlutterEngine engine = new FlutterEngine(app);

        assertTrue(engine.getPlugins().has(ZenvelixMtopPlugin.class));
        assertEquals("Android " + Build.VERSION.RELEASE, call(engine, "getPlatformVersion"));
        // "request" gets no result, only getPlatformVersion answers.
        assertNull(call(engine, "request"));
    }
}
