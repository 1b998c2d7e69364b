/*
 * Uploads photo paths taken from a JSON parameter and reports one JSON result to a callback.
 * uploadPhotos checks photoList and dispatches on uploadType: 0 uploads each file separately
 * through OssUitlSTS, 1 hands the whole batch to PhotoUploadHelper, and any other value starts
 * nothing and calls nothing back. Both paths fill the one resultData object and pass it to
 * UploadCallBack.
 */
package com.zenvelix.photoselect.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.business.upload.PhotoUploadHelper;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FlutterUploadHelper {

    private static final String TAG = FlutterUploadHelper.class.getSimpleName();

    /**
     * Shared by every report from this instance; put overwrites keys but never clears them.
     */
    private JSONObject resultData = new JSONObject();

    public void uploadPhotos(JSONObject param, UploadCallBack callBack) {
        // fastjson's getIntValue yields 0 for a missing key, so an absent uploadType selects the
        // OSS path.
        int uploadType = param.getIntValue("uploadType");
        Context context = StaticContext.context();
        JSONArray jsonArray = param.getJSONArray("photoList");
        if (jsonArray == null) {
            resultData.put("success", false);
            resultData.put("msg", "参数photoList为空");
            callBack.uploadFailed(resultData);
            return;
        }

        // Round-trips the array through JSON text to obtain a list of strings.
        List<String> photoList = JSON.parseArray(jsonArray.toJSONString(), String.class);
        if (photoList == null) {
            resultData.put("success", false);
            resultData.put("msg", "参数photoList解析失败");
            callBack.uploadFailed(resultData);
            return;
        }

        if (uploadType == 0) {
            uploadPhotosByOSS(context, photoList, callBack);
        } else if (uploadType == 1) {
            uploadPhotosByCDN(context, photoList, callBack);

        }
    }

    private void uploadPhotosByOSS(Context context, List<String> photoList, UploadCallBack callBack) {
        // Fixed total that the callbacks compare against to tell when every request has finished.
        final int size = photoList.size();
        // URLs are added in completion order, which need not match the input order.
        final List<String> uploadList = new ArrayList<>();
        final List<String> completeUploadList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MediaInfo info = new MediaInfo();
            info.setUrl(photoList.get(i));
            info.order = -1;
            File file = null;
            String imagePath = info.getUrl();
            // If the file lookup throws, the original path is uploaded instead.
            try {
                file = Foam.with(context)
                        .get(info.getUrl());
                imagePath = file.getAbsolutePath();
            } catch (Throwable e) {
                TLog.e(TAG, "initialSortOrder Compress IMG ERROR", e);
            }
            String name = getNameFromPath(imagePath);
            OssForUrlCallBack ossCallback = new OssForUrlCallBack() {

                @Override
                public void onSuccess(String requestId, String oss_url_large, String oss_url, String oss_url_smoothing) {
                    uploadList.add(oss_url_smoothing);
                    completeUploadList.add(requestId);
                    // A result is reported only once every request has finished; it is a success
                    // only if every request succeeded, otherwise a failure. An empty list starts no
                    // uploads and never calls back.
                    if (size == completeUploadList.size()) {
                        if (uploadList.size() == size) {
                            resultData.put("success", true);
                            resultData.put("uploadList", uploadList);
                            callBack.uploadSuccess(resultData);
                        } else {
                            resultData.put("success", false);
                            resultData.put("msg", "上传失败");
                            callBack.uploadFailed(resultData);
                        }
                    }
                }

                @Override
                public void onFailure(String requestId, String message) {
                    // A failure also counts as finished. With 3 photos where 2 succeed, the third
                    // callback reports failure whichever kind it is, since uploadList holds only
                    // 2.
                    completeUploadList.add(requestId);
                    if (size == completeUploadList.size()) {
                        resultData.put("success", false);
                        resultData.put("msg", "上传失败");
                        callBack.uploadFailed(resultData);
                    }
                }

                @Override
                public void onProgress(String requestId, int bsent, int totalSize) {

                }
            };
            // The remote name gets a unique prefix from getUniqueFileName; each photo uploads on
            // its own request.
            OssUitlSTS.getInstance().uploadFileForUrl(getUniqueFileName(name), imagePath, ossCallback, 2);
        }
    }

    private void uploadPhotosByCDN(Context context, List<String> photoList, UploadCallBack callBack) {
        // The whole batch goes to one helper, whose callbacks produce exactly one report per
        // completion or failure.
        PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(context);
        photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
            @Override
            public void onUploadPhotoStart() {
            }

            @Override
            public void onUploadPhotoFailed(int code, String msg) {
                // Codes 1 and 2 get specific messages; any other code reports an unknown error.
                switch (code) {
                    default:
                        resultData.put("success", false);
                        resultData.put("msg", "未知错误");
                        callBack.uploadFailed(resultData);
                        break;
                    case 1:
                        resultData.put("success", false);
                        resultData.put("msg", "请先登录");
                        callBack.uploadFailed(resultData);
                        break;
                    case 2:
                        resultData.put("success", false);
                        resultData.put("msg", "图片信息有误");
                        callBack.uploadFailed(resultData);
                        break;
                }
            }

            @Override
            public void onUploadPhotoComplete(ArrayList<PhotoModel> photoModels) {
                // A non-empty result returns the upload URLs in model order; a null or empty
                // result is reported as a failure.
                if (photoModels != null && photoModels.size() > 0) {
                    List<String> uploadList = new ArrayList<>();
                    for (int i = 0; i < photoModels.size(); i++) {
                        uploadList.add(photoModels.get(i).getUploadUrl());
                    }
                    resultData.put("success", true);
                    resultData.put("uploadList", uploadList);
                    callBack.uploadSuccess(resultData);
                } else {
                    resultData.put("success", false);
                    resultData.put("msg", "上传失败，数据为空");
                    callBack.uploadFailed(resultData);
                }
            }
        });
        // Only the original path is set on each model before the upload starts.
        ArrayList<PhotoModel> photoModels = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(photoList.get(i));
            photoModels.add(photoModel);
        }
        photoUploadHelper.startUploadFile(photoModels);
    }

    //图片名字
    private static String getNameFromPath(String path) {
        String[] strings = path.split("/");
        String name = "";
        if (strings.length > 0) {
            name = strings[strings.length - 1];
        }
        return name;
    }

    //生成唯一文件名
    private static String getUniqueFileName(String fileName) {
        return System.currentTimeMillis() + "_" + UTUtdid.instance(StaticContext.context()).getValue() + "_" + fileName;
    }

    /**
     * Receives resultData: success true with uploadList, or success false with msg.
     */
    public interface UploadCallBack {

        public void uploadSuccess(JSONObject data);

        public void uploadFailed(JSONObject data);
    }
}
