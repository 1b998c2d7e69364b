package com.taobao.trip.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppLaunchedReceiverTest {

    /**
     * execute counts the latch down, so the test can wait for the run even if it happens on
     * another thread.
     */
    static class Launched extends AppLaunchedReceiver {
        final CountDownLatch ran = new CountDownLatch(1);

        @Override
        public void execute(Context context, Intent intent) {
            ran.countDown();
        }
    }

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @Test
    public void theManifestRegistersItForTheLaunchedAction() {
        // setPackage limits the query to this app's own manifest, so entry 0 is this app's
        // receiver.
        Intent launched = new Intent(AppLaunchedReceiver.ACTION_APP_LAUNCHED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AppLaunchedReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(launched, 0).get(0).activityInfo.name);
    }

    @Test
    public void executeRunsOnlyForTheLaunchedAction() throws Exception {
        Launched other = new Launched();
        other.onReceive(RuntimeEnvironment.getApplication(), new Intent("some.other.ACTION"));
        // Negative check: a broadcast for any other action must not reach execute within 300 ms.
        assertFalse(other.ran.await(300, TimeUnit.MILLISECONDS));

        Launched launched = new Launched();
        launched.onReceive(RuntimeEnvironment.getApplication(), new Intent(AppLaunchedReceiver.ACTION_APP_LAUNCHED));
        // The 2 s wait allows execute to run off the calling thread.
        assertTrue(launched.ran.await(2, TimeUnit.SECONDS));
    }
}
