package com.taobao.trip.share.birdge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.ZenvelixCpPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "file_upload", securityLevel = 0)
public class FileUploadPlugin extends JsApiPlugin {


    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params == null) {
            callback.error();
            return false;
        }

        CallBackResult r = new CallBackResult();
        r.addData("result", ZenvelixCpPay.getInstallApps(mContext));

        Bitmap bitmap = null;

        if (params.containsKey("file_data")) {
            String longfigShareBase64 = params.getString("file_data");
            if (!TextUtils.isEmpty(longfigShareBase64)){
                try {
                    byte[] bytes = Base64.decode(longfigShareBase64, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Throwable throwable) {
                    callback.error();
                    return false;
                }
            }
            new Intent(Intent.ACTION_MAIN);
            String imagePath = ScreenShotUtils.saveBitmap(mContext, bitmap);
            if (!TextUtils.isEmpty(imagePath)) {
                PhotoUploadHelper helper = new PhotoUploadHelper(mContext.getApplicationContext());
                helper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                    @Override
                    public void onUploadPhotoComplete(ArrayList<PhotoModel> uploadedPhotos) {
                        if (uploadedPhotos != null && uploadedPhotos.size() > 0) {
                            PhotoModel model = uploadedPhotos.get(0);
                            if (!TextUtils.isEmpty(model.getUploadUrl())) {
                                Bundle data = new Bundle();
                                data.putString("imgUrl", model.getUploadUrl());
                                FileUtil.delete(imagePath);
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String url = uploadedPhotos.get(0).getUploadUrl();
                                        Map<String, String> maps = new HashMap<String, String>();
                                        maps.put("imgUrl", url);
                                        callback.success(JSON.toJSON(maps).toString());
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onUploadPhotoFailed(int i, String s) {
                        callback.error();
                    }

                    @Override
                    public void onUploadPhotoStart() {

                    }
                });

                PhotoModel currentUpload = new PhotoModel();
                currentUpload.setOriginalPath(imagePath);
                helper.startUploadFile(currentUpload);

            } else {
                callback.success();
            }
            return true;
        } else {
            callback.error();
            return false;
        }
    }
}
