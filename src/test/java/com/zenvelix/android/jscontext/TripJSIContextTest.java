package com.zenvelix.android.jscontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.webview.export.extension.U4Engine;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A TripJSIContext runs its scripts in the JS engine: a bound native interface is callable from
 * JS, and a JS object is callable from native code through get().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripJSIContextTest {

    public interface Native {
        String greet(String name);
    }

    public interface Calc {
        String sum(String a, String b);
    }

    /** The JS library loader, which fails to load the library the first time only. */
    @Implements(U4Engine.class)
    public static class LoadsOnSecondTry {
        static int tries;

        @Implementation
        public static boolean loadJsiSo(Context context, Map<String, Object> options, File soFile) {
            return ++tries > 1;
        }
    }

    private final List<TripJSIException> failures = new ArrayList<>();
    private final JSContextMonitorTracker tracker = failures::add;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @Test
    public void scriptsCallNativeAndNativeCallsScripts() throws Exception {
        TripJSIContext context = TripJSIContext.create(RuntimeEnvironment.getApplication(), tracker, "test");
        context.set("native", Native.class, name -> "hello " + name, tracker, tracker);

        JSValue greeting = (JSValue) context.evaluateThrowsException(
                "var calc = { sum: function (a, b) { return Number(a) + Number(b) } };"
                        + " native.greet('js' + (40 + 2))");
        assertEquals("hello js42", ((JSString) greeting).valueOf());

        Calc calc = context.get("calc", Calc.class, tracker, null);
        assertEquals("5", calc.sum("2", "3"));

        // A script that throws yields null and leaves the context usable.
        assertNull(context.evaluate("undefinedFunction()", tracker));
        assertEquals("7", calc.sum("3", "4"));
        assertTrue(failures.isEmpty());
        context.close(tracker);
    }

    @Test
    @Config(shadows = LoadsOnSecondTry.class, instrumentedPackages = "com.uc.webview.export.extension")
    public void aCreateAfterAFailedEngineLoadTriesAgain() {
        assertNull(TripJSIContext.create(RuntimeEnvironment.getApplication(), tracker, "test"));
        assertNotNull(TripJSIContext.create(RuntimeEnvironment.getApplication(), tracker, "test"));
    }
}
