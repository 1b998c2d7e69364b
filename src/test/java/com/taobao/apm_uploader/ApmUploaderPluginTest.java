package com.taobao.apm_uploader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's "apm_uploader" channel reports a Flutter page's times as a page-load procedure and
 * a Flutter error to the error reporter; an unknown method is not implemented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmUploaderPluginTest {
    /**
     * An error is recorded by its code alone, so a failed call reads as that code.
     */
    private Object call(FlutterEngine engine, String method, Object args) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "apm_uploader").invokeMethod(method, args,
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
        // A single idle must be enough: with no answer by then, get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(0);
    }

    @Test
    public void reportsPageTimeAndFlutterErrors() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The proxy is shared and keeps earlier procedures, so the test checks growth by one
        // rather than a total.
        int procedures = APMAdapterFactoryProxy.instance().getProcedures().size();
        Map<String, Object> time = new HashMap<>();
        time.put("pageName", "flight_home");
        time.put("pageCount", 2);
        time.put("isFirstPage", true);
        time.put("interactionTime", 320);
        time.put("firstFrameTime", 120);
        time.put("firstContentfulTime", 200);
        // "Y" is the plugin's success answer.
        assertEquals("Y", call(engine, "reportPageTime", time));
        List<APMAdapterFactoryProxy.Procedure> all = APMAdapterFactoryProxy.instance().getProcedures();
        assertEquals(procedures + 1, all.size());
        assertEquals("flight_home", all.get(all.size() - 1).properties.get("flutter_pageName"));
        // Property keys get a "flutter_" prefix and numbers arrive as text: 320 gives "320".
        assertEquals("320", all.get(all.size() - 1).properties.get("flutter_interactionTime"));

        // Counted first for the same reason: the reporter keeps reports from earlier calls.
        int errors = BizErrorReporter.getInstance().getReports().size();
        Map<String, Object> error = new HashMap<>();
        error.put("error", "NoSuchMethodError");
        error.put("pageUrl", "flight_home");
        error.put("stack", "#0 main");
        error.put("type", "flutter");
        assertEquals("Y", call(engine, "sendFlutterError", error));
        assertEquals(errors + 1, BizErrorReporter.getInstance().getReports().size());

        // A method the plugin does not know is answered as not implemented, not as an error.
        assertEquals("notImplemented", call(engine, "unknown", null));
    }
}
