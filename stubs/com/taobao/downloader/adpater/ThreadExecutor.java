// Stand-in for the TB downloader's hook that runs its work on the app's threads.
package com.taobao.downloader.adpater;

public interface ThreadExecutor {
    void execute(Runnable runnable, boolean isHighPriority);

    void postDelayed(Runnable runnable, long delayMillis);
}
