package com.taobao.trip.commonbusiness.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;

import java.time.Duration;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.getit.internal.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page MemberADFragment opens after joining (zenvelix://commbiz_member_confirm_success, from
 * the manifest): a direct join shows the joined line only, the back key is kept, and close leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberConfirmSuccessTest {
    @Test
    public void directJoinShowsJoinedLineAndCloseLeaves() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://commbiz_member_confirm_success"));
        // direct selects the direct-join wording checked below.
        intent.putExtra("direct", true);
        // As Android starts it: the link resolves to the manifest's page entry for that host.
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // Built as TripBaseActivity with the resolved class name, and read back as its active
        // fragment.
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TripFrightPassengerConfirmSuccess page = (TripFrightPassengerConfirmSuccess) activity.getActiveFragment();
        View view = page.getView();

        assertEquals("亲,您已加入淘宝旅行会员!",
                ((TextView) view.findViewById(R.id.text_trip_flight_guide_confirm_text_1)).getText().toString());
        // For a direct join the second line is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.text_trip_flight_guide_confirm_text_2).getVisibility());
        // The back key must be consumed (true), so the page stays open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        view.findViewById(R.id.text_trip_flight_guide_confirm_success_close).performClick();
        // The clock is advanced 600 ms rather than just idled, so work posted with a delay runs
        // before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }
}
