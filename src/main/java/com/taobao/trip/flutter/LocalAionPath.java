/*
 * Implements the "localAionPath" JS API. It copies the bundled fly.sql asset into a
 * per-app-version folder under the app's files directory and reports its absolute path. The work
 * runs on the global executor, so execute returns true before the callback fires. The callback
 * gets a JSON string with "success" and, when the file exists, "path".
 */
package com.taobao.trip.flutter;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将内置的 fly.sql 数据库拷贝到私有目录，并返回其路径
 */
@JsApiMetaData(method = "localAionPath", securityLevel = 2)
public class LocalAionPath extends JsApiPlugin {


    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        // The copy runs off the calling thread, and every outcome is reported through
        // jsCallBackContext.success with the flag set accordingly.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json= new JSONObject();
                // Defaults to false, so each failure path reports {"success":false} without
                // setting the flag itself.
                json.put("success",false);
                try {
                    AssetManager assets = StaticContext.context().getAssets();
                    String appVersion = VersionUtils.getAppVersion(StaticContext.context());
                    // The app version is part of the path, so an app update points at a new,
                    // missing file and the asset is copied again.
                    File file = new File(StaticContext.context().getFilesDir(), "/fbase/" + appVersion + "/fly.sql");
                    // The class-level lock keeps concurrent calls from copying at the same time; a
                    // second caller finds the file already present.
                    synchronized (LocalAionPath.class) {
                    if (!file.exists()) {
                        try {
                            File fbase = new File(StaticContext.context().getFilesDir(), "/fbase");
                            // Deletes the whole fbase folder, including copies made for earlier
                            // app versions, before writing the new one.
                            if (fbase.exists()) {
                                //先删除
                                FileUtil.delete(fbase);
                            }

                            // The asset is written to a .tmp file and then renamed. The exists()
                            // check above therefore sees only a file that was written completely.
                            File tmp = new File(file.getPath() + ".tmp");
                            FileUtil.createFile(tmp.getPath());
                            InputStream is = assets.open("fly.sql");

                            OutputStream os = new FileOutputStream(tmp);
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            while ((len = is.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                            }
                            is.close();
                            os.flush();
                            os.close();
                            tmp.renameTo(file);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            //写入失败检查，如果出现故障 删除file
                            if (file.exists()) {
                                // On any failure during the copy, a final file that exists is
                                // removed, so the next call tries the copy again.
                                FileUtil.delete(file);
                            }
                        }
                    }
                    }
                    if (file.exists()) {
                        json.put("path",file.getAbsolutePath());
                        // On success the flag is set and the callback is posted on the main
                        // thread. The failure callbacks below run on the executor thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                json.put("success",true);
                                jsCallBackContext.success(json.toJSONString());
                            }
                        });
                    }else{
                        jsCallBackContext.success(json.toJSONString());
                    }

                } catch (Exception e) {
                    jsCallBackContext.success(json.toJSONString());
                }
            }
        });

        return true;
    }
}
