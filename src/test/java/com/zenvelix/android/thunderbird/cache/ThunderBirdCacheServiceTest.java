package com.zenvelix.android.thunderbird.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zenvelix.thunderbird.ThunderBird;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launcher.inittask.task.prefetch.InitThunderBirdWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The idle start task binds ThunderBirdCacheService (from the manifest); the prefetch cache then
 * keeps values and in-flight keys through the service's binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThunderBirdCacheServiceTest {
    @Test
    public void startTaskBindsTheCacheServiceAndItKeepsValues() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        IBinder binder = Robolectric.buildService(ThunderBirdCacheService.class).create().get().onBind(new Intent());
        // Registered before the start task binds; otherwise Robolectric's bind finds no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ThunderBirdCacheService.class), binder);

        new InitThunderBirdWork().execute(app);
        // The service connection is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        ThunderBird bird = ThunderBird.getInstance();
        // A key never set still yields JSON, with errorCode NOT_CACHED, rather than null.
        assertEquals(ThunderBirdCacheConstants.NOT_CACHED,
                JSON.parseObject(bird.getFromCache("mtop.a")).getIntValue("errorCode"));
        bird.setToCache("mtop.a", 10_000, "{\"x\":1}");
        ThunderBirdCacheItem hit = JSON.parseObject(bird.getFromCache("mtop.a"), ThunderBirdCacheItem.class);
        assertEquals(ThunderBirdCacheConstants.OK, hit.getErrorCode());
        assertEquals("{\"x\":1}", hit.getData());

        // In-flight keys are kept apart from cached values: start marks the key, finish clears it.
        bird.ongoingStart("mtop.b");
        assertTrue(bird.isOngoing("mtop.b"));
        bird.ongoingFinish("mtop.b");
        assertFalse(bird.isOngoing("mtop.b"));
    }
}
