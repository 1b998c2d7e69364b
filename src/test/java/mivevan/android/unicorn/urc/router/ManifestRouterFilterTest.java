package mivevan.android.unicorn.urc.router;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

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
public class ManifestRouterFilterTest {

    /** Opening a web page whose cache manifest (remote config url_rules) names data to prefetch sends it. */
    @Test
    public void manifestDataPrefetchRunsWhenThePageIsOpened() throws Exception {
        // Created first, so mtop.baseUrl points at it before the services start.
        LocalGateway gateway = new LocalGateway();
        try {
            StaticContext.attachApplication(RuntimeEnvironment.getApplication());
            ProgramServices.start();
            new InitConfigCenterTask().execute(RuntimeEnvironment.getApplication());
            Map<String, String> config = new HashMap<>();
            config.put("enableCache", "true");
            // The rule's url is a regex and matches the opened list.html url. Each dataPrefetch
            // entry is an mtop request as a JSON string, hence the double escaping.
            config.put("url_rules", "[{\"url\":\".*m.example.com/hotel/list.*\",\"type\":\"csr\","
                    + "\"dataPrefetch\":[\"{\\\"api\\\":\\\"mtop.trip.test.hotel.list\\\",\\\"v\\\":\\\"1.0\\\"}\"]}]");
            OrangeConfig.getInstance().updateConfigs("urc-config", config);

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle args = new Bundle();
            args.putString("url", "https://m.example.com/hotel/list.html");
            // No container activity is built in this test, so the prefetch has to come from
            // opening the page itself.
            UniApi.getNavigator().openPage(from, "act_webview", args);
            // received waits up to 15 s for the prefetched api.
            assertTrue(gateway.received("mtop.trip.test.hotel.list"));
        } finally {
            gateway.stop();
        }
    }
}
