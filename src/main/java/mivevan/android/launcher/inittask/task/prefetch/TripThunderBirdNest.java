/*
 * Holds the interceptor list that ThunderBird reads through supplyInterceptors. The list itself is
 * returned, not a copy, so anything added later is visible to the reader. The two-argument
 * addInterceptor wraps a config factory and a prefetcher in a TBPrefetchInterceptor before adding
 * it.
 */
package mivevan.android.launcher.inittask.task.prefetch;

import com.zenvelix.thunderbird.TBPrefetchInterceptor;
import com.zenvelix.thunderbird.api.ConfigFactory;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.Prefetcher;
import com.zenvelix.thunderbird.api.ThunderBirdNest;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ThunderBird组件的蜂巢类，传入拦截器的集合，组装成蜂巢</p>
 */
public class TripThunderBirdNest implements ThunderBirdNest {
    /**
     * Insertion order is kept; the capacity of 1 is only the starting size.
     */
    private List<ITBInterceptor> interceptors = new ArrayList<>(1);

    @Override
    public List<ITBInterceptor> supplyInterceptors() {
        return interceptors;
    }

    /**
     * 添加自定义拦截器
     */
    public void addInterceptor(ITBInterceptor iTBInterceptor) {
        interceptors.add(iTBInterceptor);
    }

    /**
     * The config factory and prefetcher are combined into one TBPrefetchInterceptor and added
     * after any interceptors already in the list.
     */
    public void addInterceptor(ConfigFactory configFactory, Prefetcher prefetcher) {
        addInterceptor(new TBPrefetchInterceptor(configFactory, prefetcher));
    }

}
