/*
 * Process-wide facade over one ZenvelixCoeusWebSocket. open stores the user and device info, the
 * open parameters and the app data folder, then opens the socket, while the other methods forward
 * straight to the socket. The single instance comes from a lazily loaded holder class, and the
 * getters return whatever the last open stored, null before the first open.
 */
package com.taobao.trip.coeus;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.io.File;

public class ZenvelixCoeus {

    String userNick;
    String utdid;
    File rootPath;
    JSONObject openParams;
    /**
     * Created together with the facade, so handler registration and other forwarded calls reach a
     * live socket object even before open.
     */
    ZenvelixCoeusWebSocket coeusWebSocket = new ZenvelixCoeusWebSocket();
    CoeusUserInfo deviceInfo;



    ZenvelixCoeus() {

    }

    public String getUtdid() {
        return utdid;
    }

    public String getUserNick() {
        return userNick;
    }

    public File getRootPath() {
        return rootPath;
    }

    public JSONObject getOpenParams() {
    return openParams;
    }

    public CoeusUserInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The nested holder class is initialized only when getInstance first reads it, and JVM class
     * initialization runs once, so one instance is created.
     */
    static class Holder {
        public static ZenvelixCoeus instance = new ZenvelixCoeus();
    }

    public static ZenvelixCoeus getInstance() {
        return ZenvelixCoeus.Holder.instance;
    }

    public void registerH5ContainerHandler(CoeusH5ContainerHandler.Handler handler) {
        coeusWebSocket.registerH5ContainerHandler(handler);
    }

    public void unregisterH5ContainerHandler(CoeusH5ContainerHandler.Handler handler) {
        coeusWebSocket.unregisterH5ContainerHandler(handler);
    }

    public void updateAccessPageMessage(JSONObject page) {
        coeusWebSocket.updateAccessPageMessage(page);
    }

    public void updateIncrementalAppLog(JSONArray array) {
        coeusWebSocket.updateIncrementalAppLog(array);
    }

    public void open(Context context, CoeusUserInfo info, JSONObject params) {
        // A null info is replaced by a default-constructed one so the field reads below do not
        // fail; utdid and nickname then hold CoeusUserInfo's defaults.
        if (null == info) {
            info = new CoeusUserInfo();
        }
        utdid = info.utdid;
        userNick = info.nickname;
        deviceInfo = info;
        // deviceInfo is the same reference as info, so the caller's object also gets coeusVersion
        // overwritten.
        deviceInfo.coeusVersion = "1.0";
        openParams = params;


        // getDataDir exists only from API 24 (N); on older devices rootPath keeps its previous
        // value, null unless an earlier open set it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.rootPath = context.getDataDir();
        }


        this.coeusWebSocket.open(context);

    }

    public void sendMessage(ZenvelixCoeusMessageType type, JSONObject params) {
        this.coeusWebSocket.sendMessage(type, params);
    }


    public void log(LogLevel level, String message) {
        this.coeusWebSocket.log(level, message);
    }


    public void close() {
        this.coeusWebSocket.close();
    }

    public boolean isOpen() {
        return this.coeusWebSocket.isOpen();
    }

    public void appStatusChange(Boolean enterBackground) {
        this.coeusWebSocket.appStatusChange(enterBackground);
    }

    /**
     * The numeric level rises with severity from 0 to 2; getName gives the label text.
     */
    public enum LogLevel {
        LOG_LEVEL_INFO(0, "INFO"),
        LOG_LEVEL_WARNING(1, "WARNING"),
        LOG_LEVEL_ERROR(2, "ERROR");

        private int level;
        private String name;

        LogLevel(int level, String name) {
            this.level = level;
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }
    }
}
