/*
 * Holds one lazily created executor shared by image work, such as the metadata fetches in
 * ImageCacheManager.
 */
package com.zenvelix.commonui.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoadThreadPool {
    private Executor mExecutor;

    private ImageLoadThreadPool() {
        // A fixed pool of three threads. Further tasks wait in an unbounded queue rather than
        // being rejected.
        mExecutor = new ThreadPoolExecutor(3, 3, 0,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    private static class ImageLoadThreadPoolHolder {
        static ImageLoadThreadPool instance = new ImageLoadThreadPool();
    }


    public static ImageLoadThreadPool getInstance() {
        return ImageLoadThreadPoolHolder.instance;
    }

    public void execute(Runnable r) {
        mExecutor.execute(r);
    }
}
