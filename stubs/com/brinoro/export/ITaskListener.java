// Stand-in for the file uploader SDK (com.brinoro.export): told of an upload's progress.
package com.brinoro.export;

public interface ITaskListener {
    void onStart(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);
}
