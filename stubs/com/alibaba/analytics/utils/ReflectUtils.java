// Stand-in for the analytics SDK's reflection helper (com.alibaba.analytics.utils.ReflectUtils):
// calls a static or instance method by name through reflection; null when it cannot be called.
package com.alibaba.analytics.utils;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            return method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args, Class<?>... parameterTypes) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
