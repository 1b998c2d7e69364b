package com.taobao.wswitch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.wswitch.api.service.IConfigCenterService;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.MainCoreTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The config centre with the app key of the start (its own JVM: the container keeps the key for
 * the process, and ConfigCenterServiceTest's action names are those of a container without one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCenterAppKeyTest {
    /**
     * After the start's security task has the manifest's app key, the service's config container
     * takes it from the gateway SDK: a group read through getConfig is asked of the gateway.
     */
    @Test
    public void getConfigAsksTheGatewayWithTheStartsAppKey() throws Exception {
        // The security task reads the manifest's app key, and the config container later takes
        // that key from the gateway SDK, so this setup has to finish before the service is bound.
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        MainCoreTaskGroup core = new MainCoreTaskGroup();
        core.initTasks();
        // The task is taken from the core group's own cache, so it runs the way the start
        // registers it rather than as a hand-built copy.
        Task security = core.getCacheTasks().get("InitSecurityTask");
        security.run(app);
        // On failure, security.error becomes the assertion message.
        assertTrue(security.error, security.succ);

        LocalGateway gateway = new LocalGateway();
        try {
            IConfigCenterService service = ConfigCenterServiceTest.bind();
            service.init("", "1.0.0", "ttid", true, new String[] {"hotel_switch"});
            // flight_switch is not among the groups passed to init and is never loaded, so the
            // default "off" comes back, but the gateway is still asked for it.
            assertEquals("off", service.getConfig("flight_switch", "mode", "off"));
            assertTrue(gateway.received("mtop.auks.mc."));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the gateway running for
            // later tests.
            gateway.stop();
        }
    }
}
