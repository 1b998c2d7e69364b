package com.taobao.wswitch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.service.Services;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.constant.ConfigConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The config centre service is found by its interface name (the manifest's intent filter) and
 * answers through its binder: group broadcast names it was given, and no content for a group it
 * never loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCenterServiceTest {
    @Test
    public void serviceIsFoundByInterfaceAndAnswersThroughItsBinder() throws Exception {
        IConfigCenterService service = bind();
        assertNotNull(service);

        service.addIntentActionGroupNames(new String[] {"hotel_switch"});
        // The broadcast action is the default action name, then "_", then the group name:
        // "hotel_switch" gives DEFAULT_ACTION_NAME + "_hotel_switch".
        assertEquals(ConfigConstant.DEFAULT_ACTION_NAME + "_hotel_switch",
                service.getIntentActionNameByGroupName("hotel_switch"));
        // A group that was never loaded yields null, not empty content.
        assertNull(service.getConfigContent("never_loaded"));
    }

    /** Binds the service as the manifest declares it and looks it up by its interface, as its clients do. */
    static IConfigCenterService bind() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not create services on bindService; registering this binder under the
        // component makes the bind deliver it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConfigCenterService.class),
                Robolectric.buildService(ConfigCenterService.class).create().get().onBind(new Intent()));

        // Services.get waits for a connection that is delivered on the main looper, so it runs on
        // another thread while this one idles the looper.
        Future<IConfigCenterService> lookup = Executors.newSingleThreadExecutor()
                .submit(() -> Services.get(app, IConfigCenterService.class));
        // Idling is bounded to 500 rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && !lookup.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return lookup.get();
    }
}
