/*
 * Lists the registered channel methods as a JSON map from each registered name to the version in
 * its class's FMethodInfo annotation.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取所有注册的fmethod
 */
@FMethodInfo(name = "getMethods", version = "0.0.1")
public class GetMethodsMethod implements FMethod {

    @Override
    public String call(String param) {
        // Iterates the shared registry held by FMethodManager.
        Map<String, FMethod> methodsMap = FMethodManager.methods;
        Map<String, String> rsMap = new HashMap<>();
        for (Map.Entry<String, FMethod> methodEntry : methodsMap.entrySet()) {
            String name = methodEntry.getKey();
            Class<? extends FMethod> clazz = methodEntry.getValue().getClass();
            // Names whose class lacks the annotation are left out, so the result can hold fewer
            // entries than the registry. The key is the registered name, not the annotation's
            // name.
            FMethodInfo annotation = clazz.getAnnotation(FMethodInfo.class);
            if (annotation != null) {
                rsMap.put(name, annotation.version());
            }
        }
        // An empty registry gives "{}".
        return JSON.toJSONString(rsMap);
    }
}
