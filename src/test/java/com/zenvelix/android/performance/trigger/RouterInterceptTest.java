package com.zenvelix.android.performance.trigger;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSContext;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.ServiceProvider;
import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.launcher.inittask.task.InitGetitTask;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The router filter that InitGetitTask registers turns an opened page into the performance kit's
 * page trigger: a biz whose trigger names that page is pre-requested with the URL's query, and
 * the navigation goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterInterceptTest {
    @Test
    public void openedPageStartsItsTriggeredRequestAndNavigationGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        RouterIntentFilter intercept = null;
        // The registry holds the providers of every registered router filter; the intercept is
        // picked out by its type.
        for (ServiceProvider<RouterIntentFilter> provider : ServiceRegistry.get(RouterIntentFilter.class)) {
            // provide() can throw an Error for a filter whose classes are absent, so each provider
            // is tried on its own and the search goes on.
            try {
                RouterIntentFilter filter = provider.provide();
                if (filter instanceof RouterIntercept) {
                    intercept = filter;
                }
            } catch (Error notInThisBuild) {
                // Filters of other parts that are not built yet.
            }
        }
        assertNotNull(intercept);

        final List<PContext> tasks = new ArrayList<>();
        // Runnable::run runs tasks on the calling thread, so tasks is filled before doFilter
        // returns.
        PerformanceKit.initialize(new PerformanceKit.Builder(app).setExecutor(Runnable::run).setEnvAdapter(new Env()).build());
        // Env.onCreateTask gives every task the type "record", so each task lands in this list.
        PerformanceKit.getInstance().registerTaskExecutePlugin("record", tasks::add);
        // Biz "hotel" is triggered by the page "hotel_detail".
        PerformanceKit.getInstance().getTrigger().parseTriggerMap("hotel", JSON.parseArray("[{\"page\":\"hotel_detail\"}]"));

        RouterChain chain = new RouterChain();
        chain.addFilter(intercept);
        // The URI host is the page name, and the query shid=42 becomes the task's params.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel_detail?shid=42"));
        // true means the filter let the navigation go on.
        assertTrue(chain.doFilter(app, intent));

        assertEquals(1, tasks.size());
        assertEquals("hotel", tasks.get(0).getBiz());
        assertEquals("42", tasks.get(0).getParams().get("shid"));
    }

    /**
     * Enabled with no JS context; every created task is routed to the "record" plugin.
     */
    private static class Env implements IEnvAdapter {
        @Override
        public IJSContext createJsContext(Context context) {
            return null;
        }

        @Override
        public boolean enable() {
            return true;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public PContext onCreateTask(PContext context) {
            context.setType("record");
            return context;
        }

        @Override
        public String getCurrentPageName() {
            return null;
        }

        @Override
        public String getCurrentSpm() {
            return null;
        }

        @Override
        public void trackCustomEvent(String event, String tag, Map data) {
        }

        @Override
        public String getAppVersion() {
            return "1.0";
        }

        @Override
        public String getTargetByUrl(String url) {
            return null;
        }
    }
}
