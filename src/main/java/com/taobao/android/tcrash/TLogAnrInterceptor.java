/*
 * Copies each intercepted ANR file into a folder kept by TLogAnrFileManager and first logs the
 * file name through TLogAdapter. The manager is built with a limit of 4 files. A name already
 * present is skipped, so repeated interception of the same file copies it once. Any Throwable is
 * logged and swallowed.
 */
package com.taobao.android.tcrash;

import android.content.Context;

import com.taobao.android.tcrash.log.Logger;
import com.taobao.android.tcrash.tlog.TLogAdapter;
import com.taobao.android.tcrash.tlog.TLogAnrFileManager;
import com.taobao.android.tcrash.utils.FileUtils;

import java.io.File;

/**
 * For intercept tcrash anr to tlog
 *
 */

@SuppressWarnings("unused")
class TLogAnrInterceptor implements FileInterceptor {
    private static final int KEEP_ANR_FILE_COUNT = 4;
    private final Context mContext;

    public TLogAnrInterceptor(final Context context) {
        this.mContext = context;
    }

    @Override
    public void intercept(File file) {
        this.doTLogAction(file);
    }

    private void doTLogAction(File file) {
        try {
            TLogAdapter.log("ANR" , file.getName());

            final TLogAnrFileManager manager  = new TLogAnrFileManager(mContext, KEEP_ANR_FILE_COUNT);
            final File logFile = manager.makeChildFile(file.getName());
            // The target is derived from the source file name alone, so an existing entry with
            // that name ends the call before any copy.
            if (manager.contains(logFile)) {
                return;
            }

            // Directories and missing paths are not copied, and a file is registered only after
            // fastCopy reports success.
            if (file.isFile() && FileUtils.fastCopy(file, logFile)) {

                manager.addFile(logFile);
            }

        } catch (Throwable e) {
            Logger.printThrowable(e);
        }

    }
}
