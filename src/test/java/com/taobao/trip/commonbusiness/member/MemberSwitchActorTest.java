package com.taobao.trip.commonbusiness.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "member_join_switch" on the member service (manifest meta-data) answers the stored MemberKey
 * switch, and "0" while none is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberSwitchActorTest {

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
    }

    /**
     * Returns the response data, or null if nothing answers within 100 × 25 ms = 2.5 s.
     */
    private Object switchValue() throws Exception {
        final Object[] done = new Object[1];
        FusionMessage msg = new FusionMessage("member_service", "member_join_switch");
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage m) {
                done[0] = m.getResponseData();
            }
        });
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(msg);
        for (int i = 0; i < 100 && done[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done[0];
    }

    @Test
    public void answersTheStoredSwitchOrZero() throws Exception {
        // This runs before MemberKey is written, so the first answer shows the default.
        assertEquals("0", switchValue());
        // The next call must read the newly stored value.
        DBManager.getInstance().setKeyValue("MemberKey", "1");
        assertEquals("1", switchValue());
    }
}
