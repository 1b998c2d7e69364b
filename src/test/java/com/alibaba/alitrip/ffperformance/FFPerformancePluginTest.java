package com.alibaba.alitrip.ffperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An engine's "ffperformance" channel keeps a page's data in the performance kit's cache under
 * its type and key, and reads it back; another type's same key is not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FFPerformancePluginTest {
    private Object call(FlutterEngine engine, String method, Object args) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "ffperformance").invokeMethod(method, args,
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
        // an enableAsync call is answered from the kit's executor, through the main thread (up to
        // about 15 s of real time: SystemClock.sleep only moves the host's clock)
        for (int i = 0; i < 750 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return answers.isEmpty() ? "no answer" : answers.get(0);
    }

    @Test
    public void cacheSetThroughTheChannelIsReadBack() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Map<String, Object> set = new HashMap<>();
        set.put("keyId", "42");
        set.put("type", "flight");
        set.put("cache", Collections.singletonMap("price", 99));
        assertEquals(true, call(engine, "setCache", set));

        Map<String, Object> get = new HashMap<>();
        get.put("keyId", "42");
        get.put("type", "flight");
        assertEquals("{\"price\":99}", call(engine, "getCache", get));
        get.put("type", "hotel");
        assertEquals(null, call(engine, "getCache", get));
        assertEquals("error getCache", call(engine, "getCache", "42"));
    }

    @Test
    public void cacheValidityRemovalAndPerformanceLogThroughTheChannel() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Map<String, Object> key = new HashMap<>();
        key.put("keyId", "7");
        key.put("type", "train");
        Map<String, Object> set = new HashMap<>(key);
        set.put("cache", Collections.singletonMap("seat", 1));
        assertEquals(true, call(engine, "setCache", set));
        assertEquals(true, call(engine, "isCacheValid", key));
        call(engine, "removeCache", key);
        assertEquals(false, call(engine, "isCacheValid", key));
        assertEquals(null, call(engine, "getCache", key));

        // the log keeps events only while it is switched on, and is emptied on request
        assertEquals(null, call(engine, "setPerformanceLogEnabled", Collections.singletonMap("enable", true)));
        Map<String, Object> event = new HashMap<>();
        event.put("event", "firstFrame");
        event.put("biz", "train");
        event.put("keyId", "7");
        event.put("msg", "shown");
        call(engine, "logPerformanceEvent", event);
        assertTrue((String) call(engine, "getAllPerformanceLog", null), ((String) call(engine, "getAllPerformanceLog", null)).contains("firstFrame"));
        call(engine, "clearPerformanceLog", null);
        assertEquals("[]", call(engine, "getAllPerformanceLog", null));
        // a call that fails in the handler is still answered, as an error the codec can carry
        assertEquals("error error", call(engine, "setPerformanceLogEnabled", Collections.emptyMap()));

        set.put("option", Collections.singletonMap("enableAsync", true));
        assertEquals(true, call(engine, "setCache", set));
        assertTrue((String) call(engine, "getAllCacheModels", null), ((String) call(engine, "getAllCacheModels", null)).contains("train:7"));
        call(engine, "clearAllCache", null);
        assertEquals(null, call(engine, "getCache", key));
        assertEquals("notImplemented", call(engine, "noSuchMethod", null));
    }
}
