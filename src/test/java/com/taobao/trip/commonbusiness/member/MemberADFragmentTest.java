package com.taobao.trip.commonbusiness.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.login4android.Login;
import com.taobao.trip.common.app.TripBaseActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The membership ad page (zenvelix://commbiz_member_ad, from the manifest) opens, and giving up
 * through its close button and the confirm dialog resets the stored entry flags and leaves; a join
 * that the gateway (a local server here) turns down keeps the name page for another try.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberADFragmentTest {

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void closeAndConfirmResetsFlagsAndLeaves() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(MemberADFragment.KEY_GO_ORDER_DETAIL, 3).putBoolean(MemberADFragment.KEY_GO_FLIGHT_SUCCESS, true).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://commbiz_member_ad"));
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MemberADFragment page = (MemberADFragment) activity.getActiveFragment();

        page.getView().findViewById(R.id.member_top_close_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View confirm = findText(dialog.getWindow().getDecorView(), "确定");
        assertNotNull(confirm);
        confirm.performClick();
        // 20 fade steps of 25 ms, then the page is popped (the last activity finishes 500 ms later).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt(MemberADFragment.KEY_GO_ORDER_DETAIL, 0));
        assertTrue(activity.isFinishing() || activity.getActiveFragment() != page);
    }

    @Test
    public void refusedJoinKeepsTheNamePage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + (uri.contains("getMemberInfo") ? "{\"isActive\":0}"
                    : uri.contains("member.activate") ? "{\"isSuccess\":0,\"desc\":\"姓名与实名信息不符\"}" : "{\"name\":\"张三\"}")
                    + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            StaticContext.attachApplication(RuntimeEnvironment.getApplication());
            if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
                ProgramServices.start();
            }
            UniApi.getLogin();
            Login.signIn("traveller", false);
            MemberADFragment.isCheckedBefore = false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://commbiz_member_ad"));
            intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
            TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
            View page = activity.getActiveFragment().getView();
            View confirm = page.findViewById(R.id.confirm_tv);
            // a tap on page one goes on to the member check and the name lookup; the name page pops in
            View intro = page.findViewById(R.id.member_sv2);
            intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            TextView name = page.findViewById(R.id.member_name_et);
            for (int i = 0; i < 100 && !"张三".equals(name.getText().toString()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            ((CheckBox) page.findViewById(R.id.member_checkbox_id)).setChecked(true);
            confirm.performClick();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(confirm.isShown());
        } finally {
            server.stop(0);
            System.clearProperty("mtop.baseUrl");
        }
    }
}
