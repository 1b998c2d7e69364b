/*
 * Chooses between two alternating directories, cv1 and cv2 under the PathWorker root, using a flag
 * kept in Preferences. The flag names the working directory, and the other directory serves as the
 * backup. The download and extract paths come straight from PathWorker and do not depend on the
 * flag.
 */
package com.taobao.trip.common.update;

import android.content.Context;

import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.context.StaticContext;

import java.io.File;

/**
 * 默认支持两套工作目录，通过该类进行目录调度
 *
 */
public class DynamicResourcePath {

    /**
     * Flag values: with 0 the working directory is cv1 and the backup is cv2, and with 1 it is the
     * reverse; any other value makes both getters return null.
     */
    public static final int WORK_IS_CV1 = 0;
    public static final int WORK_IS_CV2 = 1;

    private static int getWorkFlg() {
        Context context = StaticContext.context();
        return Preferences.getPreferences(context).getUpgradeServiceWorkingDirectory();
    }

    public static String getWorkDir() {
        switch (getWorkFlg()) {
            case WORK_IS_CV1:
                return PathWorker.getInstance().getDir1();
            case WORK_IS_CV2:
                return PathWorker.getInstance().getDir2();
            default:
                return null;
        }
    }

    public static String getBackupDir() {
        switch (getWorkFlg()) {
            case WORK_IS_CV1:
                return PathWorker.getInstance().getDir2();
            case WORK_IS_CV2:
                return PathWorker.getInstance().getDir1();
            default:
                return null;
        }
    }

    public static String getDownloadDir(){
        return PathWorker.getInstance().getDownloadDir();
    }

    public static String getExtractDir() {
        return PathWorker.getInstance().getExtractDir();
    }

    /**
     * Clears the current working directory through Utils.delAllFile and recreates it, then stores
     * the other flag, so the former backup becomes the working directory. Flag 0 becomes 1, and
     * any other value becomes 0. An exception before the preference write leaves the flag
     * unchanged and returns false.
     */
    public synchronized static boolean switchDir() {

        try {
            int currentWorkSet = getWorkFlg();
            int aimWorkSet = 0;
            Context context = StaticContext.context();
            switch (currentWorkSet) {
                case WORK_IS_CV1:
                    aimWorkSet = WORK_IS_CV2;
                    Utils.delAllFile(getWorkDir());
                    (new File(getWorkDir())).mkdir();
                    break;
                default:
                    aimWorkSet = WORK_IS_CV1;
                    Utils.delAllFile(getWorkDir());
                    (new File(getWorkDir())).mkdir();
                    break;
            }
            Preferences.getPreferences(context).setUpgradeServiceWorkingDirectory(aimWorkSet);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean backupWorkingdirectory() {
        return Utils.copy(getWorkDir(), getBackupDir());
    }

}
