/*
 * Holds the Application for global access; the first attachApplication call stores it and starts
 * the page-stack lifecycle tracking, later calls change nothing, and both getters return null
 * before then.
 */
package mivevan.android.context;

import android.app.Application;
import android.content.Context;

/**
 * Desc: 全局可根据需求可直接获取Application
 */
public class StaticContext {
    private static Application sContext;

    private StaticContext() {
    }

    public static Context context() {
        return sContext;
    }

    public static Application application() {
        return sContext;
    }

    public static synchronized void attachApplication(Application application) {
        if (null == sContext) {
            sContext = application;
            RunningPageStack.init(application);
        }
    }
}
