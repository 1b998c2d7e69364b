/*
 * Loads the native libraries of a group once every library in the group has been downloaded,
 * running on a task queued through Solid's executor. asyncLoadSoByGroup queues loadSoGroup, which
 * stops early on the main thread, when the config's auto-load switch is off, when the group is
 * already LOADED, or when its status is anything other than DOWNLOADED. For each entry whose local
 * file exists and is not yet loaded, loadSo checks that the file name has the form lib*.so, strips
 * that prefix and suffix, and calls System.loadLibrary. It then records LOADED or LOAD_FAIL on the
 * entry.
 */
package com.youku.arch.solid;

import android.os.Looper;
import android.text.TextUtils;

import com.youku.arch.solid.log.SLog;

import java.io.File;
import java.util.List;

/**
 * 自动加载实现类
 */
public final class SoAutoLoad {
    public static final String TAG = "AutoLoad";

    private SoAutoLoad() {
    }


    /**
     * 提供异步自动加载分组的入口
     */
    public static void asyncLoadSoByGroup(final SoGroupWrapper soGroupWrapper) {
        Solid.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                loadSoGroup(soGroupWrapper);
            }
        });
    }


    /**
     * 以组为单位加载so
     * <p>
     * 只自动加载已下载的so， 已加载过的so不会重复加载
     */
    private static void loadSoGroup(SoGroupWrapper soGroupWrapper) {
        // 主线程中不执行加载
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Returns without logging, unlike the switch check below.
            return;
        }
        if (!Solid.getInstance().getConfig().autoLoad()) {
            SLog.e(TAG, "config of auto load master switch is closed.");
            return;
        }

        if (soGroupWrapper.status() == Status.LOADED) {
            return;
        }

        //分组中有一个没下载完则不进行自动加载
        if (soGroupWrapper.status() != Status.DOWNLOADED) {
            return;
        }

        final List<SoInfoWrapper> subList = soGroupWrapper.getSoInfoList();
        String groupName = soGroupWrapper.name();

        for (SoInfoWrapper soInfoWrapper : subList) {
            File soFile = soInfoWrapper.localFile();
            // Entries with no local file are skipped and keep their current status.
            if (null == soFile || !soFile.exists()) {
                continue;
            }

            if (soInfoWrapper.status() != Status.LOADED) {
                loadSo(groupName, soInfoWrapper);
            }
        }
    }

    /**
     * 加载单个so
     */
    private static void loadSo(String groupName, SoInfoWrapper soInfoWrapper) {
        String soFileName = soInfoWrapper.soFileName();
        if (!checkSoNameValidity(soFileName)) {
            return;
        }

        try {
            // loadLibrary takes the bare library name and resolves it through the platform's
            // library search path, not through the localFile checked earlier.
            System.loadLibrary(getValidSoName(soFileName));
            soInfoWrapper.updateStatus(Status.LOADED);
        } catch (Throwable e) {
            // Catching Throwable also covers UnsatisfiedLinkError, so a library that fails is
            // marked failed only on its own entry and the group loop continues.
            soInfoWrapper.updateStatus(Status.LOAD_FAIL);
            SLog.e(TAG, "group: " + groupName + " " + soFileName + " load error. error msg ==> " + e);
        }
    }

    /**
     * 获取用于so加载要传递的name
     * <p>
     * 先校验合法性再调用此方法
     * <p>
     * exam
     * <p>
     * libffmpeg.so ==> ffmpeg
     */
    private static String getValidSoName(String fileName) {
        // Removes the 3-character "lib" prefix and the 3-character ".so" suffix: for libffmpeg.so
        // (length 12), substring(3, 9) gives ffmpeg.
        return fileName.substring(3, fileName.length() - 3);
    }

    /**
     * 校验so名称合法性
     * <p>
     * 非法示例
     * <p>
     * ffmpeg.so
     * libffmpeg
     * ffmpeg.txt
     *
     * @param fileName 没有任何操作过的名称，请不要传去除lib和.so后的名称
     * @return true：是合法的， false：非法的
     */
    private static boolean checkSoNameValidity(String fileName) {
        // Passing this check guarantees a length of at least 6, since "lib" and ".so" cannot
        // overlap, so both 3-character cuts in getValidSoName stay in range.
        return !(TextUtils.isEmpty(fileName.trim()) || !fileName.startsWith("lib") || !fileName.endsWith(".so"));
    }

}
