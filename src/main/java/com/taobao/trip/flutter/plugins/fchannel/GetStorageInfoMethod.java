/*
 * Reports the total and available bytes of the data partition as JSON. "success" starts false and
 * is set true only after both sizes are stored, so a failure returns {"success":false} and logs
 * the exception.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.fchannel.FMethod;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@FMethodInfo(name = "getStorageInfo", version = "0.0.1")
public class GetStorageInfoMethod implements FMethod {


    @Override
    public String call(String param) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("success", false);
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availBlocks = stat.getAvailableBlocksLong();

            // Bytes are block count times block size; for example, 1000 blocks of 4096 bytes give
            // 4096000.
            long total = totalBlocks * blockSize;
            // Uses getAvailableBlocksLong, the blocks open to the app, which can be fewer than the
            // free blocks.
            long available = availBlocks * blockSize;

            Log.e("[StorageCheck]", "total: " + total + ", available: " + available);
            resultMap.put("total", total);
            resultMap.put("available", available);
            // Set last, so an exception in any earlier step leaves success false.
            resultMap.put("success", true);
        } catch (Exception e) {
            UniApi.getLogger().e("GetStorageInfoMethod", e);
        }
        return JSON.toJSONString(resultMap);
    }
}
