package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The navigator keeps the open pages from the application's lifecycle callbacks (set once a
 * process, so this class has one test): zenvelix_router findPage finds an open Flutter page, popTo
 * closes the pages above it and hands it the data, and com.taobao.trip/flutter_container finish
 * closes the resumed Flutter container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterContainerNavigationTest {

    /**
     * This calls a native channel handler as Dart would, then runs the main looper. It returns the
     * first answer, or "no answer" if none came.
     */
    private Object call(String channel, String method, Object args) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), channel)
                .invokeMethod(method, args, new MethodChannel.Result() {
                    public void success(Object result) { answers.add(result); }
                    public void error(String code, String message, Object details) { answers.add("error " + code); }
                    public void notImplemented() { answers.add("notImplemented"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        // "no answer" keeps a missing reply apart from a handler that answered null.
        return answers.isEmpty() ? "no answer" : answers.get(0);
    }

    @Test
    public void routerFindsAndPopsToTheFlutterPageAndTheContainerFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The navigator keeps pages from lifecycle callbacks. It must exist before the pages below
        // are built, or it never sees them.
        UniApi.getNavigator(); // made at start in the program, before any page opens
        final List<MethodCall> dart = new ArrayList<>();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "zenvelix_router")
                .setMethodCallHandler((c, r) -> dart.add(c));

        TripFlutterActivity flutter = Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/detail?id=42"))).setup().get();
        FragmentActivity above = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://other_page"))).setup().get();
        // The page above is also put on the running-page stack, so popTo has a page to close.
        RunningPageStack.pushActivity(above);
        shadowOf(Looper.getMainLooper()).idle();

        // The Flutter page was opened with "?id=42". findPage still matches the URL without the
        // query.
        assertEquals(true, call("zenvelix_router", "findPage", Collections.singletonMap("url", "zenvelix://flutter_view/hotel/detail")));
        assertEquals(false, call("zenvelix_router", "findPage", Collections.singletonMap("url", "zenvelix://flutter_view/train/list")));

        Map<String, Object> pop = new HashMap<>();
        pop.put("url", "zenvelix://flutter_view/hotel/detail");
        pop.put("result", Collections.singletonMap("picked", "room-3"));
        // popTo finishes every page above the match and sends the result map to Dart as
        // __flutter_gotodata__.
        call("zenvelix_router", "popTo", pop);
        assertTrue(above.isFinishing());
        assertFalse(flutter.isFinishing());
        assertEquals("__flutter_gotodata__", dart.get(dart.size() - 1).method);
        assertEquals("room-3", ((Map<?, ?>) dart.get(dart.size() - 1).arguments).get("picked"));

        // finish acts on the Flutter container, not on the page above it that is already
        // finishing.
        call("com.taobao.trip/flutter_container", "finish", null);
        assertTrue(flutter.isFinishing());
    }
}
