/*
 * Bridge method "record_audio" records the microphone to an AMR-WB file in the external cache
 * directory on start, and on end stops the recording, uploads the file and returns its URL. Every
 * action first passes through the microphone permission request, then goes to startRecord or
 * stopAndRelease. The recorder, the current file path and the path of the last stopped recording
 * are shared fields, so end expects an earlier start on the same instance. Cancel stops without
 * uploading and clears pending work on the main-thread handler.
 */
package mivevan.android.launcher.btrip.jsbridge.audio;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.List;

/**
 * 参数：
 * 1、start = true 开始录音
 * 2、end = true 结束录音并上传，cancel = true 取消录音
 */
@JsApiMetaData(method = "record_audio", securityLevel = 1)
public class AudioRecordPlugin extends JsApiPlugin {
    private static final String TAG = "AudioRecordPlugin_TAG";
    /**
     * Resolved once when the class loads, from the application's external cache directory.
     */
    private static final String DIR_PATH = StaticContext.application().getExternalCacheDir().getPath();
    private MediaRecorder mMediaRecorder;
    private String mFilePath = DIR_PATH + "/record_audio.amr";
    /**
     * Holds the last recording that stopped cleanly; it changes only in stopAndRelease, so an end
     * without a new recording uploads this file again.
     */
    private String mUploadFilePath = mFilePath;
    /**
     * Static, so every plugin instance shares one uploader manager.
     */
    private static IUploaderManager sUploaderManager = UploaderCreator.get();

    /**
     * Passed to the uploader so its callbacks arrive on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        try {
            if (params == null || mContext == null) {
                return true;
            }
            final boolean start = params.getBooleanValue("start");
            final boolean end = params.getBooleanValue("end");
            final boolean cancel = params.getBooleanValue("cancel");
            // When several flags are true, start wins over end and end over cancel.
            if (!start && !end && !cancel) {
                return true;
            }
            PermissionsHelper.requestPermissions(mContext, mContext.getResources().getString(R.string.permission_rationale_microphone), new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    UniApi.getLogger().d(TAG, "params: " + params.toJSONString());
                    if (start) {
                        startRecord(callback);
                    } else if (end) {
                        stopAndRelease(false, callback);
                    } else if (cancel) {
                        stopAndRelease(true, callback);
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    PermissionsHelper.showDeniedMessage(perms, true);

                    // Denial is reported as {"errorMessage":"onPermissionsDenied"}.
                    JSONObject errObj = new JSONObject();
                    errObj.put("errorMessage", "onPermissionsDenied");
                    callback.error(errObj.toString());
                }
            }, Manifest.permission.RECORD_AUDIO);
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, e.getMessage());
            callback.error(e.getMessage());
        }
        return true;
    }

    public void startRecord(JsCallBackContext callback) {
        try {
            // Each recording gets its own name, record_audio_<millis>.amr, so an earlier file that
            // may still be uploading is not overwritten.
            mFilePath = DIR_PATH + "/record_audio_" + System.currentTimeMillis() + ".amr";
            File file = new File(mFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (mMediaRecorder != null) {
                // A second start releases the previous recorder without stopping it, and the
                // earlier recording is not uploaded.
                mMediaRecorder.release();
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
            // The output format must be set before the encoder and both before prepare, as
            // MediaRecorder requires.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            callback.success("start success");
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "startRecord: " + e.getMessage());
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            JSONObject errObj = new JSONObject();
            errObj.put("errorMessage", e.getMessage());
            callback.error(errObj.toString());
        }
        // Logged on both paths, so the path is printed even after a failed start.
        UniApi.getLogger().e(TAG, "startRecord: " + mFilePath);
    }

    void stopAndRelease(boolean isCancel, final JsCallBackContext callback) {
        if (mMediaRecorder != null) {
            // stop() throws if nothing was recorded; the recorder is still released, and an end
            // call is answered with an error.
            boolean stopped = true;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                stopped = false;
                UniApi.getLogger().e(TAG, "stop: " + e.getMessage());
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Only a clean stop marks the file for upload; on cancel a failed stop still ends in
            // "cancel success".
            if (stopped) {
                mUploadFilePath = mFilePath;
            } else if (!isCancel) {
                JSONObject errObj = new JSONObject();
                errObj.put("errorMessage", "stop failed");
                callback.error(errObj.toString());
                return;
            }
        }
        UniApi.getLogger().e(TAG, "stopAndRelease isCancel: " + isCancel);
        if (isCancel) {
            // Drops any message or callback still queued on mHandler before reporting the cancel.
            mHandler.removeCallbacksAndMessages(null);
            callback.success("cancel success");
            return;
        }

        try {
            File file = new File(mUploadFilePath);
            // If the file is missing, the method returns without answering the callback.
            if (!file.exists()) {
                return;
            }
            AudioUploaderTask task = new AudioUploaderTask();
            task.setFilePath(mUploadFilePath);
            // The upload key is the bare file name, for example record_audio_<millis>.amr.
            task.setKey(file.getName());
            sUploaderManager.uploadAsync(task, new ITaskListener() {
                @Override
                public void onStart(IUploaderTask uploaderTask) {

                }

                @Override
                public void onWait(IUploaderTask uploaderTask) {

                }

                @Override
                public void onProgress(IUploaderTask uploaderTask, int progress) {

                }

                @Override
                public void onSuccess(IUploaderTask uploaderTask, ITaskResult iTaskResult) {
                    String url = iTaskResult.getFileUrl();
                    UniApi.getLogger().e(TAG, "upload onSuccess: " + url);
                    JSONObject object = new JSONObject();
                    // The reply is JSON with the uploaded file's URL and the fixed encoding "amr".
                    object.put("url", url);
                    object.put("encode", "amr");
                    callback.success(object.toString());
                }

                @Override
                public void onPause(IUploaderTask uploaderTask) {

                }

                @Override
                public void onResume(IUploaderTask uploaderTask) {

                }

                @Override
                public void onFailure(IUploaderTask uploaderTask, TaskError taskError) {
                    JSONObject errObj = new JSONObject();
                    // The whole TaskError is serialized into the error message.
                    errObj.put("errorMessage", "TaskError: " + JSON.toJSONString(taskError));
                    callback.error(errObj.toString());
                }

                @Override
                public void onCancel(IUploaderTask uploaderTask) {

                }
            }, mHandler);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "stopAndRelease: " + e.getMessage());
            JSONObject errObj = new JSONObject();
            errObj.put("errorMessage", e.getMessage());
            callback.error(errObj.toString());
        }
    }
}
