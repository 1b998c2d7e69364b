package com.taobao.trip.commonservice.utils.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import mivevan.android.uniapi.UniApi;

public class OSSAndroidFileOperatorSTS {
    private OSSService ossService;
    /**
     * Stays null until initeOssAndroidFileOperator finds a non-empty bucket name for the requested
     * type.
     */
    private OSSBucket mBucket;

    private static String TAG = "OSSAndroidFileOperatorSTS";

    /**
     * init OSSAndroidFileOperator
     * 初始化OSS文件操作器
     */
    public void initeOssAndroidFileOperator(int osstype) {
        // The service is read again after the init call, so on first use ossService holds the
        // initialized instance.
        ossService = OssUitlSTS.ossService;
        // Only an operator that finds no static service triggers STS initialization for its own
        // osstype; later operators reuse that static instance whatever type it was built for.
        if (ossService == null) {
            OssUitlSTS.getInstance().initOssServiceBySTS(osstype);
            ossService = OssUitlSTS.ossService;
        }
        // Settings are fetched by osstype through getOssInfo().get; an empty bucket name leaves
        // mBucket unchanged.
        if (!TextUtils.isEmpty(OssUitlSTS.getInstance().getOssInfo().get(osstype).getBucketNameSTS())) {
            mBucket = ossService.getOssBucket(OssUitlSTS.getInstance().getOssInfo().get(osstype).getBucketNameSTS());//Host OSS bucket
        }
        if (mBucket != null) {
            // The CDN host comes from OssSTSInfo.getHost, which may put the bucket name in front
            // of the configured host.
            mBucket.setCdnAccelerateHostId(OssUitlSTS.getInstance().getOssInfo().get(osstype).getHost());
        }
    }

    /**
     * Blocks the calling thread for 30 * 1000 ms, 30 seconds; an interruption is logged and
     * swallowed.
     */
    public void delay() {
        try {
            Thread.sleep(30 * 1000);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * download file from OSS by object id
     * 通过object id从OSS下载文件到指定路径
     *
     * @param objectId          - the saved file id
     *                          - 要下载的文件id
     * @param filePath          - dir path
     * @param callBackInterface - 下载任务的状态回调
     */
    public void downloadFileByObjectKey(final String objectId, final String filePath, final OssUploadCallBack callBackInterface) {
        OSSFile ossFile = ossService.getOssFile(mBucket, objectId);
        UniApi.getLogger().d("Woodpecker", ossFile.getResourceURL());
        // The download runs in the background and returns a handle at once, so the result arrives
        // only through the callbacks below.
        final TaskHandler hander = ossFile.downloadToInBackground(filePath, new GetFileCallback() {
            @Override
            public void onSuccess(String objectKey, String filePath) {
                UniApi.getLogger().d(TAG, "[onSuccess] - " + objectKey
                        + " storage path: " + filePath);
                // Reports the bucket host and name rather than the local file, matching the upload
                // success call.
                callBackInterface.onSuccess(objectKey,"http://" + mBucket.getBucketHostId(),mBucket.getBucketName());
                // Here filePath is the callback's own parameter, which shadows the method argument
                // used as the key in addTask.
                OssUitlSTS.getInstance().removeTask(filePath);
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
                UniApi.getLogger().d(TAG, "[onProgress] - current download: " + objectKey
                        + " bytes:" + byteCount
                        + " in total:" + totalSize);
                callBackInterface.onProgress(objectKey, byteCount, totalSize);
            }

            @Override
            public void onFailure(String objectKey, OSSException e) {
                UniApi.getLogger().e(TAG, "[onFailure] - download " + objectKey + " failed!\n" + e.toString());
                callBackInterface.onFailure(objectKey, e.getMessage());
                OssUitlSTS.getInstance().removeTask(filePath);
                Log.w("StackTrace", e);
            }
        });
        // Registers the handle under the destination path, the key that the callbacks later pass
        // to removeTask.
        OssUitlSTS.getInstance().addTask(filePath, hander);
    }


    /**
     * upload file by file path
     * 上传文件到指定OSS路径
     *
     * @param filePath   - the  local path of uploaded file
     *                   - 要上传文件的本地路径
     * @param uploadName - 上传后的object key
     * @param callBack   - 上传任务的状态回调
     * @param uploadType - 上传文件的类型
     */
    public void uploadFileByPath(String filePath, String uploadName, final OssUploadCallBack callBack, int uploadType) {
        OSSFile ossFile = ossService.getOssFile(mBucket, uploadName);
        try {
            // Stays empty when uploadType is not 1 to 4, and the empty type is then passed to
            // setUploadFilePath.
            String mimeType = "";
            // uploadType: 1 picture, 2 video, 3 zip, 4 text
            if (uploadType == 1) {
                // Splits on a literal dot and treats the last piece as the extension: "a.b.png"
                // gives the pieces a, b and png, so image/png. A name with no dot yields itself as
                // the last piece, so "photo" falls through to image/jpeg.
                String[] listPicNames = uploadName.split("\\.");
                for (String picName : listPicNames) {
                    UniApi.getLogger().d("Need", "###listPicNames:" + picName);
                }
                if (listPicNames != null && listPicNames.length - 1 >= 0) {
                    // Uses contains, not equals, so any last piece holding one of these letter
                    // runs counts, and mixed case such as "Jpg" does not match.
                    if ((listPicNames[listPicNames.length - 1].contains("jpg") || listPicNames[listPicNames.length - 1].contains("JPG") || listPicNames[listPicNames.length - 1].contains("JPEG") || listPicNames[listPicNames.length - 1].contains("jpeg"))) {
                        mimeType = "image/jpeg";
                    } else if ((listPicNames[listPicNames.length - 1].contains("png") || listPicNames[listPicNames.length - 1].contains("PNG"))) {
                        mimeType = "image/png";
                    } else {
                        mimeType = "image/jpeg";
                    }
                } else {
                    mimeType = "image/jpeg";
                }
            } else if (uploadType == 2) {
                mimeType = "video/mpeg4";
            } else if (uploadType == 3) {
                mimeType = "application/zip";
            } else if (uploadType == 4) {
                mimeType = "text/plain";
            }

            ossFile.setUploadFilePath(filePath, mimeType);

            // The upload is resumable and runs in the background; this call returns before any
            // callback fires.
            ossFile.ResumableUploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    ossService.getOssFile(mBucket, objectKey);
                    Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
                    callBack.onSuccess(objectKey,"http://" + mBucket.getBucketHostId(),mBucket.getBucketName());
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: "
                            + byteCount + " in total: " + totalSize);
                    callBack.onProgress(objectKey, byteCount, totalSize);
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    // A null exception still reaches the caller, with a fixed message in place of
                    // the exception text.
                    if (ossException != null) {
                        Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                        Log.w("StackTrace", ossException);
                        callBack.onFailure(objectKey, ossException.getMessage());
                    } else {
                        callBack.onFailure(objectKey, "上传失败，异常为空");
                    }

                }
            });
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }


    /**
     * Builds the file object for the current bucket and returns an empty string when the SDK gives
     * back none.
     */
    public String getResourceUrl(String objectKey) {
        OSSFile ossFile = ossService.getOssFile(mBucket, objectKey);
        if (ossFile != null) {
            return ossFile.getResourceURL(objectKey, 3600);
        }
        return "";
    }
}
