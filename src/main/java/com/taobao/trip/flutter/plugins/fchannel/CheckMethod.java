/*
 * Tells whether a name is registered in FMethodManager.methods and, when the registered class
 * carries FMethodInfo, its version, returning JSON such as {"exist":"true","version":"0.0.1"}.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManager;

import java.util.HashMap;
import java.util.Map;

@FMethodInfo(name = "checkMethod", version = "0.0.1")
public class CheckMethod implements FMethod {
    @Override
    public String call(String param) {
        Map<String, String> resultMap = new HashMap<>();
        // Expects a JSON object with a "method" key; fastjson throws on text that is not JSON, and
        // a missing key gives a null name.
        JSONObject paramObj = JSON.parseObject(param);
        String methodName = paramObj.getString("method");
        boolean exist = FMethodManager.methods.containsKey(methodName);
        resultMap.put("exist", String.valueOf(exist));
        if (exist) {
            Class<? extends FMethod> clazz = FMethodManager.methods.get(methodName).getClass();
            FMethodInfo annotation = clazz.getAnnotation(FMethodInfo.class);
            // A registered method whose class lacks the annotation reports exist as "true" with no
            // version key.
            if (annotation != null) {
                resultMap.put("version", annotation.version());
            }
        }
        return JSON.toJSONString(resultMap);
    }
}
