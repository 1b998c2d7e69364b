package com.taobao.trip.multimedia.fliggyplayer.predownload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.adapter.ConfigAdapter;

/**
 * Supplies fixed video URL cache settings; keys not handled here return the default value.
 */
public class ZenvelixConfigAdapter implements ConfigAdapter {
    @Override
    public String getConfig(String group, String key, String defaultValue) {
        if("videoUrlCacheEnable".equals(key)){
            return  "true";
        } else if("videoUrlCacheBlackList".equals(key)){
            // Excludes the "zenvelix_dx_video" biz code, the one the preloaded players in
            // PreVideoCacheManager use.
            return "{'fliggy_dx_video'}";
        } else if ("videoUrlCacheConfig".equals(key)){
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            // "*" applies this single cache entry to every business.
            object.put("business","*");
            object.put("checkMp4",1);
            object.put("cacheKeyMode",1);
            object.put("ignoreParams",new JSONArray());
            array.add(object);
            return array.toJSONString();
        }
        return defaultValue;
    }

}
