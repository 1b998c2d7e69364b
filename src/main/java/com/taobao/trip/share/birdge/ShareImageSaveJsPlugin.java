package com.taobao.trip.share.birdge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@JsApiMetaData(method = "shareImageSave", securityLevel = 0)
public class ShareImageSaveJsPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String base64 = params.getString("image_data");
        Bitmap bitmap;
        if (TextUtils.isEmpty(base64)) {
            bitmap = ShareUtils.getBitmapFromURL("https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png");
        } else {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (bitmap != null)
            saveBitmapToDcimDir(bitmap, callback);
        else {
            callback.error("bitmap is error");
        }
        return true;
    }

    /**
     * 保存长图到本地DCIM文件夹
     *
     * @return 文件路径
     */
    public String saveBitmapToDcimDir(Bitmap bitmap, JsCallBackContext callback) {

        if (null == bitmap) {
            return null;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            File imageFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), fileName);
            fos = new FileOutputStream(imageFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                callback.success();
                saveLongFigureSuccess(imageFile.getAbsolutePath());
                return imageFile.getAbsolutePath();
            }
        } catch (Exception e) {
            UniApi.getLogger().w("Long_Figure", "保存图片到本地失败");
            callback.error("bitmap is error");
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                UniApi.getLogger().w("Long_Figure", "文件流关闭异常");
            }
        }
        return null;
    }

    void saveLongFigureSuccess(String savePath) {
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
    }
}
