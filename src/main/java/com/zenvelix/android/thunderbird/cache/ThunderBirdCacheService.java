/*
 * Creates one InternalCache and returns that same binder from every onBind, so all clients share
 * its caches, in-progress keys and callbacks.
 */
package com.zenvelix.android.thunderbird.cache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ThunderBirdCacheService extends Service {

    private IThunderBirdCache.Stub cache;

    public ThunderBirdCacheService() {
        cache = new InternalCache();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return cache;
    }
}
