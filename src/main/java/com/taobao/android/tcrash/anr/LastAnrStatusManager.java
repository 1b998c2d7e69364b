/*
 * Records whether a process is in the ANR "idle" state through the presence of an empty marker
 * file, anr.idle. The file lives in a per-process app directory named "anr_" plus the process
 * name. If that directory cannot be obtained, the marker is null: isIdle then reports false, and
 * makeIdle and clearIdle do nothing. Every file error is logged rather than thrown.
 */
package com.taobao.android.tcrash.anr;

import com.taobao.android.tcrash.config.TCrashEnv;
import com.taobao.android.tcrash.log.Logger;

import java.io.File;

/**
 * last anr status manager
 *
 */

public class LastAnrStatusManager {
    private static final String IDLE_FILE = "anr.idle";

    private File idleFile;


    public static LastAnrStatusManager create(TCrashEnv tCrashEnv){
        String processDesc = tCrashEnv.processName();
        try {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can access the directory.
            File filesDir = tCrashEnv.context().getDir("anr_" + processDesc, 0);

            if (!filesDir.exists()) {
                filesDir.mkdir();
            }

            return new LastAnrStatusManager(filesDir);
        } catch (Exception e) {
            Logger.printThrowable(e);

        }

        // The fallback still returns a usable object, so callers never receive null from create.
        return new LastAnrStatusManager(null);
    }

    private LastAnrStatusManager(File filesDir) {
        try {
            idleFile = filesDir != null ? new File(filesDir, IDLE_FILE) : null;
        } catch (Exception e) {
            Logger.printThrowable(e);
        }

    }

    /**
     * Answers by file existence alone, so the state survives a process restart until clearIdle
     * removes the file.
     */
    boolean isIdle() {
        try {
            if (idleFile != null) {
                return idleFile.exists();
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }

        return false;
    }


    void makeIdle() {
        try {
            if (idleFile != null) {

                // Checking existence first means repeated calls leave an existing marker
                // untouched.
                if (!idleFile.exists()) {
                    idleFile.createNewFile();
                }

            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    public void clearIdle() {
        try {
            if (idleFile != null) {
                if (idleFile.exists()) {
                    idleFile.delete();
                }
            }

        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

}
