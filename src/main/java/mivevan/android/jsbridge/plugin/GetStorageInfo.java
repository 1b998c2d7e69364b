/*
 * Measures the total and available bytes of the device data partition on a background thread and
 * returns them as JSON with "success", "total" and "available". "success" starts false and is set
 * true only inside the main-thread post. So a failure still answers the page, with success false
 * and no sizes.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 异步获取存储空间信息
 * 通过callback方式返回信息
 */
@JsApiMetaData(
        method = "get_storage_info",
        securityLevel = 2
)
@SuppressWarnings("unused")
public class GetStorageInfo extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject params, final JsCallBackContext callback) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            final JSONObject result = new JSONObject();
            result.put("success",false);
            try{
                // Block counts times block size give bytes; for example, 1,000,000 blocks of 4096
                // bytes is 4,096,000,000 bytes.
                StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                long blockSize = statFs.getBlockSizeLong();
                long totalBlocks = statFs.getBlockCountLong();
                long availableBlocks = statFs.getAvailableBlocksLong();

                long total = totalBlocks * blockSize;
                long available = availableBlocks * blockSize;

                Log.e("[StorageCheck]","total: "+total+", available: "+available);

                result.put("total", total);
                result.put("available", available);
                // The success reply is posted to the main looper, while the catch branch replies
                // directly on the executor thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.put("success",true);
                        callback.success(result.toJSONString());
                    }
                });

            }catch (Exception e){
                callback.success(result.toJSONString());
                }
            }
        });
        // Returns at once; the sizes reach the page later through the callback.
        return true;
    }
}
