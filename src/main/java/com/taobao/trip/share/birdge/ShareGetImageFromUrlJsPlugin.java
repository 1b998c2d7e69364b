package com.taobao.trip.share.birdge;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "shareGetImageFromUrl", securityLevel = 0)
public class ShareGetImageFromUrlJsPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        final String image_url = params.getString("image_url");
        try {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = ShareUtils.getBitmapFromURL(image_url);
                        String path = ShareUtils.bitmap2TempPath(mContext, bitmap, "share_download_temp_image");
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("data", path);
                        final String result =JSON.toJSON(maps).toString();
                        Handler mHandler = new Handler(Looper.getMainLooper());

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(result);
                            }
                        });
                    } catch (Exception e) {
                        callback.error("download error");
                    }
                }
            });
        } catch (Exception e) {
            callback.error("download error");
        }
        return true;
    }
}
