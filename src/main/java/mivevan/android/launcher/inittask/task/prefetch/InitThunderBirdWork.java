/*
 * Startup task that wires ThunderBird. It registers a prefetch interceptor that pairs
 * TripPrefetchConfigFactory with TripPrefetcher, then AsyncLayoutInterceptor, and initializes
 * ThunderBird with the application context and PrefetchCallbackManager.
 */
package mivevan.android.launcher.inittask.task.prefetch;

import android.content.Context;

import com.zenvelix.thunderbird.ThunderBird;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.mtop.actor.PrefetchCallbackManager;
import mivevan.android.mtop.prefetch.TripPrefetcher;

public class InitThunderBirdWork implements InitTask {
    @Override
    public void execute(Context context) {
        // The context argument is ignored; initThunderBird uses StaticContext.application().
        initThunderBird();
    }

    private void initThunderBird() {
        // 传入拦截器集合
        TripThunderBirdNest nest = new TripThunderBirdNest();
        nest.addInterceptor(new TripPrefetchConfigFactory(), new TripPrefetcher());
        // Interceptors are kept in the order they are added, so the prefetch interceptor comes
        // before the layout one.
        nest.addInterceptor(new AsyncLayoutInterceptor());

        // 初始化ThunderBird
        ThunderBird.init(StaticContext.application(), nest, PrefetchCallbackManager.getInstance());
    }

}
