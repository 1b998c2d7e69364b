/*
 * Returns one SharedPreferences per name, built through a factory picked once on first use:
 * whatever SharedPreferencesFactoryRef yields if it is a SharedPreferencesFactory, otherwise the
 * system-backed factory. Both the factory and the per-name cache use double-checked locking.
 */
package com.taobao.android.boutique.fastsp.face;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.boutique.fastsp.face.factory.SharedPreferencesFactory;
import com.taobao.android.boutique.fastsp.face.factory.SysSharedPreferencesFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OptSharedPreferencesUtils {

    /**
     * Volatile so the double-checked initialization publishes a fully built factory to other
     * threads.
     */
    private static volatile SharedPreferencesFactory sFactory;
    private static final Map<String, SharedPreferences> S_MAPS = new ConcurrentHashMap<>();

    public static SharedPreferences create(Context context, String name, int mode) {
        if (null == sFactory) {
            synchronized (OptSharedPreferencesUtils.class) {
                if (null == sFactory) {
                    Object tmp = new SharedPreferencesFactoryRef().get(context);
                    if (tmp instanceof SharedPreferencesFactory) {
                        sFactory = (SharedPreferencesFactory) tmp;
                    } else {
                        sFactory = new SysSharedPreferencesFactory();
                    }
                }
            }
        }

        // The cache is keyed by name only, so create(ctx, "a", 0) followed by create(ctx, "a", 4)
        // returns the first instance and ignores the second mode and context.
        SharedPreferences ret = S_MAPS.get(name);
        if (null == ret) {
            synchronized (S_MAPS) {
                ret = S_MAPS.get(name);
                if (null == ret) {
                    // ConcurrentHashMap rejects null values, so a factory returning null makes the
                    // put throw NullPointerException.
                    ret = sFactory.create(context, name, mode);
                    S_MAPS.put(name, ret);
                }
            }
        }
        return ret;
    }
}
