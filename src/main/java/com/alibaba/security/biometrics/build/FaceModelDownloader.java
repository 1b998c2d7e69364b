/*
 * Validates download requests and posts each valid one, with its listener, as a FileCheckTask to a
 * background HandlerThread that is created lazily. checkFileSize separately compares a file's byte
 * count with an expected size and maps the outcome to the RESULT_ codes. The thread and handler
 * are made on the first valid call and reused afterwards, so posted tasks run one at a time in
 * posting order on that single looper.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.common.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FaceModelDownloader {

    public interface DownloadListener2 {
        void onSuccess(String url, String path, int reqId);
        void onFailure(int errorCode, String url, String path, int reqId);
    }

    public static String logTag = "FileDownloader";

    /**
     * Has no initializer, so it is 0 and distinct from every other result code.
     */
    public static int RESULT_OK;
    public static int RESULT_INVALID_PARAM = 1;
    public static int RESULT_SIZE_MISMATCH = 2;
    public static int RESULT_FILE_NOT_FOUND = 3;
    public static int RESULT_UNKNOWN_ERROR = 9999;

    public Context context;

    public HandlerThread handlerThread;
    public Handler handler;

    public FaceModelDownloader(Context context) {
        this.context = context;
    }

    public void download(String url, String filepath, int dataSize,
                         String md5, DownloadListener2 listerner) {
        // A null url or path fails at once on the caller's thread, and dataSize is passed in the
        // reqId slot of the callback.
        if (url == null || filepath == null) {
            if (null != listerner) {
                listerner.onFailure(RESULT_INVALID_PARAM, url, filepath, dataSize);
            }
            return;
        }

        // Created once and reused; both fields are checked, so a half-built pair is rebuilt before
        // posting.
        if(handlerThread == null || handler == null){
            handlerThread = new HandlerThread("FaceDowloader" + System.currentTimeMillis());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        handler.post(new FileCheckTask(this, url, filepath, listerner, dataSize));
    }

    public static int checkFileSize(String filepath, int dataSize) {
        // -1 means no expected size, so the check passes without touching the file or checking the
        // path.
        if (dataSize == -1) {
            return RESULT_OK;
        }

        if (filepath == null) {
            return RESULT_INVALID_PARAM;
        }
        try {
            File file = new File(filepath);
            if (!file.exists()) {
                return RESULT_FILE_NOT_FOUND;
            }

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // available() is taken as the file length: a 1024-byte file gives RESULT_OK with
                // dataSize 1024 and RESULT_SIZE_MISMATCH with 1000.
                int size = inputStream.available();
                if (size != dataSize) {
                    return RESULT_SIZE_MISMATCH;
                } else {
                    return RESULT_OK;
                }
            } catch (IOException e) {
                Logging.e(logTag, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logging.e(logTag, e);
                    }
                }
            }
        } catch (Throwable tr) {
            Logging.e(logTag, tr);
        }

        // Reached only when opening or reading the file threw, so such failures surface as
        // RESULT_UNKNOWN_ERROR.
        return RESULT_UNKNOWN_ERROR;
    }
}
