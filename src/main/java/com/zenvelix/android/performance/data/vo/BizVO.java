/*
 * Collects the identifiers, paths and request parameters of one business, created by name through
 * create. The three sets are concurrent sorted sets, so entries are kept in natural string order,
 * duplicates collapse, and adding null throws NullPointerException.
 */
package com.zenvelix.android.performance.data.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class BizVO {
    //业务名
    public String bizCode;

    //子业务id
    public String subBizCode;

    //bizKey key id
    public Set<String> bizKey = new ConcurrentSkipListSet<>();

    //业务通道便利
    public Set<String> bizPath = new ConcurrentSkipListSet<>();

    //业务标识
    public Set<String> ids = new ConcurrentSkipListSet<>();

    //请求参数，使用JsonArray
    public JSONArray params = new JSONArray();


    public static BizVO create(String biz) {
        BizVO bizVO = new BizVO();
        bizVO.bizCode = biz;
        return bizVO;
    }

    public void addKey(String key) {
        bizKey.add(key);
    }

    public void addPath(String path) {
        bizPath.add(path);
    }

    /**
     * Unlike addKey and addPath, null or empty ids are dropped instead of reaching the set.
     */
    public void addId(String id) {
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }

    }

    public void addParams(JSONObject param) {
        params.add(param);
    }
}
