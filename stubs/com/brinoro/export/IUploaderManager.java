// Stand-in for the file uploader SDK (com.brinoro.export): queues uploads.
package com.brinoro.export;

import android.os.Handler;

public interface IUploaderManager {
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}
