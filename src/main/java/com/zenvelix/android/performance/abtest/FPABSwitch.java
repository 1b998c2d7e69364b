/*
 * Turns a switch name into a boolean. A whitelist JSON object read from the config center decides
 * first, and when the key is absent the value comes from EvoAbTestManager under a component and
 * module that are themselves configurable, with "performance" and "switchs_android" as defaults.
 */
package com.zenvelix.android.performance.abtest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

/**
 * 调用 FPABSwitch.getInstance().isOpen(key_name) 即可
 * 1 先查 orange 中 fp_ab_switch 分组下 whiteMap 配置的白名单，命中则直接返回其值
 * 2 否则按 orange 中配置的 component , module 走 UT AB 实验取值
 */
public class FPABSwitch {
 
    public static final String FPAB_GROUP_NAME = "fp_ab_switch";
    private static final String TAG = "FPABSwitch";

    private static final String FPAB_WHITE_MAP = "whiteMap";
    private static final String FPAB_COMPONENT = "component";
    private static final String FPAB_MODULE = "module";

    private FPABSwitch(){}

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and the JVM guarantees it is built once.
     */
    private static  class FPABSwitchHolder{
        static final FPABSwitch instance = new FPABSwitch();
    }

    public static FPABSwitch getInstance() {
        return FPABSwitchHolder.instance;
    }

    public boolean isOpen(String key){
        JSONObject whiteMap = getOrangeWhiteMap();
        if(whiteMap.containsKey(key)){
            return whiteMap.getBoolean(key);
        }
        String def = "true";

        String componentKey =getOrangeKey(FPABSwitch.FPAB_COMPONENT,"performance");
        String moduleKey = getOrangeKey(FPABSwitch.FPAB_MODULE,"switchs_android");

        String tv = EvoAbTestManager.getInstance().getStringValue(componentKey,moduleKey,key);
        // The check is case-sensitive, so a null result (AB disabled or no variation) gives false,
        // as does "TRUE".
        boolean result = TextUtils.equals(def,tv);
        return result;
    }


    private JSONObject getOrangeWhiteMap(){
        JSONObject whiteMap = null;
        String whiteMapJson = UniApi.getConfigCenter().getString(FPABSwitch.FPAB_GROUP_NAME,
                FPABSwitch.FPAB_WHITE_MAP,null);
        // If the string is missing, fails to parse, or parses to null, an empty object is used, so
        // isOpen falls through to the AB lookup.
        try{
            whiteMap = JSONObject.parseObject(whiteMapJson);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(whiteMap == null){
            whiteMap = new JSONObject();
        }

        return whiteMap;
    }

    private String getOrangeKey(String key, String defaultValue){
        return UniApi.getConfigCenter().getString(FPAB_GROUP_NAME, key, defaultValue);
    }
}
