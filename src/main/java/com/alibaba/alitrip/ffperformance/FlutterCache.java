/*
 * Implements the kit's cache adapter by forwarding writes and removals to the Dart side. Each one
 * goes over the shared channel as a "cacheEvent" call tagged with this adapter's mode. Reads
 * return only a marker, because the data lives in Flutter. Every outgoing call is posted to the
 * main looper with a null result, so the Dart replies are ignored.
 */
package com.alibaba.alitrip.ffperformance;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import mivevan.android.common.utils.DateUtil;

import io.flutter.plugin.common.MethodChannel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FlutterCache implements ICacheAdapter {

    private MethodChannel channel;
    private String mCacheMode; //flutter_full 预缓存缓存 flutter_default page缓存
    private Handler mHandler;

    FlutterCache(MethodChannel channel, String cacheMode) {
        this.channel = channel;
        mHandler = new Handler(Looper.getMainLooper());
        mCacheMode = cacheMode;
    }

    /**
     * Wraps the call in a two-key envelope of method and params. The envelope is always posted,
     * even when the caller is already on the main thread, so it is sent after the current message
     * finishes.
     */
    private void invokeMethod(final String method, Map params, final MethodChannel.Result result) {
        Map arguments = new HashMap(2);
        arguments.put("method", method);
        arguments.put("params", params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod("cacheEvent", arguments, result);
            }
        });
    }

    @Override
    public void setCache(ItemVO itemVO) {
        Map map = new HashMap();
        // The item's data is sent as a JSON string, and updateTime is treated as epoch
        // milliseconds and formatted with the given pattern.
        map.put("cache", JSONObject.toJSONString(itemVO.data));
        map.put("keyId", String.valueOf(itemVO.id));
        map.put("dateString", DateUtil.formatDate(new Date(itemVO.updateTime), "yyyy-MM-dd HH:mm:ss"));
        map.put("cacheExpiredTime", itemVO.option.memoryCacheExpiredTime);
        map.put("mode", mCacheMode);
        invokeMethod("setCache", map, null);
    }

    @Override
    public ItemVO getCache(ItemVO itemVO) {
        // 数据由flutter侧持有，这里只标记来源
        if(itemVO != null){
            JSONObject object = new JSONObject();
            object.put("getFromFlutter",true);
            // Any existing data on the item is replaced by {"getFromFlutter":true}; a null item is
            // returned as null.
            itemVO.data = object;
        }
        return itemVO;
    }

    @Override
    public void removeCache(String keyId) {
        Map map = new HashMap();
        map.put("keyId",keyId);
        map.put("mode", mCacheMode);
        invokeMethod("removeCache",map,null);
    }

    @Override
    public void removeAllCache() {
        Map map = new HashMap();
        map.put("mode", mCacheMode);
        // Only the mode is sent, so the Dart side clears entries for this adapter's mode.
        invokeMethod("removeAllCache",map,null);
    }
}
