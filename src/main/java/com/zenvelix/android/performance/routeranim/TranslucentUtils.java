/*
 * Switches an activity's window to translucent and back by reflectively calling hidden Activity
 * methods. The first conversion finds Activity's nested TranslucentConversionListener type and
 * builds a dynamic proxy for it; both are kept in static fields and reused. isTranslucentComplete
 * is cleared at the start of each conversion. It is set when the proxy is called back, when any
 * step throws, or when no proxy exists. Task-root activities are left unchanged.
 */
package com.zenvelix.android.performance.routeranim;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 转化透明主题类
 */
public class TranslucentUtils {
    private static Class mTranslucentConversionListenerClass = null;
    private static Object mTranslucentConversionListener = null;
    private static boolean isTranslucentComplete = false;

    /**
     * 转换为透明
     *
     * @param activity
     */
    public static void convertToTranslucent(Activity activity) {
        if (activity != null && !activity.isTaskRoot()) {
            isTranslucentComplete = false;
            try {
                //获取到类对象
                if (mTranslucentConversionListenerClass == null) {
                    Class[] classes = Activity.class.getDeclaredClasses();
                    for (Class cls : classes) {
                        // Matching is by substring of the simple name; if several classes match,
                        // the last one wins.
                        if (cls.getSimpleName().contains("TranslucentConversionListener")) {
                            mTranslucentConversionListenerClass = cls;
                        }
                    }
                }
                //动态代理设置回调函数
                if (mTranslucentConversionListener == null && mTranslucentConversionListenerClass != null) {
                    InvocationHandler invocationHandler = new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            ///convertToTranslucent 的回调
                            isTranslucentComplete = true;
                            return null;
                        }
                    };
                    mTranslucentConversionListener = Proxy.newProxyInstance(
                            mTranslucentConversionListenerClass.getClassLoader(),
                            new Class[]{mTranslucentConversionListenerClass}, invocationHandler);
                }

                // From API 21 the hidden method takes ActivityOptions as a second argument. The
                // activity's current options are read reflectively and passed as null if that read
                // fails.
                if (Build.VERSION.SDK_INT >= 21) {
                    Object options = null;
                    try {
                        Method getOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                        getOptions.setAccessible(true);
                        options = getOptions.invoke(activity);
                    } catch (Exception e) {
                        // ignore
                    }
                    Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                            mTranslucentConversionListenerClass, ActivityOptions.class);
                    method.setAccessible(true);
                    method.invoke(activity, mTranslucentConversionListener, options);
                } else {
                    Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                            mTranslucentConversionListenerClass);
                    method.setAccessible(true);
                    method.invoke(activity, mTranslucentConversionListener);
                }
            } catch (Throwable t) {
                // Missing methods or a failed invoke still mark the conversion as complete.
                isTranslucentComplete = true;
            }
            if (mTranslucentConversionListener == null) {
                isTranslucentComplete = true;
            }
            // 0xffffff as an ARGB int has alpha 0, so the window background becomes fully
            // transparent.
            if (activity.getWindow() != null) {
                ColorDrawable cd = new ColorDrawable();
                cd.setColor(0xffffff);
                activity.getWindow().setBackgroundDrawable(cd);
            }
        }
    }

    /**
     * 转换回去不透明
     *
     * @param activity
     */
    public static void convertFromTranslucent(Activity activity) {
        // Unlike convertToTranslucent, this method needs a non-null activity; a task root is
        // skipped.
        if (activity.isTaskRoot()) {
            return;
        }

        // Failures are printed and ignored.
        try {
            //convertFromTranslucent
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
