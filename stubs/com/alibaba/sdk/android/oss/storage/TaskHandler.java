// Stand-in for the old Aliyun OSS Android SDK (1.x): handle of a running transfer; cancel stops it
// (its callback then reports a failure).
package com.alibaba.sdk.android.oss.storage;

import java.util.concurrent.Future;

public class TaskHandler {
    private volatile boolean cancelled;
    private volatile Future<?> future;

    void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }
}
