/*
 * Process-wide singleton that runs the supplied interceptors on each prefetch call and fronts a
 * cache that lives in a bound service. init creates the instance, gives the application to
 * ATSTracker, appends the nest's interceptors, registers a ThunderBirdNavHooker with Nav and binds
 * ThunderBirdCacheService. The cache proxy and the callback registration only arrive once the
 * service connects. Until then each cache method calls a null proxy, and its catch-all block turns
 * the failure into null, false or a no-op.
 */
package com.zenvelix.thunderbird;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvelix.android.thunderbird.cache.ATSTracker;
import com.zenvelix.android.thunderbird.cache.IThunderBirdCache;
import com.zenvelix.android.thunderbird.cache.IThunderBirdCallback;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheService;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.ThunderBirdNest;
import com.taobao.android.nav.Nav;

import java.util.ArrayList;
import java.util.List;

public class ThunderBird {

    /**
     * Null until the first init. prefetch and isInitSuccessful check it, but getInstance may
     * return null.
     */
    private static ThunderBird sInstance;
    private List<ITBInterceptor> interceptors;
    private IThunderBirdCache internalCache;

    private ThunderBird(List<ITBInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Synchronized so that concurrent calls create a single instance. Each later call that gets a
     * non-empty list appends those interceptors again and binds again.
     */
    public synchronized static void init(Application application, ThunderBirdNest nest, final ThunderBirdCacheCallback cacheCallback) {
        if (sInstance == null) {
            sInstance = new ThunderBird(new ArrayList<ITBInterceptor>());
        }

        ATSTracker.setApplication(application);

        List<ITBInterceptor> supplyInterceptors = nest.supplyInterceptors();
        // With no interceptors the instance still exists but nothing is bound. isInitSuccessful is
        // then true, while every cache method falls back to its default.
        if (supplyInterceptors == null || supplyInterceptors.size() == 0)
            return;

        sInstance.interceptors.addAll(supplyInterceptors);
        Nav.registerHooker(new ThunderBirdNavHooker());

        application.bindService(new Intent(application, ThunderBirdCacheService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sInstance.internalCache = IThunderBirdCache.Stub.asInterface(service);
                // Registration waits for the connection because it needs the proxy.
                sInstance.registerCallback(cacheCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static boolean isInitSuccessful() {
        return sInstance != null;
    }

    public static ThunderBird getInstance() {
        return sInstance;
    }

    /**
     * Runs every interceptor in list order on the calling thread. Before init, or with an empty
     * list, it does nothing.
     */
    public static void prefetch(Context context, Intent intent) {
        if (sInstance == null || sInstance.interceptors == null || sInstance
                .interceptors.size() == 0)
            return;

        for (ITBInterceptor interceptor : sInstance.interceptors) {
            interceptor.intercept(context, intent);
        }
    }

    /**
     * Null covers a miss, a cache that is not yet connected and a failed remote call alike.
     */
    public String getFromCache(String key) {
        try {
            return internalCache.getFromCache(key);
        } catch (Throwable t) {
            return null;
        }
    }

    public void setToCache(String key, long ttl, String value) {
        try {
            internalCache.setToCache(key, ttl, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * False also when the service is unbound or the call throws.
     */
    public boolean isOngoing(String key) {
        try {
            return internalCache.isOngoing(key);
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void ongoingStart(String key) {
        try {
            internalCache.ongoingStart(key);
        } catch (Throwable ignored) {
        }
    }

    public void ongoingFinish(String key) {
        try {
            internalCache.ongoingFinish(key);
        } catch (Throwable ignored) {
        }
    }

    public void registerCallback(IThunderBirdCallback callback) {
        try {
            internalCache.registerCallback(callback);
        } catch (Throwable ignored) {
        }
    }

    public void notify(String key, String value) {
        try {
            internalCache.notify(key, value);
        } catch (Throwable ignored) {
        }
    }


}
