/*
 * Queues local image files for upload through the mtop FileUploadMgr and can shrink a photo into a
 * JPEG first. initUpload registers the session, creates the pending list and builds one SDK
 * listener that relays events to an optional OnPhotoUploadListener. uploadFile adds each task to
 * the pending list before handing it to the manager. onFinish takes the matching entry back out of
 * that list, so cancelUndoneTask can remove the tasks still in it. compressFile decodes a scaled
 * and rotated bitmap through Utilz and writes it into an "upload" cache folder, giving a path that
 * can then be passed to uploadFile.
 */
package mivevan.android.launcher.btrip.old_commonui.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class UploadFileWorker {
    private static final String TAG = "UploadFileWorker";
    /**
     * Set as the biz code on every UploadFileInfo built in uploadFile.
     */
    public final static String MtopUploadBiz = "alitrip";

    /**
     * Optional outside listener; every relayed callback checks it for null, so events are dropped
     * while none is set.
     */
    private OnPhotoUploadListener mOnPhotoUploadListener;

    /**
     * Must run before uploadFile or cancelUndoneTask, because mUploadFiles and mUploadListener are
     * only created here; calling it again replaces the list and forgets any entries already
     * pending.
     */
    public void initUpload(String _ownerId, String _sid, String _cookie, String _ownerNick, Context _context) {
        SDKUtils.registerSessionInfo(_ownerId, _sid, _cookie);
        ownerNick = _ownerNick;
        mUploadFiles = new ArrayList<UploadFileInfo>();

        // One listener instance is shared by every task this worker adds, so callbacks identify
        // their file only through the UploadFileInfo or path arguments.
        mUploadListener = new FileUploadBaseListener() {

            @Override
            public void onStart() {
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onStart();
                }
            }

            @Override
            public void onProgress(int _currentProgress) {
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onProgress(_currentProgress);
                }
            }

            @Override
            public void onFinish(UploadFileInfo _fileInfo, String _uploadResultUri) {
                // Removes only the first pending entry whose path equals the finished file's path,
                // so a path queued twice needs two finish events to leave the list.
                if (_fileInfo != null && !TextUtils.isEmpty(_fileInfo.getFilePath())) {
                    int index = 0;
                    for (UploadFileInfo uploadFileInfo : mUploadFiles) {
                        if (_fileInfo.getFilePath().equals(uploadFileInfo.getFilePath())) {
                            // The break right after remove is required, because continuing a
                            // for-each over an ArrayList after removing from it throws
                            // ConcurrentModificationException.
                            mUploadFiles.remove(index);
                            break;
                        }
                        index++;
                    }
                }
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onFinish(_fileInfo, _uploadResultUri);
                }
            }

            @Override
            public void onError(String _code, String _msg) {

            }

            @Override
            public void onError(String _code, String _msg, String _fileFullPath) {
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onError(_code, _msg, _fileFullPath);
                }
            }

            @Override
            public void onFinish(String _uploadResultUri) {

            }
        };
    }

    public interface OnPhotoUploadListener {
        void onStart();

        void onProgress(int _currentProgress);

        void onFinish(UploadFileInfo _fileInfo, String _uploadResultUri);

        void onError(String _code, String _msg, String _fileFullPath);
    }

    private String ownerNick = "";

    List<UploadFileInfo> mUploadFiles;
    FileUploadBaseListener mUploadListener;

    /**
     * Passed as the requested size to the sampler, which divides by powers of two, so output can
     * stay above 1280, e.g. a 4000x3000 photo is decoded at 2000x1500.
     */
    private int MAX_COMPRESS_HEIGHT = 1280;
    private int MAX_COMPRESS_WIDTH = 1280;

    public void setOnPhotoUploadListener(OnPhotoUploadListener _listener) {
        mOnPhotoUploadListener = _listener;
    }


    /**
     * Returns null for an empty or missing path, or when decoding or writing fails; the same
     * source path always maps to the same output name, so compressing it again overwrites the
     * earlier result.
     */
    public String compressFile(Context _context, String _filePath) {
        Debug("compress source [" + _filePath + "]");
        if (!isValidFile(_filePath)) {
            return null;
        }
        Bitmap bmpSrc = Utilz.decodeSampledBitmapFromFile(_filePath, MAX_COMPRESS_WIDTH, MAX_COMPRESS_HEIGHT);
        // The output name is "tmp_", a hash of the full path and the original name, so two files
        // with the same name from different folders write different output files.
        File srcFile = new File(_filePath);
        String tmpFileName = "tmp_" + Integer.toHexString(srcFile.getAbsolutePath().hashCode()) + "_" + srcFile.getName();
        return compressFile(_context, bmpSrc, tmpFileName);
    }

    private String compressFile(Context _context, Bitmap _bmpSrc, String _fileName) {
        return compressFile_(_context, _bmpSrc, _fileName);
    }


    /**
     * Writes the bitmap as JPEG at quality 80 into the "upload" subfolder chosen by
     * Utilz.getFullFileName and returns that full path.
     */
    private String compressFile_(Context _context, Bitmap _bmpSrc, String _fileName) {
        if (_bmpSrc == null || null == _context) {
            return null;
        }
        String fileName = Utilz.getFullFileName(_context, "upload", _fileName);
        Debug("compressFile [" + fileName + "]");
        try {
            FileOutputStream fosOut = new FileOutputStream(fileName);
            _bmpSrc.compress(Bitmap.CompressFormat.JPEG, 80,
                    fosOut);
            fosOut.flush();
            fosOut.close();
            return fileName;
        } catch (FileNotFoundException eEx) {
            Log.w("StackTrace", eEx);
            Debug("err " + eEx.getMessage());
        } catch (IOException eIo) {
            Log.w("StackTrace", eIo);
            Debug("err2 " + eIo.getMessage());
        }
        return null;
    }

    /**
     * Invalid paths are ignored with no callback; the entry is listed before addTask so that
     * onFinish and cancelUndoneTask can find it.
     */
    public void uploadFile(String _filePath) {
        if (!isValidFile(_filePath)) {
            return;
        }

        Debug("file:" + _filePath);
        UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setFilePath(_filePath);
        fileInfo.setBizCode(MtopUploadBiz);
        fileInfo.setOwnerNick(ownerNick);
        mUploadFiles.add(fileInfo);

        FileUploadMgr.getInstance().addTask(fileInfo, mUploadListener);
    }

    /**
     * Checks only that something exists at the path, so a directory also passes.
     */
    boolean isValidFile(String _filePath) {
        if (TextUtils.isEmpty(_filePath)) {
            return false;
        }

        File file = new File(_filePath);
        return file.exists();
    }

    /**
     * Entries already removed in onFinish are skipped, so this reaches tasks still pending or
     * reported only through onError; the list itself is not cleared.
     */
    public void cancelUndoneTask() {
        Debug("cancelUndoneTask count: " + mUploadFiles.size());
        for (UploadFileInfo uploadFileInfo : mUploadFiles) {
            FileUploadMgr.getInstance().removeTask(uploadFileInfo);
        }
    }

    void Debug(String _msg) {
        UniApi.getLogger().d("photoselect", _msg);
    }
}
