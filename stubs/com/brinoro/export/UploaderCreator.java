// Stand-in for the file uploader SDK (com.brinoro.export). The uploader sends files to the app
// maker's own storage servers, which are not rebuilt: each upload is started and then reported
// as failed, on the given handler's thread (or at once without one); there is never an upload
// in flight to cancel.
package com.brinoro.export;

import android.os.Handler;

public class UploaderCreator {
    private static final IUploaderManager sManager = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    listener.onStart(task);
                    listener.onFailure(task, new TaskError("UPLOAD_UNAVAILABLE", null,
                            "no upload server in this build"));
                }
            };
            if (handler != null) {
                handler.post(run);
            } else {
                run.run();
            }
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return false;
        }
    };

    public static IUploaderManager get() {
        return sManager;
    }
}
