package com.taobao.trip.multimedia.avplayer.cache.library;

import android.content.Context;

import java.io.File;

/**
 * Holds the one caching proxy the players share; its cache is the app's cache folder
 * "video-cache".
 */
public class PlayerEnvironment {
    private static HttpProxyCacheServer sProxy;

    /**
     * Synchronized so concurrent first calls create only one server, one port and one acceptor.
     * Later calls return it whatever context they pass.
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer(new File(context.getApplicationContext().getCacheDir(), "video-cache"));
        }
        return sProxy;
    }
}
