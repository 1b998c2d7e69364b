/*
 * Sends performance log entries to a receiver object built by reflection from a class looked up by
 * name. track puts the log under the "mtopPrefetch" key in a JSON object and passes its string
 * form to the receiver's two-String method. The receiver is built only on the first log, so
 * setApplication must be called before it. Without an application, or if the class is absent, all
 * logs are dropped with no error.
 */
package com.zenvelix.android.thunderbird.cache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 离线ATS追踪埋点工具类
 */
public class ATSTracker {

    private static Application sApplication;

    public static void setApplication(final Application application) {
        sApplication = application;
    }

    static void track(String performanceLog) {
        sendAtsPerformanceLog("mtopPrefetch", performanceLog);
    }

    /**
     *
     * 离线ATS发送性能埋点
     */
    private static void sendAtsPerformanceLog(String tag, Object object) {
        try {
            // An empty tag or a null object is ignored, and every reflection failure is swallowed
            // by the catch below.
            if (!TextUtils.isEmpty(tag) && null != object) {
                initAboatObject();
                if (null != aboat) {
                    JSONObject result = new JSONObject();
                    result.put(tag, object);
                    Class<?> receivePerformanceClazz = aboat.getClass();
                    // The method is looked up again on every call rather than cached.
                    Method method = receivePerformanceClazz.getDeclaredMethod("onReceiveWindmillPerformanceLog", String.class, String.class);
                    if (method != null) {
                        method.invoke(aboat, "windvane_performance_statistics", result.toJSONString());
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static Object aboat;
    /**
     * One-shot flag: construction is tried at most once per process, whether it succeeds, fails or
     * is skipped because sApplication is null.
     */
    private static boolean tryConstructorAboat = true;
    private static void initAboatObject() {
        if (tryConstructorAboat) {
            try {
                try {
                    Class<?> cls = Class.forName("com.taobao.aboat.ReceivePerformance");
                    Constructor<?> cons = cls.getDeclaredConstructor(Context.class);
                    if (sApplication != null) {
                        aboat = cons.newInstance(sApplication);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } finally {
                tryConstructorAboat = false;
            }
        }
    }
}
