/*
 * Turns downloaded native library files into the files that get installed. processFile sends a
 * group archive to unzip and a single file to processSoFile. unzip extracts the archive under the
 * lib install path and checks each entry's MD5. Entries that carry process info, and single files,
 * are read into memory and passed in order through the configured ISoProcessor chain. The result
 * is checked against the expected MD5 and written to the lib install path. Any failure deletes the
 * bad file and starts a degrade download of the original so, and results are reported to the Solid
 * monitor.
 */
package com.youku.arch.solid;

import android.text.TextUtils;
import android.util.Log;

import com.youku.arch.solid.download.DownloadItem;
import com.youku.arch.solid.download.DownloadTask;
import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.model.ProcessInfo;
import com.youku.arch.solid.monitor.SolidMonitor;
import com.youku.arch.solid.processor.ISoProcessor;
import com.youku.arch.solid.util.FileUtil;
import com.youku.arch.solid.util.SoFileNameUtil;
import com.youku.arch.solid.util.TimeUtil;
import com.youku.arch.solid.util.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兼容模块 处理逻辑
 */
public class SoProcessorHandler {
    /**
     * Shared log tag for both Log and SLog messages, also quoted in the failure message of
     * processSoFile.
     */
    public static final String TAG = "processor";
    /**
     * Chunk size, in bytes, used when copying between streams in process and saveFile.
     */
    public static final int BUFFER_LEN = 8192;

    /**
     * 执行processor, 将原so按processor配置解密为运行时加载的so文件.
     * @param sourceSoFile 包含encodeData信息的原so文件
     * @param soName so名字
     * @param soInfoWrapper 配置信息
     * @return 解码后的数据,如失败则为null
     */
    static byte[] executeProcess(File sourceSoFile, String soName, SoInfoWrapper soInfoWrapper) {
        // Processors are resolved in configured order, and unregistered names are skipped. For
        // example, config ["a","b"] with only "b" registered yields a one-element chain.
        List<ISoProcessor> processors = new ArrayList<>();
        Map<String, ISoProcessor> soProcessordMap = Solid.getInstance().getSoProcessorsMap();
        for (String p : soInfoWrapper.getProcessInfoConfig()) { //获取配置的handler.
            ISoProcessor pro = soProcessordMap.get(p);
            if (pro == null) {
                Log.e(TAG, "--> [Important] processor: " + p + " not find matching implementation.");
                continue;
            }
            processors.add(pro);
        }
        // A null return is what processSingleFile treats as a processing failure.
        if (processors.size() == 0) {
            SLog.e(TAG, "--> no available processors: " + soName);
            return null;
        }
        return process(soInfoWrapper.getBelongGroup().name(), soName, sourceSoFile, processors);
    }

    /**
     * Reads the whole source file into memory, then feeds it through the chain. It returns null
     * only on IOException.
     */
    private static byte[] process(String groupName, String soName, File sourceSoFile, List<ISoProcessor> processors) {
        byte[] buf;
        FileInputStream fis = null;
        ByteArrayOutputStream outputStream = null;
        try {
            fis = new FileInputStream(sourceSoFile);
            outputStream = new ByteArrayOutputStream();
            int readLen = 0;
            byte[] data = new byte[BUFFER_LEN];
            while ((readLen = fis.read(data)) != -1) {
                outputStream.write(data, 0, readLen);
            }
            buf = outputStream.toByteArray();
            // Order matters: each processor receives the previous processor's output, and the last
            // output is returned.
            for (ISoProcessor p : processors) {
                buf = p.handleSoFile(buf);
            }
            return buf;
        } catch (IOException ex) {
            SLog.e(TAG, ex.toString());
            return null;
        } finally {
            // Close failures are only logged and do not change the value already returned.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                SLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Dispatches on the runtime type of the attached item, and any other type is ignored. The item
     * name is passed to unzip only for logging and monitor reports.
     */
    static void processFile(DownloadItem item, File file) {
        NeedProcessDownloadItem need = item.getNeedProcessDownloadItem();
        if (need instanceof SoGroupWrapper) {
            unzip(item.getNeedProcessDownloadItem(), file, item.getName());
        } else if (need instanceof SoInfoWrapper) {
            processSoFile((SoInfoWrapper) need, file);
        }
    }

    /**
     * Status becomes DOWNLOADED only on success. On failure it is left to whatever
     * processSingleFile set, which is DOWNLOADING if a degrade download was started.
     */
    static void processSoFile(SoInfoWrapper need, File sourceSoFile) { //so文件解密.
        boolean success = processSingleFile(sourceSoFile.getName(), sourceSoFile);
        if (success) {
            need.updateStatus(Status.DOWNLOADED);
        } else {
            SLog.e(TAG, "--> process file: " + need.getProcessName()
                    + " fail!, For more information please see logcat tag: " + TAG + ".");
        }
    }

    private static boolean processSingleFile(String fileName, File sourceSoFile) {
        // The download file name is mapped back to a so name, which must be registered with Solid
        // to find its config.
        String soName = SoFileNameUtil.getSoNameByDownloadFileName(fileName);
        SoInfoWrapper soInfoWrapper = Solid.getInstance().getSoInfoWithSoName(soName);
        if (soInfoWrapper == null) {
            SLog.e(TAG, "--> invalid so name: " + soName); //正常不会发生.
            return false;
        }

        byte[] buffer = executeProcess(sourceSoFile, soName, soInfoWrapper);
        if (buffer == null) {
            SLog.e(TAG, "--> failed to process the file: " + soName);
            return false;
        }

        // The decoded bytes must match the wrapper's md5. On mismatch the encoded source is
        // discarded and the original so is requested instead.
        if (!checkProcessedFileMd5(buffer, soInfoWrapper.md5())) {
            sourceSoFile.delete();   //删除原so文件
            SLog.e(TAG, "--> MD5 value verification of so file " + soName
                    + " failed. Downloading the original so file."); //降级
            List<SoInfoWrapper> failList = new ArrayList<>();
            failList.add(soInfoWrapper);
            degradeDownload(failList);
            return false;
        }
        SLog.e(TAG, "--> so file: " + soName + " process success. ");
        // The local file is recorded even when saving fails, so callers rely on the returned flag
        // rather than on the local file.
        boolean success = saveFile(buffer, soName);
        soInfoWrapper.setLocalFile(new File(Solid.getInstance().getConfig().getLibInstallPath()
                + File.separator + soName));
        if (!success) {
            SLog.e(TAG, "--> save to libInstallPath fail: " + soName);
        }
        // The source is deleted whether or not the save succeeded.
        sourceSoFile.delete(); //删除原so文件
        return success;
    }

    /**
     * Hashes the installed copy named by soFileName and deletes it on mismatch.
     */
    private static boolean checkProcessedFileMd5(SoInfoWrapper item) {
        String libInstallPath = Solid.getInstance().getConfig().getLibInstallPath();
        File downFile = new File(libInstallPath + File.separator + item.soFileName());
        String fileMD5 = FileUtil.computeFileMD5(downFile);
        if (!TextUtils.equals(fileMD5, item.md5())) {
            downFile.delete();
            return false;
        }
        return true;
    }

    /**
     * TextUtils.equals also returns true when both values are null.
     */
    private static boolean checkProcessedFileMd5(byte[] data, String orgMd5) {
        String md5 = FileUtil.getMD5(new ByteArrayInputStream(data));
        return TextUtils.equals(md5, orgMd5);
    }

    /**
     * Writes to the lib install path under the so name, replacing any existing file of that name.
     */
    private static boolean saveFile(byte[] buffer, String name) {
        FileOutputStream fos = null;
        ByteArrayInputStream bis = null;
        File file = new File(Solid.getInstance().getConfig().getLibInstallPath() + File.separator + name);
        boolean isSuccess = false;
        try {
            fos = new FileOutputStream(file);
            bis = new ByteArrayInputStream(buffer);
            int len = 0;
            byte[] data = new byte[BUFFER_LEN];
            while ((len = bis.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            isSuccess = true;
        } catch (IOException e) {
            SLog.e(TAG, "--> so file " + name + " storage failed. " + e.toString());
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                SLog.e(TAG, e.toString());
            }
        }
        return isSuccess;
    }

    public static void unzip(NeedProcessDownloadItem item, File sourceFile, String soGroupName) {
        if (item == null) {
            return;
        }
        boolean isSuccess = false;
        String errorMsg = null;
        List<SoInfoWrapper> failList = new ArrayList<>();
        List<SoInfoWrapper> needList = new ArrayList<>();
        // Only group wrappers have an entry list to check, so any other item type returns without
        // reporting or degrading.
        if (!(item instanceof SoGroupWrapper)) {
            return;
        }
        SoGroupWrapper soGroupWrapper = (SoGroupWrapper) item;
        needList.addAll(soGroupWrapper.getSoInfoList());
        long startTime = TimeUtil.getCurTimeStamp();
        try {
            SolidConfig config = Solid.getInstance().getConfig();
            // The returned map is keyed by entry file name, which is matched against each
            // wrapper's soFileName below.
            Map<String, File> map = ZipUtil.unzipFile(sourceFile, config.getZipPath(),
                    config.getLibInstallPath());
            long endTime = TimeUtil.getCurTimeStamp();
            long costTime = endTime - startTime;
            // A null or empty map counts as failure and falls through to the degrade branch with
            // the whole group.
            if (map != null && !map.isEmpty()) {
                SLog.e(TAG, "unzip group: " + soGroupWrapper.name()); //unzip执行完毕打一个log.
                // checkMd5 adds every mismatching or missing entry to failList, and the degrade
                // branch below relies on that.
                isSuccess = checkMd5(map, needList, failList);
                if (isSuccess) {
                    Map<SolidMonitor.Params, String> successParams = new HashMap<>();
                    successParams.put(SolidMonitor.Params.LIB_NAME, soGroupName);
                    successParams.put(SolidMonitor.Params.COST_TIME, costTime  + "");
                    successParams.put(SolidMonitor.Params.SUCCESS, "1");
                    Solid.getInstance().getMonitor()
                            .reportStageResult(SolidMonitor.Stage.SOLID_UNZIP, successParams);
                    //保存processor & 删除源so文件.
                    for (SoInfoWrapper wrapper : needList) {
                        // Entries without process info were already marked DOWNLOADED by checkMd5.
                        // Only entries that need decoding are handled here.
                        if (wrapper.processInfo() == null) {
                            continue;
                        }
                        File unzipFile = map.get(wrapper.soFileName());
                        if (unzipFile != null) {
                            processSoFile(wrapper, unzipFile);
                        }
                    }
                } else {
                    errorMsg = "check md5 fail";
                }
            } else {
                 errorMsg = "unzipFile list is empty";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            errorMsg = ex.getMessage();
        } finally {
            // The archive is removed in every outcome, including exceptions.
            sourceFile.delete();
        }
        if (!isSuccess) {
            SLog.e(TAG, "unzip group file fail: " + soGroupName + ", " + errorMsg);
            Map<SolidMonitor.Params, String> params = new HashMap<>();
            params.put(SolidMonitor.Params.LIB_NAME, soGroupName);
            params.put(SolidMonitor.Params.SUCCESS, "0");
            params.put(SolidMonitor.Params.ERROR_MSG, errorMsg);
            Solid.getInstance().getMonitor().reportStageResult(SolidMonitor.Stage.SOLID_UNZIP, params);
            // failList is empty only when the unzip itself failed, and then the whole group is
            // re-downloaded. For example, a group of three with one bad hash degrades just that
            // one entry.
            if (failList.isEmpty()) {
                failList.addAll(needList);
            }
            degradeDownload(failList);
        }
    }

    /**
     * Returns false for an empty list, so a group with no entries is treated as a failed unzip.
     */
    private static boolean checkMd5(Map<String, File> unzipedFiles, List<SoInfoWrapper> needDownloadList,
                             List<SoInfoWrapper> failList) {
        if (needDownloadList == null || needDownloadList.isEmpty()) {
            return false;
        }
        // The loop keeps going after a failure so that every bad entry is collected, not only the
        // first.
        boolean result = true;
        for (SoInfoWrapper wrapper : needDownloadList) {
            // An entry missing from the archive yields a null file here. It is counted as failed
            // without being hashed or deleted.
            File file = unzipedFiles.get(wrapper.soFileName());
            // check md5
            ProcessInfo processInfo = wrapper.processInfo();
            // Entries that need processing are checked against the hash of the encoded file in
            // processInfo. Other entries are checked against their final md5.
            String orgSoMd5 = processInfo == null ? wrapper.md5() : processInfo.md5;
            String md5 = file == null ? null : FileUtil.computeFileMD5(file);
            if (file == null || !TextUtils.equals(md5, orgSoMd5)) {
                if (file != null) {
                    file.delete();
                }
                failList.add(wrapper);
                SLog.e(TAG, "-> unzip group file, check md5 fail: " + wrapper.soFileName());
                result = false;
            } else {
                wrapper.setLocalFile(file); //FIXME:正常来讲super的logcat log应该放在processSoFile中.
                if (processInfo == null) {
                    SLog.e(TAG, "-> unzip group file, get so: " + wrapper.soFileName()
                            + " success."); //FIXME: 过一次md5.变得很麻烦．修复下逻辑!!!
                    wrapper.updateStatus(Status.DOWNLOADED);
                    continue;
                }
                SLog.d(TAG, "-> unzip group file, get need process file: " + wrapper.getProcessName()
                        + " success.");
            }
        }
        return result;
    }

    /**
     * Each wrapper becomes an IMPERATIVE download of its original url and md5 into the lib install
     * path, with status set to DOWNLOADING before the task runs.
     */
    static void degradeDownload(List<SoInfoWrapper> needDownloadList) { //降级下载.
        if (needDownloadList == null || needDownloadList.isEmpty()) {
            return;
        }
        DownloadTask degradeTask = new DownloadTask();
        StringBuilder builder = new StringBuilder();
        for (SoInfoWrapper item : needDownloadList) {
            DownloadItem need = new DownloadItem.Builder()
                    .setUrl(item.url())
                    .setMd5(item.md5())
                    .setPath(Solid.getInstance().getConfig().getLibInstallPath())
                    .setName(item.soFileName())
                    .setPriority(DownloadTask.Priority.IMPERATIVE)
                    .build();
            item.updateStatus(Status.DOWNLOADING);
            degradeTask.addDownloadItem(need);
            builder.append(item.soFileName()).append(";");
        }

        // A download is only started and reported when at least one item was queued.
        if (degradeTask.getDownloadCount() > 0) {
            Solid.getInstance().doDownload("degradeDownload", false, degradeTask);
            Map<SolidMonitor.Params, String> params = new HashMap<>();
            params.put(SolidMonitor.Params.NEED_DOWNLOAD_COUNT, degradeTask.getDownloadCount() + "");
            // The so names are reported joined with a trailing semicolon, for example
            // "a.so;b.so;".
            params.put(SolidMonitor.Params.NEED_DOWNLOAD_SO_LIST, builder.toString());
            Solid.getInstance().getMonitor().reportStageResult(SolidMonitor.Stage.SOLID_REQUEST, params);
        }
    }
}
