/*
 * Routes calls to one pluggable ICoeus implementation held in a static field, so callers can open,
 * log, report page info and close without knowing whether one is installed. Every static forwarder
 * does nothing while that field is null, and isOpen then reports false. Installing a new
 * implementation closes the previous one first. The Handler passed through
 * registerH5ContainerHandler lets the implementation pull cookies, local storage, logs and
 * performance data back from the container. Its asynchronous answers arrive through the two
 * listener interfaces.
 */
package com.taobao.trip.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CoeusHelper {
    /**
     * Single implementation shared by all static methods; null means calls are dropped. It is
     * package-private, so code in this package can assign it without the close step in
     * setCoeusImpl.
     */
    static ICoeus coeusImpl = null;

    /**
     * Severity passed to log, each constant pairing a rank from 0 to 2 with a label.
     */
    public static enum LogLevel {
        LOG_LEVEL_INFO(0, "INFO"),
        LOG_LEVEL_WARNING(1, "WARNING"),
        LOG_LEVEL_ERROR(2, "ERROR");

        private int level;
        private String name;

        LogLevel(int l, String n) {
            level = l;
            name = n;
        }
    }

    public interface LocalStorageForURLListener {
        void complete(JSONArray localStorageData);
    }

    public interface ExecuteJavaScriptListener {
        void complete(String resultString);
    }

    /**
     * Device and session snapshot handed to open; the nested SocketConfig is also Serializable, so
     * the whole object can be serialized.
     */
    public static class CoeusUserInfo implements Serializable {
        public String appName;
        public String version;
        public String coeusVersion;
        public String carrier;
        public String date;
        public String nickname;
        public String loginTime;
        public String battery;
        public String networkType;
        public int loginType;
        public int appStatus;
        public String systemType;
        public String device;
        public String systemVersion;
        public String utdid;
        public String bundleId;
        public String build;
        public String appEnv;
        public com.taobao.trip.common.util.CoeusHelper.SocketConfig socketConfig;
    }

    public static class SocketConfig implements Serializable {
        public boolean isWorking;
        public int openType;
        public String startupTime;
        public int survivalTime;
        public String className;
    }


    public interface Handler {
        void executeJavaScript(String id, String js, ExecuteJavaScriptListener listener);


        JSONArray cookiesForURL(String url);

        /**
         * Answers through the listener instead of a return value, unlike cookiesForURL.
         */
        void localStorageForURL(String url, LocalStorageForURLListener listener);

        void removeAllAppLogs();

        JSONObject realtimePerformanceData(boolean willClean, String pageURL);

        JSONObject debuggerLogsForURL(String url);

        JSONArray debuggerProfileLogs();

        JSONObject networkTrafficDataForPageURL(String url);
    }

    public interface ICoeus {
        void open(Context context, CoeusUserInfo userInfo, JSONObject appPreference);

        void registerH5ContainerHandler(CoeusHelper.Handler handler);

        void updateAccessPageMessage(JSONObject pageInfoJsonObject);

        void log(LogLevel level, String message);

        void close();

        public boolean isOpen();
    }

    /**
     * Closes the old implementation before installing the new one. Passing null closes and
     * uninstalls it, and passing the already installed instance closes it yet leaves it installed.
     */
    public static void setCoeusImpl(ICoeus coeus) {
        if(coeusImpl != null)
            coeusImpl.close();
        coeusImpl = coeus;
    }

    public static void registerH5ContainerHandler(Handler handler) {
        if(coeusImpl != null)
            coeusImpl.registerH5ContainerHandler(handler);
    }

    public static void updateAccessPageMessage(JSONObject pageInfoJsonObject) {
        if(coeusImpl != null)
            coeusImpl.updateAccessPageMessage(pageInfoJsonObject);
    }

    public static void open(Context context, CoeusUserInfo userInfo, JSONObject appPreference) {
        if(coeusImpl != null)
            coeusImpl.open(context, userInfo, appPreference);
    }

    public static void log(LogLevel level, String message) {
        if(coeusImpl != null)
            coeusImpl.log(level, message);

    }

    public static void close() {
        if(coeusImpl != null)
            coeusImpl.close();
    }

    public static boolean isOpen() {
        if(coeusImpl != null) {
            return coeusImpl.isOpen();
        }
        return false;
    }
}
