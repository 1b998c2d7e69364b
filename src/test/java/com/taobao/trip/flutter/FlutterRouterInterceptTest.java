package com.taobao.trip.flutter;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.dialog.FlutterDialogFragment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The flutter part's router filters (InitGetitTask's ROUTER_INTERCEPT list) on pages opened by URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterRouterInterceptTest {
    private FragmentActivity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dialogUrlShowsTheFlutterPageInADialogInsteadOfAScreen() {
        final List<Map<String, Object>> pushed = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().setMessageHandler(
                "dev.flutter.pigeon.FlutterRouterApi.pushRoute", new BinaryMessenger.BinaryMessageHandler() {
                    @Override
                    public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                        pushed.add((Map<String, Object>) ((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message)).get(0));
                        reply.reply(null);
                    }
                });
        UniApi.getNavigator().openPage(host, "zenvelix://flutter_view/hotel/pop?_fli_dialog=true&id=7", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(host).getNextStartedActivity());
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof FlutterDialogFragment);
        assertEquals("/hotel/pop", pushed.get(0).get("pageName"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dartCloseDialogDismissesTheDialogThatHoldsItsPage() {
        final List<Map<String, Object>> pushed = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().setMessageHandler(
                "dev.flutter.pigeon.FlutterRouterApi.pushRoute", new BinaryMessenger.BinaryMessageHandler() {
                    @Override
                    public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                        pushed.add((Map<String, Object>) ((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message)).get(0));
                        reply.reply(null);
                    }
                });
        UniApi.getNavigator().openPage(host, "zenvelix://flutter_view/hotel/pop?_fli_dialog=true", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FlutterDialogFragment);

        Map<String, Object> args = new HashMap<>();
        args.put("exts", Collections.singletonMap("__container_uniqueId_key__", pushed.get(0).get("uniqueId")));
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "zenvelix_router")
                .invokeMethod("closeDialog", args);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
