package com.zenvelix.android.so.fremoter;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * Fetches the preset remote sos and files once the app is idle.
 */
@TaskInfo(name = "InitDownloadRemoterTask", require = "")
public class InitDownloadRemoterTask implements InitTask {

    @Override
    public void execute(Context context) {
        // Initialises only when nothing has done so yet. Running before InitFRemoterTask still
        // works, and a later run keeps the existing context.
        if (FRemoter.getInstance().getContext() == null) {
            FRemoter.getInstance().init(context.getApplicationContext());
        }
        FRemoter.getInstance().preDownload();
    }
}
