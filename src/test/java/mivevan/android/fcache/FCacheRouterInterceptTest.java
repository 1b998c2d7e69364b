package mivevan.android.fcache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.orange.OrangeConfig;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Opens web pages through the navigator and checks whether the started intent carries the
 * "_fli_delay_init" extra, for default and pushed "fcache" configs.
 */
@RunWith(RobolectricTestRunner.class)
public class FCacheRouterInterceptTest {

    @Before
    public void startServices() {
        // The application is attached to StaticContext before the services start; each test does
        // both again.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    /** A web page on a delay host (default config) is told to delay its start; other hosts are not. */
    @Test
    public void delayHostPageIsFlaggedToDelayInit() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        UniApi.getNavigator().openPage(from, "act_webview", url("https://outfliggys.m.taobao.com/promo.html"));
        // getNextStartedActivity takes the intent off the queue, so the next check sees only the
        // second page's intent.
        assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("_fli_delay_init", false));

        UniApi.getNavigator().openPage(from, "act_webview", url("https://m.example.com/promo.html"));
        // For other hosts the extra is left out altogether, not set to false, so the check is
        // hasExtra.
        assertFalse(shadowOf(from).getNextStartedActivity().hasExtra("_fli_delay_init"));
    }

    /** A delay host pushed under the "fcache" namespace applies to the next page opened. */
    @Test
    public void pushedDelayHostApplies() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, "act_webview", url("https://h5.example.org/promo.html"));
        assertFalse(shadowOf(from).getNextStartedActivity().hasExtra("_fli_delay_init"));

        Map<String, String> pushed = new HashMap<>();
        // grayLevel is sent along with delay_host, with the same value the finally block restores.
        pushed.put("grayLevel", "100");
        // delay_host is a JSON array of host names, passed as a string.
        pushed.put("delay_host", "[\"h5.example.org\"]");
        OrangeConfig.getInstance().updateConfigs("fcache", pushed);
        try {
            UniApi.getNavigator().openPage(from, "act_webview", url("https://h5.example.org/sale.html"));
            assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("_fli_delay_init", false));
        } finally {
            // back to the defaults for the other test of this JVM
            OrangeConfig.getInstance().updateConfigs("fcache", Collections.singletonMap("grayLevel", "100"));
        }
    }

    /** The start's block group runs InitFCacheConfigTask: the packages' master config is asked of the gateway, for the app's client type. */
    @Test
    public void theStartAsksForTheMasterConfig() throws Exception {
        LocalGateway gateway = new LocalGateway();
        // the config files the master config names are fetched from this machine too
        System.setProperty("anet.baseUrl", System.getProperty("mtop.baseUrl"));
        // The canned answer for the short api name carries a master config whose t is "m2".
        gateway.data.put("pigeon.getTotalConfig", "{\"result\":{\"t\":\"m2\"}}");
        try {
            MainBlockTaskGroup block = new MainBlockTaskGroup();
            block.initTasks();
            // Tasks are looked up by name and the lookup gives null if the block group leaves this
            // task out.
            Task config = block.getCacheTasks().get("InitFCacheConfigTask");
            assertNotNull("the start runs InitFCacheConfigTask", config);
            // The task runs on the test thread, so the gateway checks below need no waiting.
            config.run(RuntimeEnvironment.getApplication());
            assertTrue(gateway.received("mtop.trip.tripwu.pigeon.getTotalConfig"));
            assertTrue("it names the manifest's fcache_appkey", gateway.received("\"clientType\":\"local-app-key\""));
            // what InitFCacheTask waits on
            ((ConfigManagerImpl) FCache.getGlobalConfigManager()).fetchMasterFuture.get(15, TimeUnit.SECONDS);
        } finally {
            System.clearProperty("anet.baseUrl");
            gateway.stop();
        }
    }

    /**
     * The navigator reads the page address from the "url" argument.
     */
    private static Bundle url(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        return args;
    }
}
