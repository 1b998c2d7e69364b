package com.taobao.trip.onlinetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.trip.onlinetools.settings.SettingsFragment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The manifest's debug screen shows its settings in a debuggable build, and the log switch is kept
 * in the default preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineToolsDebugActivityTest {

    @Test
    public void debuggableBuildShowsTheSettingsAndKeepsTheLogSwitch() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        SwitchPreferenceCompat printLog = settings.findPreference("newPrintLog");
        assertTrue(!printLog.isChecked());
        printLog.performClick();
        assertTrue(printLog.isChecked());
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(page).getString("printLog", null));
    }

    @Test
    public void settingsShowWhenTheProbeSucceedsWhileThePageIsAway() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        StaticContext.context().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        CountDownLatch away = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                away.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "{\"ret\":[\"SUCCESS::接口调用成功\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("anet.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ActivityController<OnlineToolsDebugActivity> page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup();
            page.pause().stop();
            away.countDown();
            for (int i = 0; i < 250 && page.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            page.start().resume();
            assertNotNull(page.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        } finally {
            server.stop(0);
            System.clearProperty("anet.baseUrl");
        }
    }
}
