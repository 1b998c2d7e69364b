package mivevan.android.unicorn.router;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManifestInterceptTest {

    /** Opening a Flutter page checks the manifest of its virtual url and runs the data prefetch it names. */
    @Test
    public void flutterPageManifestPrefetchRuns() throws Exception {
        // Created first, so mtop.baseUrl points at it before the services start and every mtop
        // call from here on reaches it.
        LocalGateway gateway = new LocalGateway();
        try {
            StaticContext.attachApplication(RuntimeEnvironment.getApplication());
            ProgramServices.start();
            // The config center is set up before updateConfigs, so the urc-config values below are
            // in place when the page opens.
            new InitConfigCenterTask().execute(RuntimeEnvironment.getApplication());
            Map<String, String> config = new HashMap<>();
            config.put("enableCache", "true");
            // One rule: a regex on the Flutter page's virtual manifest url for hotel_detail, type
            // csr. Each dataPrefetch entry is an mtop request held as a JSON string, hence the
            // double escaping.
            config.put("url_rules", "[{\"url\":\".*manifest/pages/hotel_detail/.*\",\"type\":\"csr\","
                    + "\"dataPrefetch\":[\"{\\\"api\\\":\\\"mtop.trip.test.hotel.detail\\\",\\\"v\\\":\\\"1.0\\\"}\"]}]");
            OrangeConfig.getInstance().updateConfigs("urc-config", config);

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            UniApi.getNavigator().openPage(from, "zenvelix://flutter_view/hotel_detail", null);
            // The prefetch goes out after openPage returns, so received waits up to 15 s for it.
            assertTrue(gateway.received("mtop.trip.test.hotel.detail"));
        } finally {
            gateway.stop();
        }
    }
}
