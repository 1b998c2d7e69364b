/*
 * Default IPerformanceProvider. It keys params by their JSON text and sends requests through the
 * RequestCenter of the context passed to onInit; otherwise it passes values through unchanged or
 * uses neutral defaults, and subclasses override only what a business needs.
 */
package com.zenvelix.android.performancev2.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.execute.RequestCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础实现类
 */
public class PerformanceProvider implements IPerformanceProvider {

    /**
     * Null until onInit is called; while it or its RequestCenter is null, sendRequest does nothing
     * and never calls the listener.
     */
    protected PContext mContext;

    public void onInit(PContext context) {
        mContext = context;
    }


    @Override
    public String getKeyId(Map<String, Object> params) {
        // The key is the fastjson text of the map; for example, {id=7} gives {"id":7}.
        return JSONObject.toJSONString(params);
    }

    @Override
    public Option getOption() {
        return Option.defaultOption();
    }

    @Override
    public Map<String, Object> convert(Map<String, Object> params, Object data) {
        String keyId = getKeyId(params);
        // Guards against an empty key from an overriding getKeyId; otherwise the whole response is
        // stored under one key, so {id=7} maps {"id":7} to data.
        if(TextUtils.isEmpty(keyId)){
            return null;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put(keyId, data);
        return result;
    }

    @Override
    public void sendRequest(Object request, RequestListener listener) {
        if(mContext != null){
            RequestCenter center = mContext.getRequestCenter();
            if(center != null){
                center.sendRequest(request,listener);
            }
        }
    }

    @Override
    public boolean cacheCheck(String params, Object data) {
        // Accepts every cached value by default.
        return true;
    }

    @Override
    public Object cacheCovert(String params, Object data) {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public Map<String, List<String>> getMatchUrls() {
        // No URL matching by default.
        return null;
    }

    @Override
    public Object getRequestParams(Map<String, Object> params) {
        // The params map itself serves as the request object.
        return params;
    }

    @Override
    public List<Map<String, Object>> trimParamsList(List<Map<String, Object>> needParams) {
        return needParams;
    }

}
